/*
 * Robolectric tests for the library's dialog preferences, run inside the Settings activity. open()
 * starts Settings on a named screen through INTENT_EXTRA_SCREEN. Each test either uses a row
 * already on that screen or builds a preference from a Robolectric attribute set and adds it to
 * the screen. openRow() clicks the row with a given key and returns the dialog, ok() presses its
 * positive button, and the tests then read the stored value from the default shared preferences.
 */
package com.norlano.ui.preferences;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.preference.DialogPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.SeekBar;

import com.norlano.lw.xmastree.R;
import com.norlano.lw.xmastree.Settings;
import com.norlano.ui.SettingsBasePreferenceActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The library's dialog preferences on a settings screen: opened from their row, they store what is
 * chosen.
 */
@RunWith(RobolectricTestRunner.class)
public class PreferenceWidgetsTest {

    /**
     * The default shared preferences of the application, where the tests seed values and read back
     * what a dialog stored.
     */
    static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /**
     * The screen name goes in as an extra, and setup() runs the activity's lifecycle up to
     * resumed.
     */
    static Settings open(String screen) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Settings.class)
                .putExtra(SettingsBasePreferenceActivity.INTENT_EXTRA_SCREEN, screen);
        return Robolectric.buildActivity(Settings.class, intent).setup().get();
    }

    /**
     * Clicks the row of key and gives back the dialog it opened.
     */
    static AlertDialog openRow(Settings settings, String key) {
        // Drains the main looper first, so work posted by setup or by addPreference has run before
        // the adapter is read.
        shadowOf(Looper.getMainLooper()).idle();
        ListAdapter adapter = settings.getListView().getAdapter();
        // Every row whose key matches is clicked. The position is passed as both the position and
        // the id, with no view.
        for (int i = 0; i < adapter.getCount(); i++) {
            if (key.equals(((Preference) adapter.getItem(i)).getKey())) {
                settings.getListView().performItemClick(null, i, i);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        // The dialog is taken from the preference itself, so the result is null when no row
        // matched and nothing was opened.
        return (AlertDialog) ((DialogPreference) settings.findPreference(key)).getDialog();
    }

    /**
     * The idle lets the work posted by the button click finish before the test reads preferences.
     */
    static void ok(AlertDialog dialog) {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theSeekbarShowsTheColourOfItsValueAndStoresIt() {
        Settings settings = open("ADVANCED");
        // Range 10 to 150, with the colour swatch shown.
        Seekbar seekbar = new Seekbar(settings, Robolectric.buildAttributeSet()
                .addAttribute(android.R.attr.key, "test_seekbar").addAttribute(android.R.attr.title, "Seekbar")
                .addAttribute(R.attr.aui_minValue, "10").addAttribute(R.attr.aui_maxValue, "150")
                .addAttribute(R.attr.aui_displayColor, "true").build());
        settings.getPreferenceScreen().addPreference(seekbar);
        // Seeded before opening, so the dialog starts from 30 rather than from a default.
        prefs().edit().putInt("test_seekbar", 30).commit();

        AlertDialog dialog = openRow(settings, "test_seekbar");
        SeekBar bar = dialog.findViewById(R.id.seek_bar);
        ColorDrawable swatch = (ColorDrawable) dialog.findViewById(R.id.color_view).getBackground();
        // opened on 30 it shows the colour that dragging to 30 shows
        assertEquals(20, bar.getProgress());
        // The swatch shows the entry of colorRange at the progress index.
        assertEquals(Seekbar.colorRange[20], swatch.getColor());
        bar.setProgress(5);
        assertEquals(Seekbar.colorRange[5], ((ColorDrawable) dialog.findViewById(R.id.color_view).getBackground()).getColor());
        ok(dialog);
        // Progress 5 is stored as 5 + 10 = 15.
        assertEquals(15, prefs().getInt("test_seekbar", 0));
    }

    /**
     * A bitmap in one colour, recoloured towards colorRange[index].
     */
    static int recolour(int color, int index) {
        // A 4×4 bitmap filled with one colour; the result is read from pixel (2, 2).
        Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        // The source colour's red, green and blue channels, passed to updateColor along with the
        // bitmap.
        int[] rgb = {Color.red(color), Color.green(color), Color.blue(color)};
        return Seekbar.updateColor(bitmap, rgb, index, -1, 1, 1).getPixel(2, 2);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void updateColorRecoloursTowardsTheTargetColour() {
        // The first colour of the range becomes the blue at 100.
        int blue = recolour(Seekbar.colorRange[0], 100);
        // The hex string is the failure message, so a mismatch shows the colour produced.
        assertEquals(Integer.toHexString(blue), Seekbar.colorRange[100], blue);
        // A pure red, whose middle channel is 0, takes the target's order of channels.
        int red = recolour(Color.RED, 100);
        assertEquals(Integer.toHexString(red), Color.BLUE, red);
        // A grey has no hue to move and stays as it is.
        assertEquals(Color.GRAY, recolour(Color.GRAY, 100));
    }

    @Test
    public void theTextAndImageDialogsStoreTheirChoice() {
        Settings main = open("MAIN");
        // A text dialog row that already exists on the MAIN screen.
        AlertDialog text = openRow(main, "pref_key_sceneswitchtime");
        EditText edit = text.findViewById(R.id.editText);
        // The empty field hints 30.
        assertEquals("30", edit.getHint().toString());
        edit.setText("45");
        ok(text);
        // The value is stored as the typed string, and the row's summary is rebuilt from it.
        assertEquals("45", prefs().getString("pref_key_sceneswitchtime", null));
        assertEquals("After 45 seconds", main.findPreference("pref_key_sceneswitchtime").getSummary());

        Settings settings = open("ADVANCED");
        // Built from attributes that name array and layout resources of the app, so its entries,
        // stored keys and images all come from those arrays.
        DialogImageSelected image = new DialogImageSelected(settings, Robolectric.buildAttributeSet()
                .addAttribute(android.R.attr.key, "test_image").addAttribute(android.R.attr.title, "Image")
                .addAttribute(android.R.attr.defaultValue, "key_pref_colors_red")
                .addAttribute(android.R.attr.entries, "@com.norlano.lw.xmastree:array/resources_colors_names")
                .addAttribute(android.R.attr.entryValues, "@com.norlano.lw.xmastree:array/resources_colors_keys")
                .addAttribute(android.R.attr.widgetLayout, "@com.norlano.lw.xmastree:layout/aui_pref_image_selected")
                .addAttribute(R.attr.aui_imageKeys, "@com.norlano.lw.xmastree:array/resources_colors_keys")
                .addAttribute(R.attr.aui_imageResources, "@com.norlano.lw.xmastree:array/resources_colors_images").build());
        // Alone on the screen, so its row is bound.
        settings.getPreferenceScreen().removeAll();
        settings.getPreferenceScreen().addPreference(image);
        AlertDialog list = openRow(settings, "test_image");
        // Picks the item at index 2 of the list dialog; the idle lets the choice be stored and the
        // row rebound.
        list.getListView().performItemClick(null, 2, 2);
        shadowOf(Looper.getMainLooper()).idle();
        // Index 2 stores its key, and the summary becomes that entry's name.
        assertEquals("key_pref_colors_green", prefs().getString("test_image", null));
        assertEquals("Green", image.getSummary());
        ImageView selected = settings.getListView().findViewById(R.id.imageViewSelected);
        // The row's widget image is the drawable resource matched to the chosen key.
        assertEquals(R.drawable.ic_color_green, shadowOf(selected.getDrawable()).getCreatedFromResId());
    }
}
