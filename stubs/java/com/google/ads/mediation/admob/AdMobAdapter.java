// Stand-in for the Google Mobile Ads SDK's AdMob adapter (com.google.ads.mediation.admob): only its
// class names the network whose extras an AdRequest carries.
package com.google.ads.mediation.admob;

public class AdMobAdapter {
}
