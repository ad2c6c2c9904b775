/*
 * Drives the Settings activity under Robolectric. open builds it from an intent with an optional
 * screen name and shortcut extra, and row finds a preference's adapter position. click, choose and
 * answer press rows, list dialog items and dialog fragment views, and each idles the main looper
 * so posted work runs before the assertions. The tests cover summaries and row counts per screen,
 * shortcut scrolling, links between screens, the camera and scene groups, colour choice, reward
 * locking and store links. Expectations branch on LITE, because the same tests run against the
 * full and the free build.
 */
package com.norlano.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.DialogPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.norlano.lw.xmastree.Settings;
import com.norlano.lw.xmastree.Settings.IntentExtra;
import com.norlano.lw.xmastree.Settings.SettingScreen;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Settings on SettingsBasePreferenceActivity, driven through its list rows and dialogs.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsBasePreferenceActivityTest {
    /**
     * Read once when the class loads; a package name ending in .lite marks the free build.
     */
    static final boolean LITE = RuntimeEnvironment.getApplication().getPackageName().endsWith(".lite");

    @Before
    public void freshSession() {
        // sUnlockedRewardKeys is static and outlives each activity. Without clearing it, a reward
        // earned in one test would leave values unlocked in the next.
        SettingsBasePreferenceActivity.sUnlockedRewardKeys.clear();
    }

    static Settings open(SettingScreen screen, IntentExtra shortcut) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Settings.class);
        // The screen travels as its enum name. With a null screen the extra is left off and the
        // main screen opens.
        if (screen != null) intent.putExtra(SettingsBasePreferenceActivity.INTENT_EXTRA_SCREEN, screen.name());
        // A shortcut is sent as a boolean extra named after the enum constant and set to true.
        if (shortcut != null) intent.putExtra(shortcut.name(), true);
        // Robolectric's setup takes the activity through create, start, resume and making it
        // visible, so the list is laid out before any assertion.
        return Robolectric.buildActivity(Settings.class, intent).setup().get();
    }

    static int row(Settings settings, String key) {
        ListAdapter adapter = settings.getListView().getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Category headers are preferences in the adapter too, so the cast holds for every
            // row; only the key is compared.
            if (key.equals(((Preference) adapter.getItem(i)).getKey())) return i;
        }
        // A missing key fails the test instead of giving a position of -1.
        throw new AssertionError("no row " + key);
    }

    static void click(Settings settings, String key) {
        int row = row(settings, key);
        // The row index serves as both the position and the id of the click.
        settings.getListView().performItemClick(null, row, row);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static boolean checked(Settings settings, String key) {
        return ((CheckBoxPreference) settings.findPreference(key)).isChecked();
    }

    static void choose(Settings settings, String listKey, int index) {
        click(settings, listKey);
        // The click on the row opened the list preference's dialog, and a click on its list then
        // acts as the user's pick.
        AlertDialog dialog = (AlertDialog) ((DialogPreference) settings.findPreference(listKey)).getDialog();
        dialog.getListView().performItemClick(null, index, index);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static DialogFragment dialog(Settings settings, String tag) {
        // Fragment transactions commit asynchronously. Running the pending ones first lets
        // findFragmentByTag see a dialog just shown, and it gives null when none was shown.
        settings.getFragmentManager().executePendingTransactions();
        return (DialogFragment) settings.getFragmentManager().findFragmentByTag(tag);
    }

    static void answer(Settings settings, String tag, int id) {
        // id names a button view inside the dialog's layout, such as the later or buy row.
        dialog(settings, tag).getDialog().findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void eachScreenShowsEveryRowWithItsSummary() {
        // The free build has its own colour screen.
        SettingScreen colors = LITE ? SettingScreen.COLORS_FREE : SettingScreen.COLORS;
        for (SettingScreen screen : new SettingScreen[]{SettingScreen.MAIN, SettingScreen.CAMERA_SCENES, colors, SettingScreen.ADVANCED}) {
            Settings settings = open(screen, null);
            assertEquals(screen, settings.getCurrentPreferenceScreen());
            ListAdapter adapter = settings.getListView().getAdapter();
            for (int i = 0; i < adapter.getCount(); i++) {
                Preference preference = (Preference) adapter.getItem(i);
                if (!(preference instanceof PreferenceCategory)) {
                    // Category headers are skipped. Every other row must have a non-empty summary,
                    // and a failure names the screen and the key.
                    assertTrue(screen + " " + preference.getKey(), preference.getSummary().length() > 0);
                }
            }
        }
        Settings main = open(null, null);
        assertEquals("Deep orange", main.findPreference("pref_key_colors").getSummary());
        assertEquals("After 30 seconds", main.findPreference("pref_key_sceneswitchtime").getSummary());
        assertEquals(LITE ? "Snowflakes\nSome choices are unlocked by a reward" : "Snowflakes",
                main.findPreference("pref_key_snow").getSummary().toString());
        // The free colour screen lists 5 rows, against 9 in the full one.
        assertEquals(LITE ? 5 : 9, open(colors, null).getListView().getAdapter().getCount());
    }

    @Test
    public void aShortcutExtraScrollsToItsRow() {
        Object[][] shortcuts = {{IntentExtra.INTENT_EXTRA_COLORS, "pref_key_colors"}, {IntentExtra.INTENT_EXTRA_HOLOGRAM, "key_pref_hologram"},
                {IntentExtra.INTENT_EXTRA_CAMERA, "key_pref_manualcamera"}, {IntentExtra.INTENT_EXTRA_SOUND, "key_pref_sound"}};
        for (Object[] shortcut : shortcuts) {
            Settings settings = open(null, (IntentExtra) shortcut[0]);
            ListView list = settings.getListView();
            int row = row(settings, (String) shortcut[1]);
            // mAutoScrollIndex must hold the adapter position of the shortcut's row, and that row
            // must also be on screen.
            assertEquals(row, settings.mAutoScrollIndex);
            assertTrue(shortcut[1] + " shown", list.getFirstVisiblePosition() <= row && row <= list.getLastVisiblePosition());
        }
        // Without a shortcut the list stays at the top.
        assertEquals(0, open(null, null).getListView().getFirstVisiblePosition());
    }

    @Test
    public void rowsOpenTheirScreens() {
        Settings main = open(null, null);
        String[][] links = {{"pref_key_colors", LITE ? "COLORS_FREE" : "COLORS"}, {"pref_screen_key_camerascenes", "CAMERA_SCENES"},
                {"pref_screen_advanced", "ADVANCED"}};
        for (String[] link : links) {
            click(main, link[0]);
            // Each link row launches Settings again, carrying the target screen's enum name as the
            // extra.
            Intent started = shadowOf(main).getNextStartedActivity();
            assertEquals(Settings.class.getName(), started.getComponent().getClassName());
            assertEquals(link[1], started.getStringExtra(SettingsBasePreferenceActivity.INTENT_EXTRA_SCREEN));
        }
    }

    @Test
    public void cameraModesAndScenesKeepTheirGroupRules() {
        Settings main = open(null, null);
        // Automatic motion is on at first. Checking hologram clears both automotion and the manual
        // camera, so the three act as one choice.
        assertTrue(checked(main, "key_pref_automotion"));
        click(main, "key_pref_hologram");
        assertTrue(checked(main, "key_pref_hologram"));
        assertFalse(checked(main, "key_pref_automotion") || checked(main, "key_pref_manualcamera"));
        // A second click on the checked hologram leaves it stored as true, so the group keeps one
        // mode chosen.
        click(main, "key_pref_hologram");
        assertTrue(main.mPrefs.getBoolean("key_pref_hologram", false));

        Settings scenes = open(SettingScreen.CAMERA_SCENES, null);
        String[] keys = scenes.getResources().getStringArray(com.norlano.lw.xmastree.R.array.resources_pref_keys_scenes);
        // Clicking every scene in turn leaves only the last one stored as true; the expected
        // values show the final scene cannot be turned off once the others are.
        for (String key : keys) click(scenes, key);
        for (int i = 0; i < keys.length; i++) {
            assertEquals(keys[i], i == keys.length - 1, scenes.mPrefs.getBoolean(keys[i], true));
        }
    }

    @Test
    public void aColourIsChosenAloneOrAsksForAReward() {
        Settings colors = open(LITE ? SettingScreen.COLORS_FREE : SettingScreen.COLORS, null);
        // The list opens with the checked colour in view
        ListView list = colors.getListView();
        // Deep orange is the stored colour at the start, and its row is in view on opening.
        int stored = row(colors, "key_pref_colors_deeporange");
        assertTrue(list.getFirstVisiblePosition() <= stored && stored <= list.getLastVisiblePosition());
        click(colors, "key_pref_colors_red");
        // In the free build red opens the reward dialog and deep orange stays stored and checked.
        // The full build stores red with no dialog.
        assertEquals(LITE, dialog(colors, "reward") instanceof DialogReward);
        String chosen = LITE ? "key_pref_colors_deeporange" : "key_pref_colors_red";
        assertEquals(chosen, colors.mPrefs.getString("pref_key_colors", null));
        assertTrue(checked(colors, chosen));
        assertEquals(!LITE, checked(colors, "key_pref_colors_red"));
        Settings main = open(null, null);
        assertEquals(LITE ? "Deep orange" : "Red", main.findPreference("pref_key_colors").getSummary());
        // The main screen's colour row shows the image of the colour in force.
        ImageView image = main.getListView().findViewById(R.id.imageViewSelected);
        assertEquals(LITE ? R.drawable.ic_color_deeporange : R.drawable.ic_color_red, shadowOf(image.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void theFreeBuildUnlocksALockedValueOnlyByAnEarnedReward() {
        Settings main = open(null, null);
        // Both picks are stored in the full build, leaving "2". In the free build only value 2
        // raises the reward dialog.
        choose(main, "pref_key_snow", 1);
        choose(main, "pref_key_snow", 2);
        if (!LITE) {
            assertNull(dialog(main, "reward"));
            assertEquals("2", main.mPrefs.getString("pref_key_snow", null));
            return;
        }
        // "later" puts the free value back
        assertNotNull(dialog(main, "reward"));
        assertEquals("1", main.mPrefs.getString("pref_key_snow", null));
        answer(main, "reward", R.id.linearLayoutMaybe);
        assertEquals("0", main.mPrefs.getString("pref_key_snow", null));
        // "reward" without reward videos (AdsHelperDummy) leaves it locked and offers the full app
        choose(main, "pref_key_snow", 2);
        answer(main, "reward", R.id.linearLayoutBuy);
        assertEquals("0", main.mPrefs.getString("pref_key_snow", null));
        // The buy button in the premium dialog opens the full app's store page.
        answer(main, "premium", R.id.linearLayoutBuy);
        assertEquals("https://play.google.com/store/apps/details?id=com.norlano.lw.xmastree",
                shadowOf(main).getNextStartedActivity().getDataString());
        // the multicolour tree is locked as well
        click(main, "key_pref_tree_multicolor");
        // The multicolour tree stays unchecked after the click, because it too raised the reward
        // dialog, which is then dismissed with later.
        assertFalse(checked(main, "key_pref_tree_multicolor"));
        answer(main, "reward", R.id.linearLayoutMaybe);
        // an earned reward stores the value chosen
        choose(main, "pref_key_snow", 2);
        // Calling onUserEarnedReward directly stores the pending choice 2, whose summary becomes
        // "Tinted light".
        main.onUserEarnedReward();
        assertEquals("2", main.mPrefs.getString("pref_key_snow", null));
        assertEquals("Tinted light", main.findPreference("pref_key_snow").getSummary());
    }

    @Test
    public void aPromoRowOpensItsAppInTheStore() {
        String[][] apps = {{"pref_appkey_christmas_santa", "com.norlano.lw.santami.lite.gle"}, {"pref_appkey_christmas_countdown", "com.norlano.lw.clockdown.lite.gle"},
                {"pref_appkey_christmas_time", "com.norlano.lw.christmassymbols.free"}, {"pref_appkey_new_year_countdown", "com.norlano.lw.newyearscountdown.free"}};
        Settings main = open(null, null);
        // two rows, one of each of Settings' promo rows, rotating from one start to the next
        PreferenceCategory promo = (PreferenceCategory) main.findPreference("pref_cat_morelws_locked");
        // The promo category holds two rows; row 1 is clicked, whichever promo the rotation put
        // there.
        assertEquals(2, promo.getPreferenceCount());
        String key = promo.getPreference(1).getKey();
        click(main, key);
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        // The intent is a VIEW action addressed by package to the store app.
        assertEquals("com.android.vending", started.getPackage());
        for (String[] app : apps) {
            if (app[0].equals(key)) {
                // The clicked key picks the app id the link must carry, followed by a referrer
                // parameter; a key not in the table fails below.
                assertTrue(started.getDataString().startsWith("https://play.google.com/store/apps/details?id=" + app[1] + "&referrer="));
                return;
            }
        }
        throw new AssertionError(key);
    }
}
