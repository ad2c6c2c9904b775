/*
 * Starts the welcome screen, the settings screen and the wallpaper in Robolectric and prints their
 * text to standard output, making no assertions. The system properties "screen", "shortcut",
 * "preview" and "frames" tune the runs. The wallpaper run also holds the helpers AppSettingsTest
 * reuses. attach() stands in for the picker's attach, drawFrame() for one GL-thread frame, and
 * tap() for a finger. get() and field() read private fields of the renderer by reflection.
 */
package wallpaper;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceManager;
import android.preference.TwoStatePreference;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.norlano.lw.xmastree.R;
import com.norlano.lw.xmastree.Settings;
import com.norlano.lw.xmastree.WelcomeActivity;
import com.norlano.lw.xmastree.lw.WS;
import com.norlano.ui.SettingsBasePreferenceActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import sun.misc.Unsafe;

import static org.robolectric.Shadows.shadowOf;

import app.gl.GlDrawable;
import app.settings.XmasTreeRenderer;

/**
 * Starts each program in Robolectric, its host here, and prints what it shows (see the README).
 * It does the host's part only: the launcher's intent, the wallpaper picker's engine and surface,
 * the GL thread's calls and a user's taps.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void welcome() {
        // The same intent a launcher sends, so the activity starts as it would from the home
        // screen.
        final Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), WelcomeActivity.class);
        final WelcomeActivity activity = Robolectric.buildActivity(WelcomeActivity.class, launcher).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("package: " + activity.getPackageName());
        System.out.println("title:   " + activity.getTitle());
        printViews(activity.getWindow().getDecorView(), "");
        // Each DialogFragment that has a dialog is printed after the activity's own views,
        // indented under its tag.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof DialogFragment && ((DialogFragment) fragment).getDialog() != null) {
                System.out.println("dialog " + fragment.getTag() + ":");
                printViews(((DialogFragment) fragment).getDialog().getWindow().getDecorView(), "  ");
            }
        }
    }

    @Test
    public void settings() {
        final Intent intent = new Intent(RuntimeEnvironment.getApplication(), Settings.class);
        // The "screen" property picks the screen to open. The "shortcut" property names an extra
        // set to true, as a shortcut button sets it.
        if (System.getProperty("screen") != null)
            intent.putExtra(SettingsBasePreferenceActivity.INTENT_EXTRA_SCREEN, System.getProperty("screen"));
        if (System.getProperty("shortcut") != null)
            intent.putExtra(System.getProperty("shortcut"), true);
        final Settings settings = Robolectric.buildActivity(Settings.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("package: " + settings.getPackageName() + ", screen " + settings.getCurrentPreferenceScreen()
                + ", first row shown " + settings.getListView().getFirstVisiblePosition());
        final ListAdapter rows = settings.getListView().getAdapter();
        for (int i = 0; i < rows.getCount(); i++) {
            final Preference row = (Preference) rows.getItem(i);
            // Each row prints as a two-digit index, then "== " for a category or spaces otherwise,
            // then the title, the summary after " | ", and [x] or [ ] for a two-state row.
            System.out.println(String.format("%2d %s%s%s", i, row instanceof PreferenceCategory ? "== " : "   ", row.getTitle(),
                    (row.getSummary() != null ? " | " + row.getSummary() : "")
                            + (row instanceof TwoStatePreference ? (((TwoStatePreference) row).isChecked() ? " [x]" : " [ ]") : "")));
        }
    }

    /** Prints the shown texts and buttons of a view tree. */
    static void printViews(final View view, final String indent) {
        // A view that is invisible or gone is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE)
            return;
        // Buttons are TextViews too, so they print here with brackets; empty texts print nothing.
        // An ImageView is printed only if it is clickable.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            System.out.println(indent + (view instanceof Button ? "[" + ((TextView) view).getText() + "]" : ((TextView) view).getText()));
        else if (view instanceof ImageView && view.isClickable())
            System.out.println(indent + "[image button]");
        // Children print at the same indent, so the output is flat within one window.
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                printViews(((ViewGroup) view).getChildAt(i), indent);
    }

    @Test
    public void wallpaper() throws Exception {
        final WS service = Robolectric.setupService(WS.class);
        final AppSettings.TreeEngine engine = (AppSettings.TreeEngine) service.onCreateEngine();
        // Boolean.getBoolean reads the system property "preview"; it is false when the property is
        // absent.
        attach(engine, Boolean.getBoolean("preview"));
        engine.onCreate(engine.getSurfaceHolder());
        engine.onVisibilityChanged(true);
        final AppSettings.TreeEngine.TreeGlRenderer gl = engine.mGlRenderer;
        gl.onSurfaceCreated(null, null);
        gl.onSurfaceChanged(null, 1080, 1920);
        // Defaults to 900 frames, 15 s at 60 frames a second.
        final int frames = Integer.getInteger("frames", 900);
        for (int i = 0; i < frames; i++)
            drawFrame(gl);
        final XmasTreeRenderer tree = gl.mTree;
        System.out.println("package:        " + service.getPackageName());
        // Integer division: 900 frames print 15 s, and 100 frames print 1 s.
        System.out.println("frames drawn:   " + frames + " (" + frames / 60 + " s at 60 frames a second)");
        int started = 0;
        for (GlDrawable layer : tree.layers)
            if (layer.isStarted()) started++;
        System.out.println("layers ready:   " + started + " of " + tree.layers.size());
        System.out.println("intro:          " + (get(tree, "runIntro").equals(true) ? "loading screen" : "done, scene shown"));
        System.out.println("star landed:    " + !get(tree, "introState").equals(0));
        System.out.println("camera scene:   " + scene(tree));
        System.out.println("current colour: " + get(tree, "currentColor"));

        // The user taps the star: taps across the screen, one a frame, until one hits.
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(service);
        final String colorKey = service.getString(R.string.pref_key_colors);
        // Falls back to the app's default colour key when nothing is stored.
        final String before = prefs.getString(colorKey, service.getString(R.string.pref_key_colors_defaultvalue));
        boolean hit = false;
        for (int y = 60; y < 1920 && !hit; y += 120) {
            for (int x = 60; x < 1080 && !hit; x += 120) {
                tap(engine, x, y);
                drawFrame(gl);
                hit = colourEffectStarted(tree);
            }
        }
        // 120 more frames, 2 s, give the effect and any storing of the colour time to finish
        // before the preference is read.
        for (int i = 0; i < 120; i++)
            drawFrame(gl);
        final String after = prefs.getString(colorKey, before);
        System.out.println("tap on the star: " + (hit ? "hit" : "missed") + ", colour preference " + before + " -> " + after
                + (after.equals(before) ? " (kept)" : " (stored)") + ", tree colour " + get(tree, "nextColor"));

        // A changed preference reaches the renderer on the next frame.
        prefs.edit().putString(service.getString(R.string.pref_key_snow), "1").apply();
        drawFrame(gl);
        System.out.println("snow preference 1 -> snow layer tint mode " + get(get(tree, "snowParticles"), "tintMode"));
    }

    /** Whether the renderer started its colour effect on the last frame, as a hit on the star does. */
    static boolean colourEffectStarted(final XmasTreeRenderer tree) throws Exception {
        // animMode 2 with animTime under 0.02 s, just over one frame of 1/60 ≈ 0.0167 s, so only
        // the frame right after a hit passes.
        return get(tree, "animMode").equals(2) && (Float) get(tree, "animTime") < 0.02f;
    }

    static void drawFrame(final AppSettings.TreeEngine.TreeGlRenderer gl) {
        // The GL thread's clock: one frame at 60 frames a second (the models load meanwhile).
        gl.mLastFrameNanos = System.nanoTime() - 16_666_667L;
        gl.onDrawFrame(null);
        try {
            // The short sleep hands the CPU to other threads between frames. An interruption is
            // ignored, and the frame still counts.
            Thread.sleep(1);
        } catch (InterruptedException ignored) {
        }
    }

    /**
     * What the picker's attach leaves on the engine that the project reads: whether it is a preview.
     * The rest of attach (windows, surfaces) is not in Robolectric.
     */
    static void attach(final WallpaperService.Engine engine, final boolean preview) throws Exception {
        // allocateInstance creates the wrapper without running any constructor, so all its fields
        // keep their default values except mIsPreview, set below.
        final Field theUnsafe = Unsafe.class.getDeclaredField("theUnsafe");
        theUnsafe.setAccessible(true);
        final Object wrapper = ((Unsafe) theUnsafe.get(null)).allocateInstance(
                Class.forName("android.service.wallpaper.WallpaperService$IWallpaperEngineWrapper"));
        field(wrapper, "mIsPreview").set(wrapper, preview);
        // The wrapper goes into the engine's mIWallpaperEngine field, which the engine's preview
        // check reads.
        field(engine, "mIWallpaperEngine").set(engine, wrapper);
    }

    static void tap(final AppSettings.TreeEngine engine, final float x, final float y) {
        // A down and an up at the same point, 50 ms apart, with no meta state, sent straight to
        // the engine.
        final long now = SystemClock.uptimeMillis();
        engine.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        engine.onTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    static String scene(final XmasTreeRenderer tree) throws Exception {
        final Object current = get(get(tree, "sceneCamera"), "current");
        // Returns "none" when no scene is current; otherwise the scene's id indexes
        // SceneKind.values(), so ids must match the ordinals.
        return current == null ? "none" : XmasTreeRenderer.SceneKind.values()[(Integer) get(current, "id")].name();
    }

    /** Reads a field that the program keeps to itself, for printing. */
    static Object get(final Object object, final String name) throws Exception {
        // Throws NoSuchFieldException when the field is not found on the object's class or any
        // superclass.
        return field(object, name).get(object);
    }

    static Field field(final Object object, final String name) throws Exception {
        // Searches from the runtime class up through every superclass, so private fields of a
        // superclass are found. A field of the same name in a subclass wins.
        for (Class<?> type = object.getClass(); type != null; type = type.getSuperclass()) {
            try {
                final Field field = type.getDeclaredField(name);
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException ignored) {
            }
        }
        // The exception carries only the field name.
        throw new NoSuchFieldException(name);
    }
}
