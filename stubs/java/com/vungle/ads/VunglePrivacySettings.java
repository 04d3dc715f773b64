// Stand-in for the Vungle SDK (com.vungle.ads): keeps the privacy settings in memory.
package com.vungle.ads;

public class VunglePrivacySettings {
    static boolean gdprOptIn;
    static String gdprConsentMessageVersion;
    static boolean coppaStatus;

    public static void setGDPRStatus(boolean optIn, String consentMessageVersion) {
        gdprOptIn = optIn;
        gdprConsentMessageVersion = consentMessageVersion;
    }

    public static void setCOPPAStatus(boolean isUserCoppa) {
        coppaStatus = isUserCoppa;
    }
}
