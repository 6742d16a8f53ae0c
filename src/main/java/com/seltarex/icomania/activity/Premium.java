/*
 * Shows what premium offers and a button labelled with the price, which starts the in-app purchase
 * of the PREMIUM product. Billing is set up in onCreate before the buttons are wired, and clicks
 * on upgrade are ignored until setup has succeeded. A successful purchase closes the screen; the
 * next button closes it without buying.
 */
package com.seltarex.icomania.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.seltarex.billingv3.IBillingListener;
import com.seltarex.billingv3.PurchaseComponent;
import com.seltarex.billingv3.util.IabResult;
import com.seltarex.icomania.R;
import com.seltarex.icomania.billing.BillingContext;
import com.seltarex.icomania.billing.Product;
import com.seltarex.icomania.widget.ActionBar;

/**
 * 
 * The purpose of this activity is solely informing the user about available content and the possibility to purchase
 * it.
 * 
 */
public class Premium extends IcomaniaActivity {
	private static final String TAG = "Premium";
	/**
	 * Request code handed to launchPurchase to tag this purchase flow.
	 */
	private static final int REQUEST_CODE = 10001;
	private PurchaseComponent<Product> purchaseComponent;
	private BillingContext billingContext;

	@Override
	protected void onCreate(Bundle savedInstance) {
		super.onCreate(savedInstance);
		setContentView(R.layout.activity_premium);

		ActionBar actionBar = (ActionBar) findViewById(R.id.actionBar);
		actionBar.setTitle(getTitle().toString());

		initializeBilling();

		Button btnUpgrade = (Button) findViewById(R.id.btnUpgrade);
		// The price in the label is the string resource premiumPrice, not a price read from
		// billing.
		btnUpgrade.setText(getString(R.string.buttonPremiumUpgrade, getString(R.string.premiumPrice)));
		btnUpgrade.setOnClickListener(this);

		findViewById(R.id.btnNext).setOnClickListener(this);
	}

	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.btnUpgrade) {
			// Without a successful billing setup the tap does nothing and gives no feedback.
			if (purchaseComponent.isSetupDoneSuccessfully()) {
				String sku = Product.createProduct(Product.ProductIdentifier.PREMIUM).getSku();
				purchaseComponent.launchPurchase(sku, REQUEST_CODE);
			}
		} else if (v.getId() == R.id.btnNext) {
			finish();
		}
	}

	/**
	 * Initialize billing.
	 */
	private void initializeBilling() {
	    billingContext = new BillingContext(this);
        purchaseComponent = new PurchaseComponent<Product>(this, billingContext);

		purchaseComponent.setBillingListener(new IBillingListener() {

			@Override
			public void onPurchaseSuccess() {
				Log.d(TAG, "purchase setup success");
				// Closing on success returns the user to whichever screen opened this one.
				Premium.this.finish();
			}

			@Override
			public void onPurchaseFailed(IabResult result) {
				Log.e(TAG, "billing purchase failed " + result.getMessage());
			}

			@Override
			public void onBillingSetupSuccess() {
				Log.d(TAG, "billing setup success");
			}

			@Override
			public void onBillingSetupFailed(IabResult result) {
				Log.e(TAG, "billing setup failed");
			}
		});

		// Done after the listener is set, so the component is fully configured when the lifecycle
		// binding takes effect.
		bindComponentToLifecycle(purchaseComponent);
	}

}
