/*
 * Start screen of the wallpaper app. Its hooks supply to WelcomeBaseActivity the analytics helper,
 * ads for the WELCOME screen, Settings as the settings activity and the Xmas flavour config.
 * initUI lists views to remove in each edition, the promo apps for each edition and the
 * interstitial transition point. Each of the four action methods takes a View, the signature of a
 * layout click handler, and opens Settings with one IntentExtra, which the MAIN screen of Settings
 * maps to its own entry.
 */
package com.norlano.lw.xmastree;

import android.os.Bundle;
import android.view.View;

import com.norlano.ui.WelcomeBaseActivity;
import com.norlano.ui.ads.AdsHelperInterface;
import com.norlano.ui.flavor.FlavorConfigBase;
import com.norlano.ui.promo.PromoAppsHelper;

import ads.AdsHelper;
import analytics.AnalyticsApi;
import tracking.AnalyticsHelper;

public class WelcomeActivity extends WelcomeBaseActivity {

    @Override
    protected AnalyticsApi getAnalytics() {
        return new AnalyticsHelper(this);
    }

    @Override
    public String getWSPartialPath() {
        return ".lw.WS";
    }

    @Override
    protected AdsHelperInterface getAdsHelper() {
        return new AdsHelper(this, AdsHelperInterface.AdScreen.WELCOME);
    }

    @Override
    protected Class getSettingsClass() {
        return Settings.class;
    }

    @Override
    protected FlavorConfigBase getFlavorConfig() {
        return new XmasFlavorConfig(this);
    }

    @Override
    protected void initUI() {
        // The free edition loses the colour action and its card. The empty array means the full
        // edition removes nothing.
        mIdViewsToRemoveOnFree = new int[]{R.id.actionColors, R.id.cardContainerColors};
        mIdViewsToRemoveOnFull = new int[]{};

        // Each edition shows four apps; the full list uses the _FULL variants for three of them
        // and WEATHER_CLOCK in place of FIREWORKS.
        mFeaturedFreeApps = new PromoAppsHelper.AppName[]{PromoAppsHelper.AppName.CHRISTMAS_SANTA, PromoAppsHelper.AppName.CHRISTMAS_TIME, PromoAppsHelper.AppName.CHRISTMAS_COUNTDOWN, PromoAppsHelper.AppName.FIREWORKS};
        mFeaturedFullApps = new PromoAppsHelper.AppName[]{PromoAppsHelper.AppName.CHRISTMAS_SANTA_FULL, PromoAppsHelper.AppName.CHRISTMAS_TIME_FULL, PromoAppsHelper.AppName.CHRISTMAS_COUNTDOWN_FULL, PromoAppsHelper.AppName.WEATHER_CLOCK};

        setInterstitialTransitionPoint(InterstitialTransitionPoint.TAP_SETTINGS_AND_BACK_FROM_PREVIEW_BUTTON);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void actionSettingsCamera(final View v) {
        startSettingsActivity(Settings.IntentExtra.INTENT_EXTRA_CAMERA);
    }

    public void actionSettingsHologram(final View v) {
        startSettingsActivity(Settings.IntentExtra.INTENT_EXTRA_HOLOGRAM);
    }

    public void actionSettingsColors(final View v) {
        startSettingsActivity(Settings.IntentExtra.INTENT_EXTRA_COLORS);
    }

    public void actionSettingsSound(final View v) {
        startSettingsActivity(Settings.IntentExtra.INTENT_EXTRA_SOUND);
    }
}
