/*
 * Turns completed in-app purchases into registry entries using IabHelper, and reports setup and
 * purchase results to an optional listener. The constructor reads the public key, registry,
 * product list and consume-order flag from the billing context. Subclasses call startSetup, and
 * its finish callback records success, which later decides whether the helper is disposed on
 * DESTROY. Purchases enter through processPurchase, which chooses register-only,
 * consume-then-register or register-then-consume by product type and configuration flag.
 */
package com.seltarex.billingv3;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.seltarex.billingv3.util.IabHelper;
import com.seltarex.billingv3.util.IabResult;
import com.seltarex.billingv3.util.Purchase;
import com.seltarex.lifecycle.LifecycleComponent;
import com.seltarex.lifecycle.LifecycleState;

public abstract class AbstractBillingComponent<ProductT extends BillingProduct> implements LifecycleComponent,
    IabHelper.OnIabSetupFinishedListener {

  public interface RegistrationCallback {

    void onSuccess();

    void onFailure();

  }

  private static final String TAG = "BillingComponent";

  private IabHelper iabHelper;

  private IBillingRegistry<ProductT> registry;

  private IBillingConfiguration<ProductT> configuration;

  private AvailableBillingProducts<ProductT> products;

  private IBillingListener billingListener;

  /**
   * Set once startSetup runs and stays true even if setup later fails.
   */
  private boolean setupStarted;

  /**
   * True only after onIabSetupFinished receives a successful result; DESTROY disposes the helper
   * only when this is set.
   */
  private boolean setupDoneSuccessfully;

  /**
   * Copied from the configuration at construction; it selects the order of consuming and
   * registering for consumable products.
   */
  private boolean registerAfterConsume;

  public AbstractBillingComponent(Context context, IBillingContext<ProductT> billingContext) {
    this.iabHelper = new IabHelper(context, billingContext.getConfiguration().getPublicKey());
    this.registry = billingContext.getRegistry();
    this.configuration = billingContext.getConfiguration();
    this.registerAfterConsume = configuration.isRegisterAfterConsumption();
    this.products = configuration.getAvailableProducts();
  }

  @Override
  public void onActivityStateChanged(Activity activity,
                                     LifecycleState newState) {
    switch (newState) {
      case DESTROY:
        if (isSetupDoneSuccessfully()) {
          iabHelper.dispose();
        }
        break;
      default:
    }
  }

  /**
   * The flag is set before handing this component to the helper as the finish listener, so
   * isSetupStarted is already true while setup is pending.
   */
  protected void startSetup() {
    setupStarted = true;
    iabHelper.startSetup(this);
  }

  public boolean isSetupDoneSuccessfully() {
    return setupDoneSuccessfully;
  }

  public boolean isSetupStarted() {
    return setupStarted;
  }

  /**
   * Dispatches by the configured product for the purchased SKU: unknown SKUs are only logged,
   * consumables follow one of the two consume orders, and non-consumables are registered unless
   * the registry already reports them owned, so a repeated purchase of an owned item does nothing.
   */
  protected void processPurchase(final Purchase purchase) {
    // get current sku, check whether product is consumable and then
    // do accordingly
    final ProductT product = products.findBy(purchase.getSku());
    if (product == null) {
      Log.e(TAG, "unknown sku: " + purchase.getSku());
    } else if (product.isConsumable()) {
      if (registerAfterConsume) {
        consumeAndRegister(purchase, product);
      } else {
        registerAndConsume(purchase, product);
      }
    } else {
      if (registry.isOwningProduct(product)) {
        Log.d(TAG, "non-consumable product already owned, skipping: " + product.getSku());
      } else {
        register(product);
      }
    }
  }

  /**
   * Registers without consuming; only a successful registration reaches the listener, and a
   * failure is just logged.
   */
  private void register(final ProductT product) {
    registry.register(product, new RegistrationCallback() {

      @Override
      public void onSuccess() {
        Log.e(TAG, "purchase registration succeeded");
        if (billingListener != null) {
          billingListener.onPurchaseSuccess();
        }
      }

      @Override
      public void onFailure() {
        Log.e(TAG, "purchase registration failed");
      }
    });
  }

  /**
   * Registry first: the purchase is consumed only after registration succeeds, so a failed
   * registration leaves it unconsumed. Consumption is given no listener, so its outcome is not
   * observed here.
   */
  private void registerAndConsume(final Purchase purchase, final ProductT product) {
    registry.register(product, new RegistrationCallback() {

      @Override
      public void onSuccess() {
        Log.d(TAG, "purchase registration succeeded, consuming now");
        if (product.isConsumable()) {
          iabHelper.consumeAsync(purchase, null);
        }
        if (billingListener != null) {
          billingListener.onPurchaseSuccess();
        }
      }

      @Override
      public void onFailure() {
        Log.e(TAG, "purchase registration failed, not consuming");

      }
    });
  }

  /**
   * Consume first: registration runs only when consumption succeeds, and a failed consume neither
   * registers nor notifies the listener.
   */
  private void consumeAndRegister(final Purchase purchase, final ProductT product) {
    // first consume item and register afterwards
    iabHelper.consumeAsync(purchase, new IabHelper.OnConsumeFinishedListener() {
      @Override
      public void onConsumeFinished(Purchase purchase, IabResult result) {
        if (result.isSuccess()) {
          register(product);
        }
      }
    });
  }

  /**
   * Returns true only when the helper recognized and handled the result, so callers can route
   * other request codes elsewhere.
   */
  @Override
  public boolean onActivityResult(int requestCode,
                                  int resultCode,
                                  Intent data) {
    // Pass on the activity result to the helper for handling
    if (iabHelper.handleActivityResult(requestCode, resultCode, data)) {
      return true;
    } else {
      return false;
    }
  }

  /**
   * The listener hears of success or failure first; the flag is then set only for a non-null
   * successful result.
   */
  @Override
  public void onIabSetupFinished(IabResult result) {
    if (billingListener != null) {
      if (result.isFailure()) {
        billingListener.onBillingSetupFailed(result);
      } else {
        billingListener.onBillingSetupSuccess();
      }
    }
    if ((result != null) && result.isSuccess()) {
      setupDoneSuccessfully = true;
    }
  }

  protected IabHelper getIabHelper() {
    return iabHelper;
  }

  protected AvailableBillingProducts<? extends BillingProduct> getAvailableProduct() {
    return products;
  }

  /**
   * The listener may stay null; each callback site in this class checks for null before using it.
   */
  public void setBillingListener(IBillingListener listener) {
    this.billingListener = listener;
  }

  protected IBillingListener getBillingListener() {
    return billingListener;
  }

}
