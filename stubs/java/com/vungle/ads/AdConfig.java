// Stand-in for the Vungle SDK (com.vungle.ads): the ad options passed when an ad is built; none are set.
package com.vungle.ads;

public class AdConfig {
}
