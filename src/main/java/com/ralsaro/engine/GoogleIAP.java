/*
 * Connects to Play Billing in the constructor. Once setup succeeds, it fetches details for every
 * configured product id as a one-time in-app product and scans the purchases already owned.
 * Purchases arrive by two routes: onPurchasesUpdated after a flow, and queryPurchases on setup,
 * resume or restore. Both routes go through handlePurchase, which verifies a purchase, consumes or
 * acknowledges it, and reports it to the engine. mProducts and mOwned are filled from callbacks
 * and read by purchase, isPurchased and the price getters, so those give empty answers until the
 * billing callbacks have returned.
 */
package com.ralsaro.engine;

import android.app.Activity;
import android.util.Base64;
import android.util.Log;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * In-app products through Play Billing. A purchase counts only when its signature verifies against
 * the app's public key, so with an empty key nothing counts. Consumables are consumed when bought;
 * features are acknowledged and kept as owned.
 */
public class GoogleIAP implements PurchasesUpdatedListener, BillingClientStateListener {
	private static final String TAG = "[DEBUG][IAP]";

	private final Activity mActivity;
	/**
	 * Product ids treated as consumable; any purchased id not in this list is handled as a
	 * feature.
	 */
	private final List<String> mConsumables;
	private final List<String> mFeatures;
	private final String mPublicKey;
	private final BillingClient mBillingClient;
	/**
	 * Filled only by the details query after setup. purchase fails with ITEM_UNAVAILABLE for any
	 * id missing here, including every id before the query returns.
	 */
	private final Map<String, ProductDetails> mProducts = new HashMap<>();
	/**
	 * Feature ids with a verified purchase. Ids are only ever added, so once a feature is seen,
	 * isPurchased stays true for the life of this object.
	 */
	private final Set<String> mOwned = new HashSet<>();
	/**
	 * The product of the running purchase flow, named in the failure report since a failed flow
	 * returns no purchase.
	 */
	private String mPurchasingSku = "";

	public GoogleIAP(Activity activity, String[] consumables, String[] features, String base64PublicKey) {
		mActivity = activity;
		mConsumables = Arrays.asList(consumables);
		mFeatures = Arrays.asList(features);
		mPublicKey = base64PublicKey;
		// Pending purchases are enabled; handlePurchase ignores any purchase that has not reached
		// the PURCHASED state.
		mBillingClient = BillingClient.newBuilder(activity).setListener(this).enablePendingPurchases().build();
		// The connection is asynchronous, and nothing is queried until onBillingSetupFinished.
		mBillingClient.startConnection(this);
	}

