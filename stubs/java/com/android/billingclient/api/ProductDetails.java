// Stand-in for the Play Billing Library (com.android.billingclient.api): a product's id and its one-time price.
package com.android.billingclient.api;

public final class ProductDetails {
	private final String mProductId;
	private final OneTimePurchaseOfferDetails mOffer;

	ProductDetails(String productId, long priceAmountMicros, String priceCurrencyCode) {
		mProductId = productId;
		mOffer = new OneTimePurchaseOfferDetails(priceAmountMicros, priceCurrencyCode);
	}

	public String getProductId() {
		return mProductId;
	}

	/**
	 * Never null in this stub, while the library gives null for products without a one-time offer.
	 */
	public OneTimePurchaseOfferDetails getOneTimePurchaseOfferDetails() {
		return mOffer;
	}

	public static final class OneTimePurchaseOfferDetails {
		private final long mPriceAmountMicros;
		private final String mPriceCurrencyCode;

		OneTimePurchaseOfferDetails(long priceAmountMicros, String priceCurrencyCode) {
			mPriceAmountMicros = priceAmountMicros;
			mPriceCurrencyCode = priceCurrencyCode;
		}

		public long getPriceAmountMicros() {
			return mPriceAmountMicros;
		}

		public String getPriceCurrencyCode() {
			return mPriceCurrencyCode;
		}
	}
}
