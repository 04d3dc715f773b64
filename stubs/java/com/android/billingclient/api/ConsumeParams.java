// Stand-in for the Play Billing Library (com.android.billingclient.api): the parameters of consumeAsync.
package com.android.billingclient.api;

public final class ConsumeParams {
	String purchaseToken;

	public static Builder newBuilder() {
		return new Builder();
	}

	public static final class Builder {
		private final ConsumeParams mParams = new ConsumeParams();

		public Builder setPurchaseToken(String purchaseToken) {
			mParams.purchaseToken = purchaseToken;
			return this;
		}

		public ConsumeParams build() {
			return mParams;
		}
	}
}
