package wallpaper;

import android.content.SharedPreferences;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;

import com.norlano.lw.xmastree.R;
import com.norlano.lw.xmastree.lw.WS;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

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
    public void wallpaper() throws Exception {
        final WS service = Robolectric.setupService(WS.class);
        final AppSettings.TreeEngine engine = (AppSettings.TreeEngine) service.onCreateEngine();
        engine.onCreate(engine.getSurfaceHolder());
        engine.onVisibilityChanged(true);
        final AppSettings.TreeEngine.TreeGlRenderer gl = engine.mGlRenderer;
        gl.onSurfaceCreated(null, null);
        gl.onSurfaceChanged(null, 1080, 1920);
        final int frames = Integer.getInteger("frames", 900);
        for (int i = 0; i < frames; i++)
            drawFrame(gl);
        final XmasTreeRenderer tree = gl.mTree;
        System.out.println("package:        " + service.getPackageName());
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
        final String before = prefs.getString(colorKey, service.getString(R.string.pref_key_colors_defaultvalue));
        String after = before;
        for (int y = 60; y < 1920 && after.equals(before); y += 120) {
            for (int x = 60; x < 1080 && after.equals(before); x += 120) {
                tap(engine, x, y);
                drawFrame(gl);
                after = prefs.getString(colorKey, before);
            }
        }
        for (int i = 0; i < 120; i++)
            drawFrame(gl);
        System.out.println("tap on the star: colour preference " + before + " -> " + after
                + (after.equals(before) ? " (kept)" : " (stored)") + ", tree colour " + get(tree, "nextColor"));

        // A changed preference reaches the renderer on the next frame.
        prefs.edit().putString(service.getString(R.string.pref_key_snow), "3").apply();
        drawFrame(gl);
        System.out.println("snow preference 3 -> renderer snow setting " + get(tree, "colorSetting"));
    }

    static void drawFrame(final AppSettings.TreeEngine.TreeGlRenderer gl) {
        // The GL thread's clock: one frame at 60 frames a second.
        gl.mLastFrameNanos = System.nanoTime() - 16_666_667L;
        gl.onDrawFrame(null);
    }

    static void tap(final AppSettings.TreeEngine engine, final float x, final float y) {
        final long now = SystemClock.uptimeMillis();
        engine.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        engine.onTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    static String scene(final XmasTreeRenderer tree) throws Exception {
        final Object current = get(get(tree, "sceneCamera"), "current");
        return current == null ? "none" : XmasTreeRenderer.SceneKind.values()[(Integer) get(current, "id")].name();
    }

    /** Reads a field that the program keeps to itself, for printing. */
    static Object get(final Object object, final String name) throws Exception {
        for (Class<?> type = object.getClass(); type != null; type = type.getSuperclass()) {
            try {
                final Field field = type.getDeclaredField(name);
                field.setAccessible(true);
                return field.get(object);
            } catch (NoSuchFieldException ignored) {
            }
        }
        throw new NoSuchFieldException(name);
    }
}
