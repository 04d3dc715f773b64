// Stand-in for the Play Billing Library (com.android.billingclient.api): the listener of purchase queries.
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesResponseListener {
	void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases);
}
