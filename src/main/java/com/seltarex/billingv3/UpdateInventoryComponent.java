/*
 * Asks the store which purchases are owned and passes each one to the base component's
 * processPurchase. A request made before setup has succeeded is kept in a flag and replayed from
 * onIabSetupFinished, so updateInventory may be called right after construction.
 */
package com.seltarex.billingv3;

import android.content.Context;
import android.util.Log;

import com.seltarex.billingv3.util.IabHelper;
import com.seltarex.billingv3.util.IabResult;
import com.seltarex.billingv3.util.Purchase;

import java.util.List;

/**
 * Registers the purchases the store reports as owned, e.g. after a reinstall.
 */
public class UpdateInventoryComponent<ProductT extends BillingProduct> extends AbstractBillingComponent<ProductT>
    implements IabHelper.QueryInventoryFinishedListener {

  private static final String TAG = "UpdateInventory";

  /**
   * Set when updateInventory runs before setup succeeded and cleared once the deferred query
   * starts; if setup fails it stays set.
   */
  private boolean updatePending;

  public UpdateInventoryComponent(Context context, IBillingContext<ProductT> billingContext) {
    super(context, billingContext);
    startSetup();
  }

  /**
   * Before setup has succeeded, the update is remembered and runs once setup succeeds.
   */
  public void updateInventory() {
    if (isSetupDoneSuccessfully()) {
      getIabHelper().queryInventoryAsync(this);
    } else {
      updatePending = true;
    }
  }

  @Override
  public void onIabSetupFinished(IabResult result) {
    super.onIabSetupFinished(result);
    if (updatePending && isSetupDoneSuccessfully()) {
      updatePending = false;
      getIabHelper().queryInventoryAsync(this);
    }
  }

  @Override
  public void onQueryInventoryFinished(IabResult result, List<Purchase> ownedPurchases) {
    // A failed query is only logged: no purchase is processed and no listener is told.
    if (result.isFailure()) {
      Log.e(TAG, "inventory query failed: " + result.getMessage());
      return;
    }
    for (Purchase purchase : ownedPurchases) {
      processPurchase(purchase);
    }
  }

}
