/*
 * Implements every AdsHelperInterface method as a no-op, so subclasses override only what they
 * need. Each void method does nothing, the state queries report false, and getGDPRManager hands
 * back a fresh GDPRBaseManager regardless of its arguments.
 */
package com.norlano.ui.ads;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.LinearLayout;

import com.norlano.ui.gdpr.GDPRBaseManager;
import com.norlano.ui.promo.PromoAppsHelper;

public class AdsHelperBase implements AdsHelperInterface {

    @Override
    public void setSharedPrefereces(SharedPreferences mSharedPreferences) {

    }

    @Override
    public void initAds(Context rootContext, LinearLayout adView, LinearLayout adNativeView, LinearLayout adPromoView, PromoAppsHelper promoAppsHelper) {

    }

    @Override
    public void setPersonalized(boolean isPersonalized) {

    }

    @Override
    public void prepareInterstital() {

    }

    public boolean checkInterstitialState() {
        return false;
    }


    public boolean showInterstitial() {
        return false;
    }

    /**
     * Unlike the other queries this reports true, although nothing is shown.
     */
    public boolean showReward() {
        return true;
    }

    public boolean containsRewardAds() {
        return false;
    }

    public void setAdCodesForCurrentScreen() {
    }

    public void setAdCodesForCurrentScreen(int screenType) {
    }



    public void setInterstitialShowsCountCycle(int anInt) {
    }


    @Override
    public GDPRBaseManager getGDPRManager(Context context,GDPRBaseManager.GDPRActionsInterface gdprActionsInterface) {
        // Builds a new manager on each call; the context and callback are ignored.
        return new GDPRBaseManager();
    }

    @Override
    public void setGDPRManagerVersion(int gdprPolicyVersionCode) {

    }

    public void requestAds() {
    }
    @Override
    public void requestAds(boolean isNonPersonalized) {
    }

    public void resumeBanner() {
    }

    public void pauseBanner() {
    }

    public void onDestroy() {
    }
}
