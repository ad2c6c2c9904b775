package com.norlano.ui;

import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.norlano.ui.ads.AdsActionsInterface;
import com.norlano.ui.ads.AdsHelperInterface;
import com.norlano.ui.flavor.FlavorConfigBase;
import com.norlano.ui.gdpr.GDPRBaseManager;
import com.norlano.ui.promo.PromoAppsHelper;
import com.norlano.ui.promo.StoreSettings;

import analytics.AnalyticsApi;

/**
 * The welcome screen: set the wallpaper, open the settings (or one of their shortcuts), share,
 * support, the promo banner, and the rate and install dialogs.
 */
public abstract class WelcomeBaseActivity extends AppCompatActivity implements DialogRate.ActionsInterface,
        DialogInstall.ActionsInterface, AdsActionsInterface, GDPRBaseManager.GDPRActionsInterface {

    /**
     * Set by both the rate and the never-show buttons; once true, the rate dialog never shows
     * again.
     */
    static final String PREF_RATE_NEVER = "aui_welcome_rate_never";
    static final String PREF_INSTALL_SHOWN = "aui_welcome_install_shown";
    /**
     * Request code of the wallpaper preview; coming back from it may show an interstitial.
     */
    static final int REQUEST_PREVIEW = 1;

    static final String TAG_DIALOG_RATE = "dialog_rate";
    static final String TAG_DIALOG_INSTALL = "dialog_install";
    static final String TAG_DIALOG_INTERSTITIAL_LOADING = "dialog_interstitial_loading";
    static final String TAG_DIALOG_LOADING = "dialog_loading";

    /**
     * Where an interstitial may show: on the settings tap, on coming back from the preview, or
     * both.
     */
    public enum InterstitialTransitionPoint {
        TAP_SETTINGS, BACK_FROM_PREVIEW_BUTTON, TAP_SETTINGS_AND_BACK_FROM_PREVIEW_BUTTON
    }

    // Set by initUI; the views are removed after the layout is set, by flavour
    protected int[] mIdViewsToRemoveOnFree = new int[0];
    protected int[] mIdViewsToRemoveOnFull = new int[0];
    // The banner's apps, by flavour
    protected PromoAppsHelper.AppName[] mFeaturedFreeApps = new PromoAppsHelper.AppName[0];
    protected PromoAppsHelper.AppName[] mFeaturedFullApps = new PromoAppsHelper.AppName[0];

    // No interstitial unless initUI sets a point
    InterstitialTransitionPoint mInterstitialTransitionPoint;
    // The settings intent waiting for the interstitial to close
    Intent mPendingSettingsIntent;

    AnalyticsApi mAnalytics;
    FlavorConfigBase mFlavorConfig;
    AdsHelperInterface mAdsHelper;
    GDPRBaseManager mGDPRManager;
    PromoAppsHelper mPromoAppsHelper;
    PromoAppsHelper.AppData mBannerApp;
    SharedPreferences mPrefs;

    protected abstract AnalyticsApi getAnalytics();

    protected abstract AdsHelperInterface getAdsHelper();

    protected abstract Class getSettingsClass();

    protected abstract FlavorConfigBase getFlavorConfig();

    /**
     * The live wallpaper service's class, relative to the activity's package, starting with a dot.
     */
    public abstract String getWSPartialPath();

    /**
     * Sets the views to remove, the banner's apps and the interstitial point.
     */
    protected void initUI() {
    }

    public void setInterstitialTransitionPoint(InterstitialTransitionPoint interstitialTransitionPoint) {
        mInterstitialTransitionPoint = interstitialTransitionPoint;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aui_welcome_activity);
        mPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        mAnalytics = getAnalytics();
        mFlavorConfig = getFlavorConfig();

        // Must run before the loop and the promo helper below, since it fills the arrays they
        // read.
        initUI();
        final boolean free = mFlavorConfig.isFreeVersion();
        for (int id : free ? mIdViewsToRemoveOnFree : mIdViewsToRemoveOnFull) {
            // A view inside one removed before is already gone
            View v = findViewById(id);
            if (v != null)
                ((ViewGroup) v.getParent()).removeView(v);
        }

        mPromoAppsHelper = new PromoAppsHelper(this, free ? mFeaturedFreeApps : mFeaturedFullApps);

        mAdsHelper = getAdsHelper();
        mAdsHelper.setSharedPrefereces(mPrefs);
        mAdsHelper.initAds(this, (LinearLayout) findViewById(R.id.adView), null, null, mPromoAppsHelper);
        // The interstitial is only loaded when some transition point was set.
        if (mInterstitialTransitionPoint != null)
            mAdsHelper.prepareInterstital();
        mGDPRManager = mAdsHelper.getGDPRManager(this, this);
        // No ads are requested here; requestAds is only called from the consent callbacks below.
        mGDPRManager.requestConsentInfoUpdate();

        // The install dialog shows once, on the first start
        if (savedInstanceState == null && !mPrefs.getBoolean(PREF_INSTALL_SHOWN, false)) {
            mPrefs.edit().putBoolean(PREF_INSTALL_SHOWN, true).apply();
            DialogInstall.newInstance(R.string.install_title).show(getSupportFragmentManager(), TAG_DIALOG_INSTALL);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mAdsHelper.resumeBanner();
        showNextBannerApp();

        // Counted on every resume, before the check, whether or not the dialog then shows.
        DialogRate.incResumeCounter();
        // Not over the install dialog nor over itself
        if (DialogRate.showDialogRate() && !mPrefs.getBoolean(PREF_RATE_NEVER, false)
                && findDialog(TAG_DIALOG_RATE) == null && findDialog(TAG_DIALOG_INSTALL) == null)
            DialogRate.newInstance(R.string.rate_title, this).show(getSupportFragmentManager(), TAG_DIALOG_RATE);
    }

    @Override
    protected void onPause() {
        mAdsHelper.pauseBanner();
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The next screen is up: the loading dialog has done its job
        dismissDialog(TAG_DIALOG_LOADING);
    }

    @Override
    protected void onDestroy() {
        mAdsHelper.onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code is not checked, so this runs whether or not the wallpaper was set.
        if (requestCode == REQUEST_PREVIEW && (mInterstitialTransitionPoint == InterstitialTransitionPoint.BACK_FROM_PREVIEW_BUTTON
                || mInterstitialTransitionPoint == InterstitialTransitionPoint.TAP_SETTINGS_AND_BACK_FROM_PREVIEW_BUTTON))
            showInterstitialWithLoading();
    }

    void showNextBannerApp() {
        mBannerApp = mPromoAppsHelper.getNextAppForNORLANOBanner();
        ((ImageView) findViewById(R.id.bannerIcon)).setImageResource(mBannerApp.resourceIcon);
        ((TextView) findViewById(R.id.bannerTitle)).setText(mBannerApp.resourceName);
        ((TextView) findViewById(R.id.bannerSummary)).setText(mBannerApp.resourceDescription);
    }

    /**
     * Opens the live wallpaper preview of the service.
     */
    public void actionSetWallpaper(View v) {
        // The service's class is named from the code's package, so the free build (package name
        // ending in .lite) names the same class
        ComponentName ws = new ComponentName(getPackageName(), getClass().getPackage().getName() + getWSPartialPath());
        Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
        intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, ws);
        // The view argument is never read; doOpenClick passes null.
        startActivityForResult(intent, REQUEST_PREVIEW);
    }

    public void actionSettings(View v) {
        startSettingsActivity(null);
    }

    /**
     * Opens the settings; a shortcut goes as an extra named after its enum (SettingIntentExtra).
     */
    public void startSettingsActivity(Enum extra) {
        Intent intent = new Intent(this, getSettingsClass());
        // A shortcut is a boolean extra, true, keyed by the enum constant's name.
        if (extra != null)
            intent.putExtra(extra.name(), true);

        // Short-circuit: showInterstitialWithLoading is only tried for the settings points.
        if ((mInterstitialTransitionPoint == InterstitialTransitionPoint.TAP_SETTINGS
                || mInterstitialTransitionPoint == InterstitialTransitionPoint.TAP_SETTINGS_AND_BACK_FROM_PREVIEW_BUTTON)
                && showInterstitialWithLoading()) {
            // Started when the interstitial closes
            mPendingSettingsIntent = intent;
            return;
        }
        startActivity(intent);
    }

    public void actionShare(View v) {
        CommonActions.actionShare(this, R.string.app_name, mFlavorConfig.getStore());
    }

    public void actionSupport(View v) {
        CommonActions.actionSupport(this, R.string.app_name, mFlavorConfig.getStore());
    }

    public void actionBanner(View v) {
        mPromoAppsHelper.onBannerClick(mBannerApp);
    }

    /**
     * Shows the loading dialog and the interstitial when one is loaded; false when none shows.
     */
    boolean showInterstitialWithLoading() {
        // Nothing loaded: the caller goes on at once without a dialog.
        if (!mAdsHelper.checkInterstitialState())
            return false;
        // showNow commits at once, so dismissDialog below can already find it by its tag.
        DialogInterstitialLoading.newInstance(R.string.loading).showNow(getSupportFragmentManager(), TAG_DIALOG_INTERSTITIAL_LOADING);
        if (mAdsHelper.showInterstitial())
            return true;
        // The show failed: the loading dialog must not stay up.
        dismissDialog(TAG_DIALOG_INTERSTITIAL_LOADING);
        return false;
    }

    Fragment findDialog(String tag) {
        return getSupportFragmentManager().findFragmentByTag(tag);
    }

    void dismissDialog(String tag) {
        Fragment dialog = findDialog(tag);
        // Also called from onStop and ad callbacks, possibly after the state is saved. Every tag
        // used here names a DialogFragment.
        if (dialog != null)
            ((DialogFragment) dialog).dismissAllowingStateLoss();
    }

    // DialogRate
    @Override
    public void doRateClick() {
        // Once the user chose to rate, the dialog does not come back
        doNeverShowClick();
        StoreSettings.openStore(this, mFlavorConfig.getStore(), getPackageName());
    }

    @Override
    public void doNeverShowClick() {
        mPrefs.edit().putBoolean(PREF_RATE_NEVER, true).apply();
    }

    @Override
    public void doMaybeClick() {
        // DialogRate has put the next showing two days out
    }

    // DialogInstall
    @Override
    public void doOpenClick() {
        actionSetWallpaper(null);
    }

    @Override
    public void doInstructionsClick() {
        // The instructions are this screen
    }

    // Ads: no rewards on this screen
    @Override
    public Display getCurrentDisplay() {
        return getWindowManager().getDefaultDisplay();
    }

    @Override
    public void adRewardWasShown() {
    }

    @Override
    public void onRewardFailed(int errorCode) {
    }

    @Override
    public void onUserEarnedReward() {
    }

    @Override
    public void onInterstitialOpened() {
        // Both open and close dismiss it, so whichever callback comes first clears it.
        dismissDialog(TAG_DIALOG_INTERSTITIAL_LOADING);
    }

    @Override
    public void onInterstitialClosed() {
        dismissDialog(TAG_DIALOG_INTERSTITIAL_LOADING);
        // Cleared after starting, so a later close does not open the settings twice.
        if (mPendingSettingsIntent != null) {
            // The settings take a moment to open; onStop dismisses this
            getSupportFragmentManager().beginTransaction().add(DialogLoading.newInstance(R.string.loading), TAG_DIALOG_LOADING).commitAllowingStateLoss();
            startActivity(mPendingSettingsIntent);
            mPendingSettingsIntent = null;
        }
        // Loads the next interstitial for the next transition.
        mAdsHelper.prepareInterstital();
    }

    @Override
    public void onInterstitialLoaded() {
    }

    // GDPR: ads are requested once the consent is known
    @Override
    public void onConsentInfoUpdated(GDPRBaseManager.ConsentStatusMapped consentStatusMapped) {
        // The form shows only when the status is null or UNKNOWN and the location is in the EEA or
        // unknown. Otherwise requestAds gets true only for NON_PERSONALIZED.
        if ((consentStatusMapped == null || consentStatusMapped == GDPRBaseManager.ConsentStatusMapped.UNKNOWN)
                && mGDPRManager.isRequestLocationInEeaOrUnknown())
            mGDPRManager.showConsentForm();
        else
            mAdsHelper.requestAds(consentStatusMapped == GDPRBaseManager.ConsentStatusMapped.NON_PERSONALIZED);
    }

    @Override
    public void onConsentForm(GDPRBaseManager.ConsentStatusMapped consentStatusMapped) {
        mGDPRManager.setConsentStatus(consentStatusMapped);
        // Anything but PERSONALIZED, null included, passes true.
        mAdsHelper.requestAds(consentStatusMapped != GDPRBaseManager.ConsentStatusMapped.PERSONALIZED);
    }

    @Override
    public void onFailedToUpdateConsentInfo(String str) {
        // On failure ads are still requested, with true as for non-personalized consent.
        mAdsHelper.requestAds(true);
    }

    @Override
    public void onFailedToLoadConsentForm(String str) {
        mAdsHelper.requestAds(true);
    }
}
