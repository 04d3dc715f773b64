// Stand-in for the Play Billing Library (com.android.billingclient.api): a purchase read from its
// original JSON, in this stand-in's plain format {"productId":..., "purchaseToken":..., "quantity":1}
// ("purchaseState" may give a Purchase.PurchaseState value; without it the purchase is PURCHASED).
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collections;
import java.util.List;

public class Purchase {
	private final String mOriginalJson;
	private final String mSignature;
	private final JSONObject mJson;
	boolean acknowledged = false;

	public Purchase(String jsonPurchaseInfo, String signature) throws JSONException {
		mOriginalJson = jsonPurchaseInfo;
		mSignature = signature;
		mJson = new JSONObject(jsonPurchaseInfo);
	}

	public String getOriginalJson() {
		return mOriginalJson;
	}

	public String getSignature() {
		return mSignature;
	}

	public List<String> getProducts() {
		return Collections.singletonList(mJson.optString("productId"));
	}

	public String getPurchaseToken() {
		return mJson.optString("purchaseToken");
	}

	public int getQuantity() {
		return mJson.optInt("quantity", 1);
	}

	public int getPurchaseState() {
		return mJson.optInt("purchaseState", PurchaseState.PURCHASED);
	}

	public boolean isAcknowledged() {
		return acknowledged;
	}

	public @interface PurchaseState {
		int PURCHASED = 1;
	}
}
