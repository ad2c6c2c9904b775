/*
 * Robolectric tests that drive the welcome screen through its views and dialogs and check the
 * intents it starts. Each test builds a fresh WelcomeActivity with start(), which also drains the
 * main looper so that dialogs shown on start are attached as fragments. click() presses a view,
 * drains the looper again and takes the next started intent. Preferences stay stored across starts
 * within a test, so later starts may show neither the install dialog nor the rate dialog.
 * DialogRate's static wait is reset before every test, and the views and links that differ between
 * the full build and the ".lite" build are chosen through mFree.
 */
package com.norlano.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.norlano.lw.xmastree.WelcomeActivity;
import com.norlano.ui.promo.StoreSettings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WelcomeBaseActivityTest {

    /**
     * Class name expected on every intent started by the Settings button or by a shortcut.
     */
    static final String SETTINGS = "com.norlano.lw.xmastree.Settings";
    /**
     * Store links are compared as this prefix followed by a package name, for example the package
     * of this app or of the promoted app.
     */
    static final String PLAY = "https://play.google.com/store/apps/details?id=";

    String mPackage;
    boolean mFree;

    @Before
    public void setUp() {
        // The application's package decides the variant under test, and the expected store links
        // and the WS component are built from it.
        mPackage = RuntimeEnvironment.getApplication().getPackageName();
        // True for the ".lite" build, where the colour views are absent and the banner promotes
        // the lite app.
        mFree = mPackage.endsWith(".lite");
        // DialogRate's wait is process-wide
        DialogRate.sWaitTime = 0;
    }

    /**
     * setup() runs the activity through create, start and resume. The idle then runs posted work,
     * so the install and rate dialogs already exist as fragments when start() returns.
     */
    WelcomeActivity start() {
        WelcomeActivity activity = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Returns the next intent the shadow recorded, or null if the click started nothing. Each call
     * takes that intent off the shadow's queue, so consecutive clicks each see only their own
     * intent.
     */
    Intent click(WelcomeActivity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Returns null when no fragment with this tag is attached; the tests use that to check that a
     * dialog was dismissed or never shown.
     */
    DialogFragment dialog(WelcomeActivity activity, String tag) {
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    @Test
    public void welcomeOpensWithColoursOnlyInTheFullBuild() {
        WelcomeActivity activity = start();
        assertEquals("Set wallpaper", ((TextView) activity.findViewById(R.id.buttonSetWallpaper)).getText().toString());
        // In the free build the colour card and the colour action are absent, so each lookup is
        // null exactly when mFree is true.
        assertEquals(mFree, activity.findViewById(R.id.cardContainerColors) == null);
        assertEquals(mFree, activity.findViewById(R.id.actionColors) == null);
        assertNotNull(activity.findViewById(R.id.buttonCamera));

        // The first start asks through the install dialog, once; Instructions only closes it
        DialogFragment install = dialog(activity, WelcomeBaseActivity.TAG_DIALOG_INSTALL);
        install.getDialog().findViewById(R.id.buttonWelcome).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(dialog(activity, WelcomeBaseActivity.TAG_DIALOG_INSTALL));
        assertNull(shadowOf(activity).getNextStartedActivity());
        // A second start in the same test sees the stored state and shows no install dialog.
        assertNull(dialog(start(), WelcomeBaseActivity.TAG_DIALOG_INSTALL));
    }

    /**
     * Expects the live-wallpaper change action carrying the WS component of this package as its
     * extra, so the same check works for both builds.
     */
    void assertPreviewOfWS(Intent intent) {
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, intent.getAction());
        ComponentName ws = intent.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT);
        assertEquals(new ComponentName(mPackage, "com.norlano.lw.xmastree.lw.WS"), ws);
    }

    @Test
    public void setWallpaperOpensThePreviewOfWS() {
        WelcomeActivity activity = start();
        assertPreviewOfWS(click(activity, R.id.buttonSetWallpaper));

        // The install dialog's Open does the same
        dialog(activity, WelcomeBaseActivity.TAG_DIALOG_INSTALL).getDialog().findViewById(R.id.buttonOpen).performClick();
        // Unlike click(), there is no idle here; the intent is already recorded when performClick
        // returns.
        assertPreviewOfWS(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void settingsAndShortcutsOpenTheSettingsWithTheirExtra() {
        WelcomeActivity activity = start();
        Intent intent = click(activity, R.id.buttonSettings);
        assertEquals(SETTINGS, intent.getComponent().getClassName());
        // The plain Settings button carries no extras at all, unlike the shortcuts below.
        assertNull(intent.getExtras());

        // ids and extras are paired by index. Both colour views map to the same extra.
        int[] ids = {R.id.buttonCamera, R.id.buttonHologram, R.id.buttonSound, R.id.actionColors, R.id.cardContainerColors};
        String[] extras = {"INTENT_EXTRA_CAMERA", "INTENT_EXTRA_HOLOGRAM", "INTENT_EXTRA_SOUND", "INTENT_EXTRA_COLORS", "INTENT_EXTRA_COLORS"};
        // The free build checks only the first 3 pairs (camera, hologram, sound), because the two
        // colour views do not exist there; the full build checks all 5.
        for (int i = 0; i < (mFree ? 3 : 5); i++) {
            intent = click(activity, ids[i]);
            assertEquals(SETTINGS, intent.getComponent().getClassName());
            assertTrue(intent.getBooleanExtra(extras[i], false));
        }
    }

    @Test
    public void shareAndSupportStartTheirChoosers() {
        WelcomeActivity activity = start();
        Intent chooser = click(activity, R.id.buttonShare);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Share with", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The shared text is the store link of this app's own package.
        assertEquals(PLAY + mPackage, share.getStringExtra(Intent.EXTRA_TEXT));

        chooser = click(activity, R.id.buttonSupport);
        assertEquals("Send support email", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, email.getAction());
        assertEquals("Xmas Tree support", email.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void supportGoesToGmailWhenThereIsOne() {
        WelcomeActivity activity = start();
        ResolveInfo gmail = new ResolveInfo();
        gmail.activityInfo = new android.content.pm.ActivityInfo();
        gmail.activityInfo.packageName = "com.google.android.gm";
        gmail.activityInfo.name = "ComposeActivity";
        // The Gmail entry is registered for an ACTION_SEND intent of type "plain/text"; the
        // assertion below expects actionSupport to find it and aim its email at that package.
        Intent match = new Intent(Intent.ACTION_SEND).setType("plain/text");
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(match, gmail);
        // Called directly rather than through the Support button, after the fake Gmail entry is
        // registered.
        CommonActions.actionSupport(activity, R.string.app_name, StoreSettings.Stores.GOOGLE_PLAY);
        Intent email = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.google.android.gm", email.getPackage());
    }

    /**
     * Fails the test at once if the rate dialog is not shown on start.
     */
    WelcomeActivity startWithRateDialog() {
        WelcomeActivity activity = start();
        assertNotNull(dialog(activity, WelcomeBaseActivity.TAG_DIALOG_RATE));
        return activity;
    }

    @Test
    public void rateDialogAnswersAct() {
        // Marks the install dialog as already shown before the first start in this test;
        // startWithRateDialog then requires the rate dialog to be present.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean(WelcomeBaseActivity.PREF_INSTALL_SHOWN, true).commit();

        // Maybe later: not again for two days
        WelcomeActivity activity = startWithRateDialog();
        ((AlertDialog) dialog(activity, WelcomeBaseActivity.TAG_DIALOG_RATE).getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // 1000 × 60 × 60 × 24 × 2 = 172,800,000 ms. The wait must end later than now plus that,
        // less one minute of slack for time spent in the test.
        long twoDays = 1000L * 60 * 60 * 24 * 2;
        assertTrue(DialogRate.sWaitTime > System.currentTimeMillis() + twoDays - 60000);
        // While the wait lies in the future, showDialogRate answers false, and a new start shows
        // no rate dialog.
        assertFalse(DialogRate.showDialogRate());
        assertNull(dialog(start(), WelcomeBaseActivity.TAG_DIALOG_RATE));

        // Rate: the store page of this app
        DialogRate.sWaitTime = 0;
        // The wait was reset to zero just above, so this start is expected to show the dialog
        // again.
        activity = startWithRateDialog();
        dialog(activity, WelcomeBaseActivity.TAG_DIALOG_RATE).getDialog().findViewById(R.id.rate).performClick();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(PLAY + mPackage, store.getDataString());
        // The view intent is aimed at the Play Store app's package.
        assertEquals("com.android.vending", store.getPackage());
        // and remembered: the welcome screen does not ask again
        assertNull(dialog(start(), WelcomeBaseActivity.TAG_DIALOG_RATE));

        // Never: remembered
        PreferenceManager.getDefaultSharedPreferences(activity).edit().remove(WelcomeBaseActivity.PREF_RATE_NEVER).commit();
        // With PREF_RATE_NEVER removed and the wait still zero, this start is expected to show the
        // rate dialog again.
        activity = startWithRateDialog();
        ((AlertDialog) dialog(activity, WelcomeBaseActivity.TAG_DIALOG_RATE).getDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // After the negative button, a new start shows no rate dialog.
        assertNull(dialog(start(), WelcomeBaseActivity.TAG_DIALOG_RATE));
    }

    @Test
    public void bannerShowsAPromoAppAndOpensItsStorePage() {
        WelcomeActivity activity = start();
        // The promoted app's title depends on the build.
        assertEquals(mFree ? "Christmas santa" : "Christmas santa full",
                ((TextView) activity.findViewById(R.id.bannerTitle)).getText().toString());
        Intent store = click(activity, R.id.bannerNorlano);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        String santa = mFree ? "com.norlano.lw.santami.lite.gle" : "com.norlano.lw.santami.hd.gle";
        // The data string doubles as the failure message. The link must be the promoted package's
        // store page followed by a referrer parameter.
        assertTrue(store.getDataString(), store.getDataString().startsWith(PLAY + santa + "&referrer="));
        // "%3D" is the URL-encoded "=", so the campaign value sits inside the referrer parameter.
        assertTrue(store.getDataString().endsWith("utm_campaign%3Db_welcome"));
    }
}
