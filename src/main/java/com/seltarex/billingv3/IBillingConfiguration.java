package com.seltarex.billingv3;

public interface IBillingConfiguration<ProductT extends BillingProduct> {

  String getPublicKey();

  /**
   * true: a consumable is consumed first and registered afterwards; false: registered first.
   */
  boolean isRegisterAfterConsumption();

  AvailableBillingProducts<ProductT> getAvailableProducts();

}
