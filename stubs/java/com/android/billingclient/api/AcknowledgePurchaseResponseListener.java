// Stand-in for the Play Billing Library (com.android.billingclient.api): the listener of acknowledgements.
package com.android.billingclient.api;

public interface AcknowledgePurchaseResponseListener {
	void onAcknowledgePurchaseResponse(BillingResult billingResult);
}
