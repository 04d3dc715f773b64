// Stand-in for the Vungle SDK (com.vungle.ads): init succeeds for a non-empty app id and reports
// an error for an empty one, on the main looper.
package com.vungle.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class VungleAds {
    public static void init(Context context, String appId, InitializationListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (appId.isEmpty())
                listener.onError(new VungleError("Empty app id"));
            else
                listener.onSuccess();
        });
    }
}
