/*
 * Wraps one ProductIdentifier as a billing product and exposes its SKU, joker counts and price
 * string resource. Only PREMIUM is non-consumable; every other identifier is a consumable joker
 * pack. Equality and hashing go by SKU, so two Products built from the same identifier are
 * interchangeable in sets and maps.
 */
package com.seltarex.icomania.billing;

import com.seltarex.billingv3.BillingProduct;
import com.seltarex.icomania.R;

public class Product implements BillingProduct {

	public enum ProductIdentifier {
		/**
		 * Each entry holds the store SKU, the remove jokers granted, the reveal jokers granted and
		 * the price string resource id; PREMIUM grants no jokers.
		 */
		PREMIUM("premium", 0, 0, R.string.premiumPrice),
		REMOVE_10("joker_remove_10", 10, 0, R.string.priceRemove10),
		REMOVE_30("joker_remove_30", 30, 0, R.string.priceRemove30),
		REMOVE_80("joker_remove_80", 80, 0, R.string.priceRemove80),
		REVEAL_5("joker_reveal_5", 0, 5, R.string.priceReveal5),
		REVEAL_15("joker_reveal_15", 0, 15, R.string.priceReveal15),
		REVEAL_40("joker_reveal_40", 0, 40, R.string.priceReveal40);

		private final String sku;
		private final int removeJokers;
		private final int revealJokers;
		private final int priceStringId;

		ProductIdentifier(String sku, int removeJokers, int revealJokers, int priceStringId) {
			this.sku = sku;
			this.removeJokers = removeJokers;
			this.revealJokers = revealJokers;
			this.priceStringId = priceStringId;
		}
	}

	private final ProductIdentifier identifier;

	private Product(ProductIdentifier identifier) {
		this.identifier = identifier;
	}

	/**
	 * Returns a new instance on each call, so compare products with equals, not ==.
	 */
	public static Product createProduct(ProductIdentifier identifier) {
		return new Product(identifier);
	}

	public boolean isPremiumProduct() {
		return identifier == ProductIdentifier.PREMIUM;
	}

	public int getCountRemoveJokers() {
		return identifier.removeJokers;
	}

	public int getCountRevealJokers() {
		return identifier.revealJokers;
	}

	/**
	 * The price shown is a string resource, not the store's price.
	 */
	public int getPriceStringId() {
		return identifier.priceStringId;
	}

	@Override
	public String getSku() {
		return identifier.sku;
	}

	@Override
	public boolean isConsumable() {
		return !isPremiumProduct();
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof Product && ((Product) o).getSku().equals(getSku());
	}

	@Override
	public int hashCode() {
		return getSku().hashCode();
	}
}
