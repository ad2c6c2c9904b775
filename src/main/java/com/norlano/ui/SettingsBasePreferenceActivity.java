package com.norlano.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceGroup;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.preference.TwoStatePreference;
import android.view.Display;

import com.norlano.ui.ads.AdsActionsInterface;
import com.norlano.ui.ads.AdsHelperInterface;
import com.norlano.ui.billing.IabBaseManager;
import com.norlano.ui.billing.IabListener;
import com.norlano.ui.flavor.FlavorConfigBase;
import com.norlano.ui.gdpr.GDPRBaseManager;
import com.norlano.ui.promo.PromoAppsHelper;
import com.norlano.ui.promo.StoreSettings;

import java.util.ArrayList;
import java.util.HashSet;

import analytics.AnalyticsApi;

/**
 * The settings: one preference screen per SettingAction, chosen by the intent (INTENT_EXTRA_SCREEN,
 * none gives the first action), with its summaries, its shortcut row, the promo rows and, in the
 * free build, the reward-locked values. Subclasses fill the fields in initUI and answer the clicks
 * in onPreferenceTreeClick(String).
 */
public abstract class SettingsBasePreferenceActivity extends AppCompatPreferenceActivity implements
        SharedPreferences.OnSharedPreferenceChangeListener, Preference.OnPreferenceChangeListener,
        AdsActionsInterface, GDPRBaseManager.GDPRActionsInterface, IabListener,
        DialogReward.ActionsInterface, DialogPremium.ActionsInterface, DialogIabUnlock.ActionsInterface {

    /**
     * The extra naming the screen to open: the name of a SettingAction's screen enum. A shortcut is
     * an extra named after a SettingIntentExtra's enum (e.g. "INTENT_EXTRA_SOUND"), any value.
     */
    public static final String INTENT_EXTRA_SCREEN = "setting_screen";

    /**
     * Keys of the reward preferences a reward unlocked; they stay unlocked while the process lives.
     */
    static final HashSet<String> sUnlockedRewardKeys = new HashSet<>();
    /**
     * Counts rewards earned in this process across activities; DialogReward is given the count.
     */
    static int sRewardedNumberOnThisSession = 0;

    /**
     * A preference whose values, but its free one, are locked in the free build until a reward.
     */
    public static class RewardPreference {
        /**
         * GROUP is checkboxes matched by key prefix, CHECK one checkbox, LIST a numbered list.
         */
        static final int GROUP = 0, CHECK = 1, LIST = 2;
        final int mKind;
        final String mKey;
        String mGroupKey;
        String mFreeValue;
        boolean mFreeChecked;
        /**
         * Only LIST uses mFirstLockedValue and mValueCount; mFreeValue is the default key for
         * GROUP and the free entry for LIST.
         */
        int mFirstLockedValue;
        int mValueCount;

        /**
         * A group of checkboxes whose keys start with keyPrefix, the checked key stored under
         * groupKey; only defaultKey is free.
         */
        public RewardPreference(String keyPrefix, String groupKey, String defaultKey) {
            mKind = GROUP;
            mKey = keyPrefix;
            mGroupKey = groupKey;
            mFreeValue = defaultKey;
        }

        /**
         * A checkbox: only freeChecked is free.
         */
        public RewardPreference(String key, boolean freeChecked) {
            mKind = CHECK;
            mKey = key;
            mFreeChecked = freeChecked;
        }

        /**
         * A list of the numbers 0 to valueCount - 1: those from firstLockedValue on are locked, and
         * freeValue is the one put back.
         */
        public RewardPreference(String key, String firstLockedValue, String freeValue, int valueCount) {
            mKind = LIST;
            mKey = key;
            // Throws NumberFormatException unless firstLockedValue is a whole number.
            mFirstLockedValue = Integer.parseInt(firstLockedValue);
            mFreeValue = freeValue;
            mValueCount = valueCount;
        }

        boolean holds(String key) {
            // A prefix matches every key starting with it, so prefixes must not catch other reward
            // keys.
            return mKind == GROUP ? key.startsWith(mKey) : key.equals(mKey);
        }

        boolean isLockedValue(String key, Object newValue) {
            if (mKind == GROUP) {
                // Unchecking any box, or checking the default key, is free; only checking another
                // key is locked.
                return Boolean.TRUE.equals(newValue) && !key.equals(mFreeValue);
            } else if (mKind == CHECK) {
                // Any value but mFreeChecked, a non-Boolean included, counts as locked.
                return !Boolean.valueOf(mFreeChecked).equals(newValue);
            }
            // A value that is not a number throws. E.g. firstLocked 2, count 5: 2, 3 and 4 are
            // locked; 0, 1 and 5 are not.
            int value = Integer.parseInt((String) newValue);
            return value >= mFirstLockedValue && value < mValueCount;
        }
    }

    public static class SettingIntentExtra {
        /**
         * Its name() is the extra key looked up in the intent.
         */
        public Enum mExtra;
        /**
         * The row of the list the shortcut scrolls to (categories count as rows).
         */
        public int mAutoScrollIndex;
        /**
         * The second number: -1 in every extra given here, and nothing reads it.
         */
        public int mExtraIndex;

        public SettingIntentExtra(Enum extra, int autoScrollIndex, int extraIndex) {
            mExtra = extra;
            mAutoScrollIndex = autoScrollIndex;
            mExtraIndex = extraIndex;
        }
    }

    public static class SettingAction {
        /**
         * Its name() is matched against the INTENT_EXTRA_SCREEN value.
         */
        public Enum mPreferenceScreen;
        public int mXmlRes;
        public SettingIntentExtra[] mSettingIntentExtras;

        public SettingAction(Enum preferenceScreen, int xmlRes, SettingIntentExtra[] settingIntentExtras) {
            mPreferenceScreen = preferenceScreen;
            mXmlRes = xmlRes;
            mSettingIntentExtras = settingIntentExtras;
        }
    }

    public static class PreferenceKey {
        public Enum mPreferenceScreen;
        public String mPreferenceKey;
        /**
         * The summary is filled when the screen opens and on every change of the value.
         */
        public boolean mUpdateSummary;
        /**
         * In the free build, while the preference's reward is locked, reward_summary follows the
         * summary.
         */
        public boolean mRewardSummary;
        /**
         * The preference on the screen shown, null on the other screens.
         */
        public Preference mPreference;

        public PreferenceKey(Enum preferenceScreen, String preferenceKey, boolean updateSummary, boolean rewardSummary) {
            mPreferenceScreen = preferenceScreen;
            mPreferenceKey = preferenceKey;
            mUpdateSummary = updateSummary;
            mRewardSummary = rewardSummary;
        }
    }

    protected SettingAction[] mSettingActions;
    protected PromoAppsHelper.AppName[] mFeaturedFreeAppsFirstRow;
    protected PromoAppsHelper.AppName[] mFeaturedFreeAppsSecondRow;
    /**
     * Holds entries for every screen; only the current screen's get an mPreference.
     */
    protected ArrayList<PreferenceKey> mPreferenceKeysToUpdateArrayList = new ArrayList<>();
    /**
     * The checkbox keys a GROUP reward preference restores through; it must list the group's keys.
     */
    protected String[] mPrefKeysArray;
    protected String mBasePrefKey;
    protected String mBaseDefaultValue;
    protected SharedPreferences mPrefs;
    protected int mAutoScrollIndex;
    protected boolean mAutoScroll;

    /**
     * Empty until setRewardPreferences, so by default nothing is locked.
     */
    RewardPreference[] mRewardPreferences = new RewardPreference[0];
    SettingAction mCurrentSettingAction;
    FlavorConfigBase mFlavorConfig;
    AnalyticsApi mAnalytics;
    AdsHelperInterface mAdsHelper;
    GDPRBaseManager mGDPRManager;
    IabBaseManager mIabManager;
    PromoAppsHelper mPromoAppsHelper;
    DialogFragmentLoading mDialogLoading;

    /**
     * The locked value waiting for a reward: its reward preference, key and value.
     */
    RewardPreference mPendingReward;
    String mPendingKey;
    Object mPendingValue;
    /**
     * A checkbox click whose locked value was refused: its tree click is not passed on.
     */
    String mRefusedClickKey;

    /**
     * Fills mSettingActions, the reward preferences, the promo rows and the summary keys.
     */
    public abstract void initUI();

    /**
     * Called once the screen's preferences are loaded.
     */
    public void initScreen(final SettingAction settingAction) {
    }

    /**
     * A click on a row of the screen (promo rows and refused locked values excepted).
     */
    public void onPreferenceTreeClick(final String key) {
    }

    protected abstract AnalyticsApi getAnalytics();

    protected abstract AdsHelperInterface getAdsHelper();

    protected abstract FlavorConfigBase getFlavorConfig();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        mFlavorConfig = getFlavorConfig();
        mAnalytics = getAnalytics();
        // mFlavorConfig and mIabManager are set before initUI and before any summary, since
        // isRewardLocked reads both.
        mIabManager = new IabBaseManager().setSharedPreferences(mPrefs).setActivity(this).setIabListener(this).build();
        // initUI must leave at least one action in mSettingActions, or the next line throws.
        initUI();

        // The screen named by the intent; none gives the first action, MAIN
        mCurrentSettingAction = mSettingActions[0];
        final String screen = getIntent().getStringExtra(INTENT_EXTRA_SCREEN);
        // No break: when actions share a name the last wins; a missing extra matches none.
        for (SettingAction settingAction : mSettingActions) {
            if (settingAction.mPreferenceScreen.name().equals(screen)) {
                mCurrentSettingAction = settingAction;
            }
        }
        // Only this screen's XML is loaded, so findPreference gives null for other screens' keys.
        addPreferencesFromResource(mCurrentSettingAction.mXmlRes);

        // mSettingIntentExtras must not be null; with several shortcut extras present, the last in
        // array order sets the index.
        for (SettingIntentExtra settingIntentExtra : mCurrentSettingAction.mSettingIntentExtras) {
            if (getIntent().hasExtra(settingIntentExtra.mExtra.name())) {
                mAutoScrollIndex = settingIntentExtra.mAutoScrollIndex;
                mAutoScroll = true;
            }
        }
        // Runs after the XML loads and before reward listeners, promo rows and summaries.
        initScreen(mCurrentSettingAction);
        // Must follow initUI and setRewardPreferences, or no listener is attached.
        setRewardListeners(getPreferenceScreen());

        // The promo rows: two of the category's apps, one of each row
        mPromoAppsHelper = new PromoAppsHelper(this, mFeaturedFreeAppsFirstRow, mFeaturedFreeAppsSecondRow);
        if (mFeaturedFreeAppsFirstRow == null || mFeaturedFreeAppsSecondRow == null) {
            mPromoAppsHelper.removePreferences();
            mPromoAppsHelper = null;
        } else {
            mPromoAppsHelper.getPreferences();
            mPromoAppsHelper.addPreferences(true);
        }

        // Keys of other screens keep a null preference, which refreshSummary skips.
        for (PreferenceKey preferenceKey : mPreferenceKeysToUpdateArrayList) {
            if (preferenceKey.mPreferenceScreen == mCurrentSettingAction.mPreferenceScreen) {
                preferenceKey.mPreference = findPreference(preferenceKey.mPreferenceKey);
                refreshSummary(preferenceKey);
            }
        }
        // Registered after the first summaries; unregistered in onDestroy.
        mPrefs.registerOnSharedPreferenceChangeListener(this);

        // Must not return null: resume, pause and destroy use it.
        mAdsHelper = getAdsHelper();
        mAdsHelper.setSharedPrefereces(mPrefs);
        mAdsHelper.initAds(this, null, null, null, mPromoAppsHelper);
        mGDPRManager = mAdsHelper.getGDPRManager(this, this);
        // Ads are requested only from the consent callbacks below.
        mGDPRManager.requestConsentInfoUpdate();

        if (mAutoScroll) {
            // Posted after the list binding that addPreferencesFromResource posted
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    getListView().setSelection(mAutoScrollIndex);
                }
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mAdsHelper.resumeBanner();
    }

    @Override
    protected void onPause() {
        mAdsHelper.pauseBanner();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Unregistered first, so no summary refresh reaches a destroyed activity.
        mPrefs.unregisterOnSharedPreferenceChangeListener(this);
        mAdsHelper.onDestroy();
        mIabManager.dispose();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The billing manager sees the result first; only a result it does not take goes to super.
        if (!mIabManager.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void setRewardPreferences(RewardPreference[] rewardPreferences) {
        mRewardPreferences = rewardPreferences;
    }

    public boolean isFreeVersion() {
        return mFlavorConfig.isFreeVersion();
    }

    public Enum getCurrentPreferenceScreen() {
        return mCurrentSettingAction.mPreferenceScreen;
    }

    /**
     * Opens this activity again on the given screen.
     */
    public void openPreferenceScreen(Enum screen) {
        // A new instance goes on top; this one is not finished.
        startActivity(new Intent(this, getClass()).putExtra(INTENT_EXTRA_SCREEN, screen.name()));
    }

    @Override
    public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
        final String key = preference.getKey();
        if (key != null) {
            // A checkbox's change listener runs before its tree click, so the mark set there is
            // seen here and cleared once.
            if (key.equals(mRefusedClickKey)) {
                mRefusedClickKey = null;
                return true;
            }
            // Store rows open the store and reach neither the subclass nor super.
            if (mPromoAppsHelper != null && mPromoAppsHelper.checkClick(key)) {
                final StoreSettings.Stores store = mFlavorConfig.getStore();
                StoreSettings.openStore(this, store, mPromoAppsHelper.getPackage(store, key), mPromoAppsHelper.getGooglePlayTrackTrail());
                return true;
            }
            // The subclass sees the click, then super still handles it.
            onPreferenceTreeClick(key);
        }
        return super.onPreferenceTreeClick(preferenceScreen, preference);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // A key may match several entries and each is refreshed; a null key matches none.
        for (PreferenceKey preferenceKey : mPreferenceKeysToUpdateArrayList) {
            if (preferenceKey.mPreferenceKey.equals(key)) {
                refreshSummary(preferenceKey);
            }
        }
    }

    /**
     * The base summary: a list's entry or an edit text's text.
     */
    public void updateSummary(final PreferenceKey prefKeyObject) {
        // Other preference types keep their summary.
        final Preference p = prefKeyObject.mPreference;
        if (p instanceof ListPreference) {
            p.setSummary(((ListPreference) p).getEntry());
        } else if (p instanceof EditTextPreference) {
            p.setSummary(((EditTextPreference) p).getText());
        }
    }

    void refreshSummary(PreferenceKey preferenceKey) {
        if (preferenceKey.mPreference == null || !preferenceKey.mUpdateSummary) {
            return;
        }
        updateSummary(preferenceKey);
        final RewardPreference rewardPreference = getRewardPreference(preferenceKey.mPreferenceKey);
        if (preferenceKey.mRewardSummary && rewardPreference != null && isRewardLocked(rewardPreference)) {
            // For list and edit text preferences the base summary is reset first, so the note is
            // added once.
            preferenceKey.mPreference.setSummary(preferenceKey.mPreference.getSummary() + "\n" + getString(R.string.reward_summary));
        }
    }

    void refreshSummaries() {
        for (PreferenceKey preferenceKey : mPreferenceKeysToUpdateArrayList) {
            refreshSummary(preferenceKey);
        }
    }

    /**
     * Shows the entry of the stored value as the summary of key.
     */
    public void setSelectedEntryOnSummary(String key, int entries, int values) {
        final String[] entryArray = getResources().getStringArray(entries);
        final String[] valueArray = getResources().getStringArray(values);
        // A missing value, or one not in values, leaves the summary unchanged; entries and values
        // pair by index, and key must be on this screen.
        final String value = mPrefs.getString(key, null);
        for (int i = 0; i < valueArray.length && i < entryArray.length; i++) {
            if (valueArray[i].equals(value)) {
                findPreference(key).setSummary(entryArray[i]);
                return;
            }
        }
    }

    /**
     * Checks selected alone among keys and stores it under baseKey; keys absent from this screen
     * are skipped.
     */
    public void refreshCheckGroupPreference(String[] keys, String selected, String baseKey) {
        for (String key : keys) {
            final TwoStatePreference preference = (TwoStatePreference) findPreference(key);
            if (preference != null) {
                // A null selected unchecks them all, and putString with null removes baseKey.
                preference.setChecked(key.equals(selected));
            }
        }
        // Stored even when none of keys is on this screen.
        mPrefs.edit().putString(baseKey, selected).apply();
    }

    /**
     * When the clicked checkbox is checked (always, with keepChecked), the others of keys are not.
     */
    public void verifyCheckboxGroup(String key, String[] keys, boolean keepChecked) {
        // key must be on this screen; the other keys may be absent.
        final TwoStatePreference clicked = (TwoStatePreference) findPreference(key);
        if (keepChecked) {
            clicked.setChecked(true);
        }
        if (clicked.isChecked()) {
            for (String other : keys) {
                final TwoStatePreference preference = (TwoStatePreference) findPreference(other);
                if (preference != null && !other.equals(key)) {
                    preference.setChecked(false);
                }
            }
        }
    }

    /**
     * Checks the clicked checkbox again when it was the last checked one of keys.
     */
    public void verifyAlmostOneCheckIsActive(String key, String[] keys) {
        // Keys absent from this screen count as unchecked; key itself must be present.
        for (String other : keys) {
            final TwoStatePreference preference = (TwoStatePreference) findPreference(other);
            if (preference != null && preference.isChecked()) {
                return;
            }
        }
        ((TwoStatePreference) findPreference(key)).setChecked(true);
    }

    // The reward lock of the free build

    void setRewardListeners(PreferenceGroup group) {
        // Recurses into categories and nested screens, which are PreferenceGroups.
        for (int i = 0; i < group.getPreferenceCount(); i++) {
            final Preference preference = group.getPreference(i);
            if (preference instanceof PreferenceGroup) {
                setRewardListeners((PreferenceGroup) preference);
            } else if (preference.getKey() != null && getRewardPreference(preference.getKey()) != null) {
                preference.setOnPreferenceChangeListener(this);
            }
        }
    }

    RewardPreference getRewardPreference(String key) {
        // The first match in array order wins.
        for (RewardPreference rewardPreference : mRewardPreferences) {
            if (rewardPreference.holds(key)) {
                return rewardPreference;
            }
        }
        return null;
    }

    /**
     * Locked in the free build, until a reward in this session or a purchase.
     */
    boolean isRewardLocked(RewardPreference rewardPreference) {
        // The purchase check runs only in the free build and when no reward has unlocked mKey.
        return isFreeVersion() && !sUnlockedRewardKeys.contains(rewardPreference.mKey) && !mIabManager.checkPurchaseState();
    }

    /**
     * A locked value is not stored: the reward dialog asks for it.
     */
    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        final String key = preference.getKey();
        // Relies on a match; setRewardListeners attaches this listener only to keys that have one.
        final RewardPreference rewardPreference = getRewardPreference(key);
        // Free values, and any value once unlocked, are stored at once.
        if (!rewardPreference.isLockedValue(key, newValue) || !isRewardLocked(rewardPreference)) {
            return true;
        }
        mPendingReward = rewardPreference;
        mPendingKey = key;
        mPendingValue = newValue;
        if (preference instanceof TwoStatePreference) {
            // Only checkboxes get a tree click after the refused change; lists do not.
            mRefusedClickKey = key;
        }
        // Returning false keeps the old value; the choice waits in the pending fields.
        DialogReward.newInstance(String.valueOf(preference.getTitle()), sRewardedNumberOnThisSession).show(getFragmentManager(), "reward");
        return false;
    }

    /**
     * Puts the free value of the pending reward preference back.
     */
    void restoreFreeValue() {
        final RewardPreference rewardPreference = mPendingReward;
        // Cleared first, so a second call, or one after a reward, does nothing.
        mPendingReward = null;
        if (rewardPreference == null) {
            return;
        }
        if (rewardPreference.mKind == RewardPreference.GROUP) {
            refreshCheckGroupPreference(mPrefKeysArray, rewardPreference.mFreeValue, rewardPreference.mGroupKey);
        } else if (rewardPreference.mKind == RewardPreference.CHECK) {
            setValue(rewardPreference.mKey, rewardPreference.mFreeChecked);
        } else {
            setValue(rewardPreference.mKey, rewardPreference.mFreeValue);
        }
    }

    void setValue(String key, Object value) {
        // Absent preferences and other types are left alone. setChecked and setValue store without
        // calling onPreferenceChange, so no lock fires, but the change listener refreshes
        // summaries.
        final Preference preference = findPreference(key);
        if (preference instanceof TwoStatePreference) {
            ((TwoStatePreference) preference).setChecked((Boolean) value);
            // The subclass reacts as to a user click.
            onPreferenceTreeClick(key);
        } else if (preference instanceof ListPreference) {
            ((ListPreference) preference).setValue((String) value);
        }
    }

    /**
     * Does nothing without a dialog; state loss is allowed, so it can run after the state is
     * saved.
     */
    void dismissLoading() {
        if (mDialogLoading != null) {
            mDialogLoading.dismissAllowingStateLoss();
            mDialogLoading = null;
        }
    }

    @Override
    public void doRewardClick() {
        // showReward is tried only when reward ads exist; true means a video is on its way.
        if (mAdsHelper.containsRewardAds() && mAdsHelper.showReward()) {
            // Until the video shows or fails
            mDialogLoading = DialogFragmentLoading.newInstance(0);
            mDialogLoading.show(getFragmentManager(), "loading");
        } else {
            // No video gives the reward: the free value goes back and a purchase is offered, the
            // premium app or, when there is none, the in-app unlock
            restoreFreeValue();
            // When this app is itself the premium package, the in-app unlock is offered instead.
            if (!mFlavorConfig.getPremiumPackageName().equals(getPackageName())) {
                DialogPremium.newInstance(R.string.premium_title).show(getFragmentManager(), "premium");
            } else {
                DialogIabUnlock.newInstance(R.string.iab_unlock_title, "").show(getFragmentManager(), "iabunlock");
            }
        }
    }

    @Override
    public void doMaybeRewardLaterClick() {
        // Declined: the free value goes back.
        restoreFreeValue();
    }

    @Override
    public void doPremiumClick() {
        StoreSettings.openStore(this, mFlavorConfig.getStore(), mFlavorConfig.getPremiumPackageName());
    }

    @Override
    public void doPremiumMaybeLaterClick() {
    }

    @Override
    public void doBuyClick() {
        // Buys the last SKU the billing manager holds.
        mIabManager.purchaseItem(mIabManager.getLastSKU());
    }

    @Override
    public void doMaybeBuyLaterClick() {
    }

    // AdsActionsInterface

    @Override
    public Display getCurrentDisplay() {
        return getWindowManager().getDefaultDisplay();
    }

    @Override
    public void adRewardWasShown() {
        dismissLoading();
    }

    @Override
    public void onRewardFailed(int errorCode) {
        dismissLoading();
        // A failed video puts the free value back, as a refusal does.
        restoreFreeValue();
    }

    /**
     * The only unlock: the pending value is set and its reward preference stays unlocked for the
     * session.
     */
    @Override
    public void onUserEarnedReward() {
        dismissLoading();
        // Counted even when no value was pending.
        sRewardedNumberOnThisSession++;
        final RewardPreference rewardPreference = mPendingReward;
        mPendingReward = null;
        if (rewardPreference != null) {
            // Unlocked by mKey, so a group's keys unlock together.
            sUnlockedRewardKeys.add(rewardPreference.mKey);
            // Set before the refresh, so the summaries show the new value without the reward note.
            setValue(mPendingKey, mPendingValue);
            refreshSummaries();
        }
    }

    // The settings show no interstitial

    @Override
    public void onInterstitialOpened() {
    }

    @Override
    public void onInterstitialClosed() {
    }

    @Override
    public void onInterstitialLoaded() {
    }

    // GDPRBaseManager.GDPRActionsInterface: ads are requested once the consent is known

    void requestAds(GDPRBaseManager.ConsentStatusMapped consentStatus) {
        // Anything but PERSONALIZED, UNKNOWN included, asks for non-personalized ads.
        final boolean personalized = consentStatus == GDPRBaseManager.ConsentStatusMapped.PERSONALIZED;
        mAdsHelper.setPersonalized(personalized);
        mAdsHelper.requestAds(!personalized);
    }

    @Override
    public void onConsentInfoUpdated(GDPRBaseManager.ConsentStatusMapped consentStatusMapped) {
        // The form shows only for an unknown status in or maybe in the EEA; otherwise ads are
        // requested at once.
        if (consentStatusMapped == GDPRBaseManager.ConsentStatusMapped.UNKNOWN && mGDPRManager.isRequestLocationInEeaOrUnknown()) {
            mGDPRManager.showConsentForm();
        } else {
            requestAds(consentStatusMapped);
        }
    }

    @Override
    public void onConsentForm(GDPRBaseManager.ConsentStatusMapped consentStatusMapped) {
        // The form's choice is stored before ads follow it.
        mGDPRManager.setConsentStatus(consentStatusMapped);
        requestAds(consentStatusMapped);
    }

    @Override
    public void onFailedToLoadConsentForm(String str) {
        // Without a form, non-personalized ads are the fallback.
        requestAds(GDPRBaseManager.ConsentStatusMapped.NON_PERSONALIZED);
    }

    @Override
    public void onFailedToUpdateConsentInfo(String str) {
        // Without consent info, non-personalized ads are the fallback.
        requestAds(GDPRBaseManager.ConsentStatusMapped.NON_PERSONALIZED);
    }

    // IabListener: a purchase may unlock the reward preferences (isRewardLocked)

    @Override
    public void onIabPurchaseNotLaunched() {
    }

    @Override
    public void onIabPurchaseNotOK(ResponseCode responseCode) {
    }

    @Override
    public void onIabPreferencesUpdated() {
        // A purchase can lift every lock, so the reward notes are refreshed.
        refreshSummaries();
    }

    @Override
    public void onIabPurchaseOk(String productId) {
        refreshSummaries();
    }

    @Override
    public void onIabPromocodeVerified(boolean isVerified) {
        refreshSummaries();
    }
}
