package com.ralsaro.engine;

import android.app.Activity;
import android.content.Context;
import android.preference.PreferenceManager;
import android.util.Log;

import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;

/**
 * Asks Google's User Messaging Platform whether ads consent is required, shows its form, and passes
 * the user's answer to the Admob, Unity Ads and Vungle handlers.
 */
public class AdsConsentHandler {
    public static final String TAG = "[DEBUG][AdsConsent]";
    private Activity mActivity;
    private Context mContext;
    private ConsentInformation consentInformation;

    public AdsConsentHandler(Activity activity, Context context) {
        mActivity = activity;
        mContext = context;
        consentInformation = UserMessagingPlatform.getConsentInformation(context);
        consentInformation.requestConsentInfoUpdate(activity, new ConsentRequestParameters.Builder().build(),
            new ConsentInformation.OnConsentInfoUpdateSuccessListener() {
                @Override
                public void onConsentInfoUpdateSuccess() {
                    Log.d(TAG, "Consent status " + consentInformation.getConsentStatus());
                }
            },
            new ConsentInformation.OnConsentInfoUpdateFailureListener() {
                @Override
                public void onConsentInfoUpdateFailure(FormError formError) {
                    Log.d(TAG, "Consent info update failed: " + formError.getMessage());
                }
            });
    }

    /**
     * False until the consent information has arrived, and again once the user has answered.
     */
    public boolean isSubject() {
        return consentInformation.getConsentStatus() == ConsentInformation.ConsentStatus.REQUIRED;
    }

    public void loadForm(boolean forceShow) {
        if (!forceShow && !isSubject())
            return;
        UserMessagingPlatform.loadConsentForm(mContext,
            new UserMessagingPlatform.OnConsentFormLoadSuccessListener() {
                @Override
                public void onConsentFormLoadSuccess(ConsentForm consentForm) {
                    consentForm.show(mActivity, new ConsentForm.OnConsentFormDismissedListener() {
                        @Override
                        public void onConsentFormDismissed(FormError formError) {
                            boolean consent = hasConsent();
                            Log.d(TAG, "Consent " + consent);
                            EngineActivity.Admob_UpdateConsentStatus(consent);
                            EngineActivity.UnityAds_UpdateConsentStatus(consent);
                            EngineActivity.Vungle_UpdateConsentStatus(consent);
                        }
                    });
                }
            },
            new UserMessagingPlatform.OnConsentFormLoadFailureListener() {
                @Override
                public void onConsentFormLoadFailure(FormError formError) {
                    Log.d(TAG, "Consent form failed to load: " + formError.getMessage());
                }
            });
    }

    /**
     * UMP keeps the answer as IAB TCF strings in the app's default preferences:
     * "IABTCF_PurposeConsents" holds one '0' or '1' per purpose, and personalised ads need
     * purposes 1, 3 and 4.
     */
    private boolean hasConsent() {
        String purposes = PreferenceManager.getDefaultSharedPreferences(mContext).getString("IABTCF_PurposeConsents", "");
        return purposes.matches("1.11.*");
    }

    /**
     * Nothing is held that needs releasing.
     */
    public void onDestroy() {
    }
}
