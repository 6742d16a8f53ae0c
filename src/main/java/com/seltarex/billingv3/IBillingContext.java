/*
 * Bundles a product type's billing configuration with the registry of its purchases.
 */
package com.seltarex.billingv3;

public interface IBillingContext<ProductT extends BillingProduct> {

  IBillingConfiguration<ProductT> getConfiguration();

  IBillingRegistry<ProductT> getRegistry();

}
