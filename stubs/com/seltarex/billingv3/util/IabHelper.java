// Stand-in for IabHelper of Google's In-app Billing v3 sample helper and the Play billing service
// behind it, not served here. Answers arrive on the main looper, as the service's do. Setup succeeds.
// A purchase answers unpaid unless a test called setNextPurchasePaid(true) (one purchase only); a paid
// purchase is owned until consumed. The inventory holds only the purchases owned (addOwnedPurchase).
// reset() clears this static test state.
package com.seltarex.billingv3.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class IabHelper {

  public static final int BILLING_RESPONSE_RESULT_OK = 0;

  public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;

  public interface OnIabSetupFinishedListener {
    void onIabSetupFinished(IabResult result);
  }

  public interface OnIabPurchaseFinishedListener {
    void onIabPurchaseFinished(IabResult result, Purchase info);
  }

  public interface QueryInventoryFinishedListener {
    void onQueryInventoryFinished(IabResult result, List<Purchase> ownedPurchases);
  }

  public interface OnConsumeFinishedListener {
    void onConsumeFinished(Purchase purchase, IabResult result);
  }

  private static boolean nextPurchasePaid;

  private static final List<String> ownedSkus = new ArrayList<>();

  public static void setNextPurchasePaid(boolean paid) {
    nextPurchasePaid = paid;
  }

  public static void addOwnedPurchase(String sku) {
    ownedSkus.add(sku);
  }

  public static void reset() {
    nextPurchasePaid = false;
    ownedSkus.clear();
  }

  private final Handler handler = new Handler(Looper.getMainLooper());

  /**
   * The key is ignored here; the real helper uses it to verify the signatures of purchase data.
   */
  public IabHelper(Context context, String base64PublicKey) {
  }

  public void startSetup(final OnIabSetupFinishedListener listener) {
    handler.post(new Runnable() {
      @Override
      public void run() {
        listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
      }
    });
  }

  public void dispose() {
  }

  /**
   * Always false here; the real helper returns true for its own purchase request code and delivers
   * the purchase result from there, while this stub answers launchPurchaseFlow directly.
   */
  public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
    return false;
  }

  public void launchPurchaseFlow(Activity act, final String sku, int requestCode,
                                 final OnIabPurchaseFinishedListener listener) {
    final boolean paid = nextPurchasePaid;
    nextPurchasePaid = false;
    if (paid) {
      ownedSkus.add(sku);
    }
    handler.post(new Runnable() {
      @Override
      public void run() {
        if (paid) {
          listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), new Purchase(sku));
        } else {
          listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_USER_CANCELED,
              "Purchase of " + sku + " not paid"), null);
        }
      }
    });
  }

  public void queryInventoryAsync(final QueryInventoryFinishedListener listener) {
    final List<Purchase> owned = new ArrayList<>();
    for (String sku : ownedSkus) {
      owned.add(new Purchase(sku));
    }
    handler.post(new Runnable() {
      @Override
      public void run() {
        listener.onQueryInventoryFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful."), owned);
      }
    });
  }

  public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
    ownedSkus.remove(purchase.getSku());
    if (listener != null) {
      handler.post(new Runnable() {
        @Override
        public void run() {
          listener.onConsumeFinished(purchase, new IabResult(BILLING_RESPONSE_RESULT_OK, "Successful consume of sku " + purchase.getSku()));
        }
      });
    }
  }

}
