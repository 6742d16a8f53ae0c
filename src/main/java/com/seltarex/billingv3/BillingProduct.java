package com.seltarex.billingv3;

/**
 * A product that can be bought through in-app billing.
 */
public interface BillingProduct {

  String getSku();

  boolean isConsumable();

}
