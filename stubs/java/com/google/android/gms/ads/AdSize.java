// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads): a banner's size in dp.
package com.google.android.gms.ads;

import android.content.Context;

public class AdSize {
	private final int mWidth;
	private final int mHeight;

	public AdSize(int width, int height) {
		mWidth = width;
		mHeight = height;
	}

	public int getWidthInPixels(Context context) {
		return Math.round(mWidth * context.getResources().getDisplayMetrics().density);
	}

	public int getHeightInPixels(Context context) {
		return Math.round(mHeight * context.getResources().getDisplayMetrics().density);
	}
}
