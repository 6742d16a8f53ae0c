/*
 * Gives the billing library the game's configuration and a registry that records completed
 * purchases. The configuration turns product identifiers into Product lists. The registry stores
 * the premium flag in the "billing" Storage and credits joker packs to the GameStateManager. Only
 * the non-consumable premium product is ever reported as owned.
 */
package com.seltarex.icomania.billing;

import android.content.Context;

import com.seltarex.billingv3.AbstractBillingComponent;
import com.seltarex.billingv3.AvailableBillingProducts;
import com.seltarex.billingv3.IBillingConfiguration;
import com.seltarex.billingv3.IBillingContext;
import com.seltarex.billingv3.IBillingRegistry;
import com.seltarex.controller.Storage;
import com.seltarex.icomania.billing.Product.ProductIdentifier;
import com.seltarex.icomania.manager.GameStateManager;

public class BillingContext implements IBillingContext<Product> {
	/**
	 * The app's licence key from the Play Console goes here.
	 */
	public static final String PUBLIC_KEY = "YOUR_BASE64_PUBLIC_KEY";

	private final IcomaniaBillingConfig configuration = new IcomaniaBillingConfig();
	private final IcomaniaBillingRegistry registry;

	public BillingContext(Context context) {
		// The registry keeps the application context rather than the passed one, so the long-lived
		// object does not hold an activity.
		registry = new IcomaniaBillingRegistry(context.getApplicationContext());
	}

	@Override
	public IBillingConfiguration<Product> getConfiguration() {
		return configuration;
	}

	@Override
	public IBillingRegistry<Product> getRegistry() {
		return registry;
	}

	public static class IcomaniaBillingConfig implements IBillingConfiguration<Product> {

		@Override
		public String getPublicKey() {
			return PUBLIC_KEY;
		}

		/**
		 * Jokers are added only once the store has consumed the pack, so a pack the store still
		 * reports as owned is never counted twice.
		 */
		@Override
		public boolean isRegisterAfterConsumption() {
			return true;
		}

		public AvailableBillingProducts<Product> getAvailableRemoveProducts() {
			// PREMIUM is in both the remove and the reveal list, so each list offers it next to
			// that joker type's packs.
			return products(ProductIdentifier.REMOVE_10, ProductIdentifier.REMOVE_30, ProductIdentifier.REMOVE_80,
					ProductIdentifier.PREMIUM);
		}

		public AvailableBillingProducts<Product> getAvailableRevealProducts() {
			return products(ProductIdentifier.REVEAL_5, ProductIdentifier.REVEAL_15, ProductIdentifier.REVEAL_40,
					ProductIdentifier.PREMIUM);
		}

		@Override
		public AvailableBillingProducts<Product> getAvailableProducts() {
			// Every identifier, premium included, in enum declaration order.
			return products(ProductIdentifier.values());
		}

		/**
		 * Each call builds new Product instances, but Product equality goes by SKU, so they equal
		 * instances from other calls.
		 */
		private static AvailableBillingProducts<Product> products(ProductIdentifier... identifiers) {
			AvailableBillingProducts<Product> products = new AvailableBillingProducts<Product>();
			for (ProductIdentifier identifier : identifiers) {
				products.add(Product.createProduct(identifier));
			}
			return products;
		}
	}

	private static class IcomaniaBillingRegistry implements IBillingRegistry<Product> {
		private final Context context;
		private final Storage storage;

		IcomaniaBillingRegistry(Context context) {
			this.context = context;
			this.storage = new Storage(context, "billing");
		}

		@Override
		public boolean isOwningProduct(Product product) {
			// Consumable packs are never owned, so the store can sell them again; premium counts
			// as owned once register has stored true under its SKU.
			return !product.isConsumable() && storage.receiveBoolean(product.getSku(), false);
		}

		@Override
		public void register(Product product, AbstractBillingComponent.RegistrationCallback callback) {
			// Premium is only flagged. Any other product adds its joker counts and skips a zero
			// count, so REVEAL_15 adds 15 reveal jokers and no remove jokers.
			if (product.isPremiumProduct()) {
				storage.storeBoolean(product.getSku(), true);
			} else {
				GameStateManager gameStateManager = GameStateManager.getInstance(context);
				if (product.getCountRemoveJokers() > 0) {
					gameStateManager.addRemoveJokers(product.getCountRemoveJokers());
				}
				if (product.getCountRevealJokers() > 0) {
					gameStateManager.addRevealJokers(product.getCountRevealJokers());
				}
			}
			// Reached in both branches, so every registered product reports success.
			callback.onSuccess();
		}
	}
}