	@Override
	public void onBillingSetupFinished(BillingResult result) {
		// After a failed setup no details or purchases are loaded, so every purchase call fails
		// with ITEM_UNAVAILABLE.
		if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
			Log.w(TAG, "setup failed: " + result.getResponseCode());
			return;
		}
		List<QueryProductDetailsParams.Product> products = new ArrayList<>();
		// Consumables and features go into one query, all as INAPP products.
		List<String> skus = new ArrayList<>(mConsumables);
		skus.addAll(mFeatures);
		for (String sku : skus) {
			products.add(QueryProductDetailsParams.Product.newBuilder()
					.setProductId(sku).setProductType(BillingClient.ProductType.INAPP).build());
		}
		mBillingClient.queryProductDetailsAsync(QueryProductDetailsParams.newBuilder().setProductList(products).build(),
				new ProductDetailsResponseListener() {
			@Override
			public void onProductDetailsResponse(BillingResult result, List<ProductDetails> list) {
				// Keyed by product id; a product the store does not return stays absent.
				for (ProductDetails details : list)
					mProducts.put(details.getProductId(), details);
			}
		});
		// This is not a restore, so owned features are recorded silently; pending consumables are
		// still consumed and reported.
		queryPurchases(false);
	}

	/**
	 * Only logged; nothing here reconnects.
	 */
	@Override
	public void onBillingServiceDisconnected() {
		Log.w(TAG, "disconnected");
	}

	public void purchase(final String sku) {
		// The billing flow has to be launched from the main thread.
		mActivity.runOnUiThread(new Runnable() { public void run() {
			ProductDetails details = mProducts.get(sku);
			if (details == null) {
				EngineActivity.nativePurchaseFailed(sku, BillingClient.BillingResponseCode.ITEM_UNAVAILABLE);
				return;
			}
			// Kept only so that onPurchasesUpdated can name the product in a failure. Starting a
			// second purchase before the first returns overwrites it.
			mPurchasingSku = sku;
			BillingFlowParams params = BillingFlowParams.newBuilder().setProductDetailsParamsList(Collections.singletonList(
					BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(details).build())).build();
			// OK here only means the flow was launched; the outcome arrives later through
			// onPurchasesUpdated.
			int code = mBillingClient.launchBillingFlow(mActivity, params).getResponseCode();
			if (code != BillingClient.BillingResponseCode.OK)
				EngineActivity.nativePurchaseFailed(sku, code);
		}});
	}

	@Override
	public void onPurchasesUpdated(BillingResult result, List<Purchase> purchases) {
		int code = result.getResponseCode();
		if (code != BillingClient.BillingResponseCode.OK) {
			// A failed or cancelled flow carries no purchase, so the last requested sku is
			// reported. For example, a user who backs out yields the store's cancel code for that
			// sku.
			EngineActivity.nativePurchaseFailed(mPurchasingSku, code);
			return;
		}
		// report is true, so a feature bought here is announced to the engine.
		for (Purchase purchase : purchases)
			handlePurchase(purchase, true);
	}

	public boolean isPurchased(String sku) {
		return mOwned.contains(sku);
	}

	public void restorePurchases() {
		queryPurchases(true);
	}

	/**
	 * Converts from micros: 1990000 micros becomes 1.99. Returns 0 when the product's details
	 * aren't loaded.
	 */
	public float getIAPValue(String sku) {
		ProductDetails details = mProducts.get(sku);
		if (details == null)
			return 0;
		return details.getOneTimePurchaseOfferDetails().getPriceAmountMicros() / 1000000f;
	}

	/**
	 * Returns the currency of whichever product the map yields first; empty when no details have
	 * arrived.
	 */
	public String getCurrency() {
		for (ProductDetails details : mProducts.values())
			return details.getOneTimePurchaseOfferDetails().getPriceCurrencyCode();
		return "";
	}

	public void onPause() {
	}

	public void onResume() {
		// Purchases may have completed while the app was away.
		queryPurchases(false);
	}

	/**
	 * Closes the connection opened in the constructor.
	 */
	public void onDestroy() {
		mBillingClient.endConnection();
	}

	/**
	 * Goes through the owned purchases. A restore reports each purchase that counts and then their
	 * number; otherwise owned features are kept silently and only consumables are reported.
	 */
	private void queryPurchases(final boolean restore) {
		mBillingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build(),
				new PurchasesResponseListener() {
			@Override
			public void onQueryPurchasesResponse(BillingResult result, List<Purchase> purchases) {
				int code = result.getResponseCode();
				if (code != BillingClient.BillingResponseCode.OK) {
					Log.w(TAG, "query purchases failed: " + code);
					if (restore)
						EngineActivity.nativeRestoreFailed(code);
					return;
				}
				// Counts only purchases that handlePurchase accepts, so pending or badly signed
				// purchases are left out of the restore total.
				int count = 0;
				for (Purchase purchase : purchases) {
					if (handlePurchase(purchase, restore))
						count++;
				}
				if (restore)
					EngineActivity.nativeRestoreSucceeded(count);
			}
		});
	}

	/**
	 * Returns whether the purchase counts: paid and correctly signed. A consumable is consumed and
	 * reported once consumed; a feature is kept, acknowledged if not yet, and reported if report is set.
	 */
	private boolean handlePurchase(final Purchase purchase, boolean report) {
		// Only the first product id of a purchase is considered.
		final String sku = purchase.getProducts().get(0);
		if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED)
			return false;
		if (!verify(purchase)) {
			Log.w(TAG, "signature check failed: " + sku);
			// A bad signature is reported as ERROR only when the caller asked for reports.
			if (report)
				EngineActivity.nativePurchaseFailed(sku, BillingClient.BillingResponseCode.ERROR);
			return false;
		}
		// Consumables are consumed and reported whatever report says, and they count as handled
		// before the consume finishes. Success passes the purchase quantity to the engine.
		if (mConsumables.contains(sku)) {
			mBillingClient.consumeAsync(ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build(),
					new ConsumeResponseListener() {
				@Override
				public void onConsumeResponse(BillingResult result, String purchaseToken) {
					int code = result.getResponseCode();
					if (code == BillingClient.BillingResponseCode.OK)
						EngineActivity.nativePurchaseSucceeded(sku, purchase.getQuantity());
					else
						EngineActivity.nativePurchaseFailed(sku, code);
				}
			});
			return true;
		}
		// Recorded as owned before acknowledging, so isPurchased is true whatever the
		// acknowledgement result, which is only logged.
		mOwned.add(sku);
		if (!purchase.isAcknowledged()) {
			mBillingClient.acknowledgePurchase(AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build(),
					new AcknowledgePurchaseResponseListener() {
				@Override
				public void onAcknowledgePurchaseResponse(BillingResult result) {
					Log.d(TAG, "acknowledged " + sku + ": " + result.getResponseCode());
				}
			});
		}
		if (report)
			EngineActivity.nativePurchaseSucceeded(sku, purchase.getQuantity());
		return true;
	}

	/**
	 * Checks the purchase's signature over its original JSON with the public key. An empty or
	 * invalid key fails.
	 */
	private boolean verify(Purchase purchase) {
		try {
			// mPublicKey is decoded from base64 into X.509-encoded key bytes. The signature covers
			// the UTF-8 bytes of the purchase JSON exactly as the store sent it, checked with
			// SHA1withRSA.
			PublicKey key = KeyFactory.getInstance("RSA").generatePublic(
					new X509EncodedKeySpec(Base64.decode(mPublicKey, Base64.DEFAULT)));
			Signature signature = Signature.getInstance("SHA1withRSA");
			signature.initVerify(key);
			signature.update(purchase.getOriginalJson().getBytes(StandardCharsets.UTF_8));
			return signature.verify(Base64.decode(purchase.getSignature(), Base64.DEFAULT));
		} catch (Exception e) {
			// Every failure, including a malformed signature string, becomes a plain false.
			Log.w(TAG, "verify: " + e);
			return false;
		}
	}
}
