// Stand-in for the Play Billing Library (com.android.billingclient.api): the parameters of acknowledgePurchase.
package com.android.billingclient.api;

public final class AcknowledgePurchaseParams {
	String purchaseToken;

	public static Builder newBuilder() {
		return new Builder();
	}

	public static final class Builder {
		private final AcknowledgePurchaseParams mParams = new AcknowledgePurchaseParams();

		public Builder setPurchaseToken(String purchaseToken) {
			mParams.purchaseToken = purchaseToken;
			return this;
		}

		public AcknowledgePurchaseParams build() {
			return mParams;
		}
	}
}
