/*
 * Callbacks a billing manager sends for purchase results, preference updates and promo-code
 * checks.
 */
package com.norlano.ui.billing;

public interface IabListener {

    /**
     * onIabPurchaseNotOK receives these values.
     */
    public enum ResponseCode {USER_CANCELED,GENERAL_ERROR,BILLING_SERVICE_NOT_READY,PENDING, OK}
    void onIabPurchaseNotLaunched();
    void onIabPurchaseNotOK(ResponseCode responseCode);

    public void onIabPreferencesUpdated();
    public void onIabPurchaseOk(String productId);
    public void onIabPromocodeVerified(boolean isVerified);
}
