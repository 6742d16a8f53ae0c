/*
 * Holds the purchasable products in a LinkedHashSet, so products equal by equals are stored once
 * and insertion order is kept for iteration, SKU listing and copying.
 */
package com.seltarex.billingv3;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * List of BillingProduct items that can be bought.
 */
public class AvailableBillingProducts<ProductT extends BillingProduct> implements Iterable<ProductT> {
  private Set<ProductT> products = new LinkedHashSet<>();

  public void add(ProductT product) {
    products.add(product);
  }

  public void addAll(List<ProductT> productList) {
    for (ProductT product : productList) {
      products.add(product);
    }
  }

  /**
   * @return a Set of all known skus for this instance
   */
  public Set<String> getAvailableSkus() {
    Set<String> result = new LinkedHashSet<String>();
    for (ProductT product : products) {
      result.add(product.getSku());
    }
    return result;
  }

  /**
   * Linear scan returning the first product whose SKU equals the argument, or null when none
   * matches; each stored product's SKU must be non-null.
   */
  public ProductT findBy(String sku) {
    ProductT result = null;
    for (ProductT p : products) {
      if (p.getSku().equals(sku)) {
        result = p;
        break;
      }
    }
    return result;
  }

  /**
   * Returns a fresh list, so changing it does not alter the set.
   */
  public List<ProductT> asList() {
    return new ArrayList<>(products);
  }

  @Override
  public Iterator<ProductT> iterator() {
    return products.iterator();
  }

}
