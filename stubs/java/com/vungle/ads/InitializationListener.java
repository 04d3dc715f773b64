// Stand-in for the Vungle SDK (com.vungle.ads): the listener told how VungleAds.init ended.
package com.vungle.ads;

public interface InitializationListener {
    void onSuccess();
    void onError(VungleError error);
}
