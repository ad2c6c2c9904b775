/*
 * Preference activity for the wallpaper's settings, built on SettingsBasePreferenceActivity.
 * initUI fills the base class's tables: reward-gated preferences, each screen with its XML
 * resource and intent extras, promo apps, and the keys whose summaries are kept up to date.
 * initScreen loads the key list for the colour or scene screen into mPrefKeysArray.
 * onPreferenceTreeClick reads that list later, so initScreen must have run for the current screen
 * before its checkbox clicks are handled. updateSummary writes summaries for the listed keys.
 */
package com.norlano.lw.xmastree;

import android.preference.Preference;

import com.norlano.ui.SettingsBasePreferenceActivity;
import com.norlano.ui.ads.AdsHelperInterface;
import com.norlano.ui.flavor.FlavorConfigBase;
import com.norlano.ui.preferences.AttributesHelper;
import com.norlano.ui.preferences.ScreenImageSelected;
import com.norlano.ui.promo.PromoAppsHelper;

import java.util.ArrayList;

import ads.AdsHelper;
import analytics.AnalyticsApi;
import tracking.AnalyticsHelper;

public class Settings extends SettingsBasePreferenceActivity {

    /**
     * Each constant is paired with an XML resource in mSettingActions, and onPreferenceTreeClick
     * maps clicked keys to them.
     */
    public enum SettingScreen {
        MAIN, CAMERA_SCENES, COLORS, COLORS_FREE, ADVANCED
    }

    /**
     * WelcomeActivity passes one of these per card button to open settings at that entry; the MAIN
     * screen pairs each with two integers in its SettingIntentExtra.
     */
    public enum IntentExtra {
        INTENT_EXTRA_CAMERA, INTENT_EXTRA_HOLOGRAM, INTENT_EXTRA_COLORS, INTENT_EXTRA_SOUND
    }

    @Override
    public void initUI() {
        // Registers three reward-gated preferences with the base class. They are the colour group,
        // given by its key prefix, group key and one colour key, the multicolour tree switch with
        // false, and the snow list with two string values and an int.
        setRewardPreferences(new RewardPreference[]{
                new SettingsBasePreferenceActivity.RewardPreference("key_pref_colors_", "pref_key_colors", "key_pref_colors_deeporange"),
                new SettingsBasePreferenceActivity.RewardPreference("key_pref_tree_multicolor", false),
                new SettingsBasePreferenceActivity.RewardPreference("pref_key_snow", "2", "0", 7)
        });

        // Only MAIN declares intent extras. The other four screens are reached through the clicks
        // handled in onPreferenceTreeClick.
        mSettingActions = new SettingAction[]{
                new SettingAction(SettingScreen.MAIN, R.xml.preference_settings, new SettingIntentExtra[]{
                        new SettingIntentExtra(IntentExtra.INTENT_EXTRA_CAMERA, 12, -1),
                        new SettingIntentExtra(IntentExtra.INTENT_EXTRA_HOLOGRAM, 7, -1),
                        new SettingIntentExtra(IntentExtra.INTENT_EXTRA_COLORS, 0, -1),
                        new SettingIntentExtra(IntentExtra.INTENT_EXTRA_SOUND, 17, -1)}),
                new SettingAction(SettingScreen.CAMERA_SCENES, R.xml.preference_camera_scenes, new SettingIntentExtra[0]),
                new SettingAction(SettingScreen.COLORS, R.xml.preference_scene_colors, new SettingIntentExtra[0]),
                new SettingAction(SettingScreen.COLORS_FREE, R.xml.preference_scene_colors_free, new SettingIntentExtra[0]),
                new SettingAction(SettingScreen.ADVANCED, R.xml.preference_advanced, new SettingIntentExtra[0])
        };

        // Two featured promo apps for each of the two rows.
        mFeaturedFreeAppsFirstRow = new PromoAppsHelper.AppName[]{PromoAppsHelper.AppName.CHRISTMAS_SANTA, PromoAppsHelper.AppName.CHRISTMAS_COUNTDOWN};
        mFeaturedFreeAppsSecondRow = new PromoAppsHelper.AppName[]{PromoAppsHelper.AppName.CHRISTMAS_TIME, PromoAppsHelper.AppName.NEW_YEAR_COUNTDOWN};

        // Built as an anonymous ArrayList subclass whose instance initializer adds the entries.
        // All five keys live on MAIN and each has a branch in updateSummary. Only pref_key_snow,
        // which is also the reward-gated snow list, sets the last flag to true.
        mPreferenceKeysToUpdateArrayList = new ArrayList<PreferenceKey>() {
            {
                add(new PreferenceKey(SettingScreen.MAIN, "pref_key_sceneswitchtime", true, false));
                add(new PreferenceKey(SettingScreen.MAIN, "pref_key_snow", true, true));
                add(new PreferenceKey(SettingScreen.MAIN, "pref_key_3d_mode", true, false));
                add(new PreferenceKey(SettingScreen.MAIN, "pref_key_3d_strength", true, false));
                add(new PreferenceKey(SettingScreen.MAIN, "pref_key_colors", true, false));
            }
        };
    }

    @Override
    protected AnalyticsApi getAnalytics() {
        return new AnalyticsHelper(this);
    }

    @Override
    protected AdsHelperInterface getAdsHelper() {
        return new AdsHelper(this, AdsHelperInterface.AdScreen.SETTINGS);
    }

    @Override
    protected FlavorConfigBase getFlavorConfig() {
        return new XmasFlavorConfig(this);
    }

