// Stand-in for the Play Billing Library (com.android.billingclient.api): the listener of purchase flows' results.
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {
	void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
}
