// Stand-in for the Play Billing Library (com.android.billingclient.api): the client, without Google Play.
// It answers unpaid: an empty catalogue, every purchase flow ends USER_CANCELED, no purchases. Only a
// test's own addProduct/addPurchase calls give it a product, or a purchase that the next purchase flow of
// that product returns. Purchases made stay owned until consumed. Results come on the main looper.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BillingClient {
	private static final Map<String, ProductDetails> sProducts = new HashMap<>();
	private static final List<Purchase> sOffered = new ArrayList<>();
	private static final List<Purchase> sOwned = new ArrayList<>();

	private final PurchasesUpdatedListener mListener;
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	/** Adds a product to the catalogue. */
	public static void addProduct(String productId, long priceAmountMicros, String priceCurrencyCode) {
		sProducts.put(productId, new ProductDetails(productId, priceAmountMicros, priceCurrencyCode));
	}

	/** Adds the purchase that the next purchase flow of its product returns. */
	public static void addPurchase(String originalJson, String signature) throws JSONException {
		sOffered.add(new Purchase(originalJson, signature));
	}

	private BillingClient(PurchasesUpdatedListener listener) {
		mListener = listener;
	}

	public static Builder newBuilder(Context context) {
		return new Builder();
	}

	public void startConnection(final BillingClientStateListener listener) {
		mHandler.post(new Runnable() { public void run() {
			listener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK));
		}});
	}

	/**
	 * Does nothing in this stub, while the Play Billing Library's endConnection closes the
	 * client's connection to Google Play.
	 */
	public void endConnection() {
	}

	/**
	 * The product type of each queried product is ignored here; any id found in the catalogue that
	 * addProduct built comes back.
	 */
	public void queryProductDetailsAsync(QueryProductDetailsParams params, final ProductDetailsResponseListener listener) {
		final List<ProductDetails> found = new ArrayList<>();
		for (QueryProductDetailsParams.Product product : params.productList) {
			if (sProducts.containsKey(product.productId))
				found.add(sProducts.get(product.productId));
		}
		mHandler.post(new Runnable() { public void run() {
			listener.onProductDetailsResponse(new BillingResult(BillingResponseCode.OK), found);
		}});
	}

	/**
	 * Unlike the library, no purchase screen is shown: the outcome reaches only the listener, and
	 * the returned result is always OK.
	 */
	public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
		String productId = params.productDetailsParamsList.get(0).productDetails.getProductId();
		Purchase bought = null;
		for (Purchase purchase : sOffered) {
			if (purchase.getProducts().contains(productId)) {
				bought = purchase;
				break;
			}
		}
		final BillingResult result;
		final List<Purchase> purchases;
		if (bought != null) {
			sOffered.remove(bought);
			sOwned.add(bought);
			result = new BillingResult(BillingResponseCode.OK);
			purchases = Collections.singletonList(bought);
		} else {
			result = new BillingResult(BillingResponseCode.USER_CANCELED);
			purchases = null;
		}
		mHandler.post(new Runnable() { public void run() {
			mListener.onPurchasesUpdated(result, purchases);
		}});
		return new BillingResult(BillingResponseCode.OK);
	}

	/**
	 * The product type in params is ignored here: every owned purchase is listed.
	 */
	public void queryPurchasesAsync(QueryPurchasesParams params, final PurchasesResponseListener listener) {
		final List<Purchase> owned = new ArrayList<>(sOwned);
		mHandler.post(new Runnable() { public void run() {
			listener.onQueryPurchasesResponse(new BillingResult(BillingResponseCode.OK), owned);
		}});
	}

	public void consumeAsync(final ConsumeParams params, final ConsumeResponseListener listener) {
		final Purchase purchase = owned(params.purchaseToken);
		sOwned.remove(purchase);
		mHandler.post(new Runnable() { public void run() {
			listener.onConsumeResponse(result(purchase), params.purchaseToken);
		}});
	}

	public void acknowledgePurchase(AcknowledgePurchaseParams params, final AcknowledgePurchaseResponseListener listener) {
		final Purchase purchase = owned(params.purchaseToken);
		if (purchase != null)
			purchase.acknowledged = true;
		mHandler.post(new Runnable() { public void run() {
			listener.onAcknowledgePurchaseResponse(result(purchase));
		}});
	}

	private static Purchase owned(String purchaseToken) {
		for (Purchase purchase : sOwned) {
			if (purchase.getPurchaseToken().equals(purchaseToken))
				return purchase;
		}
		return null;
	}

	private static BillingResult result(Purchase owned) {
		return new BillingResult(owned != null ? BillingResponseCode.OK : BillingResponseCode.ITEM_NOT_OWNED);
	}

	public static final class Builder {
		private PurchasesUpdatedListener mListener;

		public Builder setListener(PurchasesUpdatedListener listener) {
			mListener = listener;
			return this;
		}

		public Builder enablePendingPurchases() {
			return this;
		}

		public BillingClient build() {
			return new BillingClient(mListener);
		}
	}

	public @interface BillingResponseCode {
		int OK = 0;
		int USER_CANCELED = 1;
		int ITEM_UNAVAILABLE = 4;
		int ERROR = 6;
		int ITEM_NOT_OWNED = 8;
	}

	public @interface ProductType {
		String INAPP = "inapp";
	}
}
