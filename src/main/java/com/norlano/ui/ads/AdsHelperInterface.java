/*
 * Contract for an ad helper. It covers setup (preferences, containers, personalization, GDPR
 * manager), choosing ad codes per screen, interstitial and rewarded ads, ad requests, and banner
 * lifecycle hooks. The AdType and AdScreen enums are the values AdCode entries are built from.
 */
package com.norlano.ui.ads;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.LinearLayout;

import com.norlano.ui.gdpr.GDPRBaseManager;
import com.norlano.ui.promo.PromoAppsHelper;

public interface AdsHelperInterface {



    enum AdType {
        BANNER, BANNER_ADAPTIVE,INTERSTITIAL,REWARDED,REWARDED_POLLFISH,NATIVE,
    }
    /**
     * AdCode stores these as ordinals, so WELCOME is 0 and SETTINGS is 1.
     */
    enum AdScreen {WELCOME,SETTINGS}

    void setSharedPrefereces(SharedPreferences mSharedPreferences);




    void initAds(Context rootContext, LinearLayout adView,LinearLayout adNativeView,LinearLayout adPromoView, com.norlano.ui.promo.PromoAppsHelper promoAppsHelper);

    void setPersonalized(boolean isPersonalized);

    void setAdCodesForCurrentScreen();

    /**
     * The screen type is an int, the form AdCode.isScreenType compares against.
     */
    void setAdCodesForCurrentScreen(int screenType);

    void prepareInterstital();

    boolean checkInterstitialState();

    boolean showInterstitial();

    boolean showReward();

    boolean containsRewardAds();

    void setInterstitialShowsCountCycle(int anInt);

    void requestAds();
    /**
     * The flag picks non-personalized ads when true.
     */
    void requestAds(boolean isNonPersonalized);

    void resumeBanner();

    void pauseBanner();

    void onDestroy();

    GDPRBaseManager getGDPRManager(Context c, GDPRBaseManager.GDPRActionsInterface gdprActionsInterface);

    void setGDPRManagerVersion(int gdprPolicyVersionCode);
}
