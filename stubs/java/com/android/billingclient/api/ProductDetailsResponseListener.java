// Stand-in for the Play Billing Library (com.android.billingclient.api): the listener of product details queries.
package com.android.billingclient.api;

import java.util.List;

public interface ProductDetailsResponseListener {
	void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> productDetailsList);
}
