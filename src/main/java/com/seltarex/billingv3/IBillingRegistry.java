/*
 * Contract for recording purchased products and checking ownership; registration reports its
 * outcome through a callback.
 */
package com.seltarex.billingv3;

/**
 * Base registry for IN-APP purchases.
 */
public interface IBillingRegistry<ProductT extends BillingProduct> {

  boolean isOwningProduct(ProductT product);

  void register(ProductT product,
                AbstractBillingComponent.RegistrationCallback callback);

}
