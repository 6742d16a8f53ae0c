/*
 * Callbacks for the outcome of billing setup and of a purchase; failures carry the store result.
 */
package com.seltarex.billingv3;

import com.seltarex.billingv3.util.IabResult;

public interface IBillingListener {

  void onPurchaseSuccess();

  void onPurchaseFailed(IabResult result);

  void onBillingSetupSuccess();

  void onBillingSetupFailed(IabResult result);

}
