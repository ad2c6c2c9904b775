/*
 * Defines the consent states, a callback interface for consent form and consent info results, and
 * a base manager whose methods do nothing or return null, zero or false. Callers therefore get no
 * consent status, version 0 and false for the EEA check unless a subclass overrides these methods.
 */
package com.norlano.ui.gdpr;

public class GDPRBaseManager {
    public static final long TIME_TO_NEXT_CHECK = 432000;

    public ConsentStatusMapped getConsentStatus() {
        return null;
    }

    public int getVersion() {
        return 0;
    }

    public boolean isRequestLocationInEeaOrUnknown() {
        return false;
    }

    public void requestConsentInfoUpdate() {
    }

    public void setConsentStatus(ConsentStatusMapped consentStatus) {
    }

    public void showConsentForm() {
    }

    public enum ConsentStatusMapped {
        UNKNOWN,
        PERSONALIZED,
        NON_PERSONALIZED
    }

    public interface GDPRActionsInterface {
        void onConsentForm(ConsentStatusMapped consentStatusMapped);

        void onConsentInfoUpdated(ConsentStatusMapped consentStatusMapped);

        void onFailedToLoadConsentForm(String str);

        void onFailedToUpdateConsentInfo(String str);
    }
}