    @Override
    public void initScreen(final SettingAction settingAction) {
        // Both colour screens share one key list. The selected key is read from preferences,
        // falling back to the default resource, its index is kept for auto-scrolling, and the
        // group is refreshed around it.
        if (settingAction.mPreferenceScreen == SettingScreen.COLORS || settingAction.mPreferenceScreen == SettingScreen.COLORS_FREE) {
            mPrefKeysArray = AttributesHelper.getArrayResourcesStringValues(this, R.array.resources_colors_keys);
            mBasePrefKey = getString(R.string.pref_key_colors);
            mBaseDefaultValue = getResources().getString(R.string.pref_key_colors_defaultvalue);
            final String selectedKey = mPrefs.getString(mBasePrefKey, mBaseDefaultValue);
            // If the stored key is not in the array, no index is set and mAutoScroll keeps
            // whatever value it had before.
            for (int i = 0; i < mPrefKeysArray.length; i++) {
                if (mPrefKeysArray[i].equals(selectedKey)) {
                    mAutoScrollIndex = i;
                    mAutoScroll = true;
                    break;
                }
            }
            refreshCheckGroupPreference(mPrefKeysArray, selectedKey, mBasePrefKey);
        } else if (settingAction.mPreferenceScreen == SettingScreen.CAMERA_SCENES) {
            // Scene keys are stored for verifyAlmostOneCheckIsActive; MAIN and ADVANCED leave
            // mPrefKeysArray as it was.
            mPrefKeysArray = AttributesHelper.getArrayResourcesStringValues(this, R.array.resources_pref_keys_scenes);
        }
    }

    @Override
    public void onPreferenceTreeClick(final String key) {
        // Navigation keys are compared ignoring case and only set screenToOpen. Checkbox keys are
        // handled in place and open nothing.
        SettingScreen screenToOpen = null;
        if (key.equalsIgnoreCase("pref_screen_advanced")) {
            screenToOpen = SettingScreen.ADVANCED;
        } else if (key.equalsIgnoreCase("pref_screen_key_camerascenes")) {
            screenToOpen = SettingScreen.CAMERA_SCENES;
        } else if (key.equalsIgnoreCase("pref_key_colors")) {
            // Picks the colour screen by edition, so free builds load
            // preference_scene_colors_free.
            screenToOpen = (isFreeVersion()) ? SettingScreen.COLORS_FREE : SettingScreen.COLORS;
        } else if (key.equalsIgnoreCase("key_pref_automotion") || key.equalsIgnoreCase("key_pref_manualcamera") || key.equalsIgnoreCase("key_pref_hologram")) {
            // The automotion, manual camera and hologram checkboxes are checked as one group,
            // together with the clicked key.
            verifyCheckboxGroup(key, new String[]{"key_pref_automotion", "key_pref_manualcamera", "key_pref_hologram"}, true);
        } else if ((getCurrentPreferenceScreen() == SettingScreen.COLORS || getCurrentPreferenceScreen() == SettingScreen.COLORS_FREE) && key.contains("key_pref_colors_")) {
            refreshCheckGroupPreference(mPrefKeysArray, key, mBasePrefKey);
        } else if (getCurrentPreferenceScreen() == SettingScreen.CAMERA_SCENES && key.contains("key_pref_scene_")) {
            verifyAlmostOneCheckIsActive(key, mPrefKeysArray);
        }

        if (screenToOpen != null)
            openPreferenceScreen(screenToOpen);
    }

    @Override
    public void updateSummary(final PreferenceKey prefKeyObject) {
        // The base handling runs first; the branches below then set the summaries specific to this
        // screen.
        super.updateSummary(prefKeyObject);

        final String prefKey = prefKeyObject.mPreferenceKey;
        final Preference p = prefKeyObject.mPreference;

        // Any exception thrown in these branches is swallowed, so a failed lookup leaves the
        // summary as it was before the branch ran.
        try {
            if (prefKey.equals(getString(R.string.pref_key_sceneswitchtime))) {
                // For example, a stored "45" gives the text of R.string.after, then " 45 ", then
                // the text of R.string.seconds; when nothing is stored, the value falls back to
                // "30".
                p.setSummary(getResources().getString(R.string.after) + " " + mPrefs.getString("pref_key_sceneswitchtime", "30") + " " + getResources().getString(R.string.seconds));
            } else if (prefKey.equals(getString(R.string.pref_key_snow))) {
                // The list preferences show the entry whose value matches the stored one, using
                // the paired entries and values arrays.
                setSelectedEntryOnSummary(prefKey, R.array.entries_list_preference_snow, R.array.entriesvalues_list_preference_snow);
            } else if (prefKey.equals(getString(R.string.pref_key_3d_mode))) {
                setSelectedEntryOnSummary(prefKey, R.array.entries_list_preference_3dmode, R.array.entriesvalues_list_preference_3dmode);
            } else if (prefKey.equals(getString(R.string.pref_key_3d_strength))) {
                setSelectedEntryOnSummary(prefKey, R.array.entries_list_preference_3dstrength, R.array.entriesvalues_list_preference_3dstrength);
            } else if (prefKey.equals(getString(R.string.pref_key_colors))) {
                // The colour preference is refreshed as a ScreenImageSelected instead of getting a
                // text summary. A preference of another type fails the cast, and the catch above
                // swallows that error.
                final ScreenImageSelected sis = (ScreenImageSelected) p;
                sis.refresh();
            }
        } catch (Exception ignored) {
        }
    }
}
