// Stand-in for Purchase of Google's In-app Billing v3 sample helper, not served here: only the sku
// of the purchase order the billing stand-in (IabHelper) hands out.
package com.seltarex.billingv3.util;

public class Purchase {

  private final String sku;

  Purchase(String sku) {
    this.sku = sku;
  }

  public String getSku() {
    return sku;
  }

}
