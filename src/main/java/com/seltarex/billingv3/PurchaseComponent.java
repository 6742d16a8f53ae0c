/*
 * Starts a store purchase flow for a SKU from the held activity and passes each successful
 * purchase to the base component's processPurchase. Setup begins in the constructor, so
 * isSetupDoneSuccessfully is what tells callers when launching is allowed.
 */
package com.seltarex.billingv3;

import android.app.Activity;

import com.seltarex.billingv3.util.IabHelper;
import com.seltarex.billingv3.util.IabResult;
import com.seltarex.billingv3.util.Purchase;

/**
 * Buys products. launchPurchase must wait until isSetupDoneSuccessfully.
 */
public class PurchaseComponent<ProductT extends BillingProduct> extends AbstractBillingComponent<ProductT>
    implements IabHelper.OnIabPurchaseFinishedListener {

  private Activity activity;

  public PurchaseComponent(Activity activity, IBillingContext<ProductT> billingContext) {
    super(activity, billingContext);
    this.activity = activity;
    startSetup();
  }

  public void launchPurchase(String sku, int requestCode) {
    // The flow reports back to this object through onIabPurchaseFinished.
    getIabHelper().launchPurchaseFlow(activity, sku, requestCode, this);
  }

  @Override
  public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
    // A failed result never reaches processPurchase; without a listener the failure is dropped
    // silently.
    if (result.isFailure()) {
      if (getBillingListener() != null) {
        getBillingListener().onPurchaseFailed(result);
      }
    } else {
      processPurchase(purchase);
    }
  }

}
