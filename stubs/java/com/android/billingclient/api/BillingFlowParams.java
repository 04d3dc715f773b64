// Stand-in for the Play Billing Library (com.android.billingclient.api): the parameters of launchBillingFlow.
package com.android.billingclient.api;

import java.util.List;

public final class BillingFlowParams {
	List<ProductDetailsParams> productDetailsParamsList;

	public static Builder newBuilder() {
		return new Builder();
	}

	public static final class Builder {
		private final BillingFlowParams mParams = new BillingFlowParams();

		public Builder setProductDetailsParamsList(List<ProductDetailsParams> productDetailsParamsList) {
			mParams.productDetailsParamsList = productDetailsParamsList;
			return this;
		}

		/**
		 * Unlike the library, which throws on an empty product list, build here accepts an empty
		 * or unset list.
		 */
		public BillingFlowParams build() {
			return mParams;
		}
	}

	public static final class ProductDetailsParams {
		ProductDetails productDetails;

		public static Builder newBuilder() {
			return new Builder();
		}

		public static final class Builder {
			private final ProductDetailsParams mParams = new ProductDetailsParams();

			public Builder setProductDetails(ProductDetails productDetails) {
				mParams.productDetails = productDetails;
				return this;
			}

			public ProductDetailsParams build() {
				return mParams;
			}
		}
	}
}
