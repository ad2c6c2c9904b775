/*
 * Robolectric tests that run the WS wallpaper engine and its GL renderer with no real surface or
 * GL thread, using the helpers in Start. Before each test, the service is created, its TreeEngine
 * is marked as not a preview by Start.attach, created and made visible, and the renderer is given
 * a 1080×1920 surface. frames() then calls onDrawFrame as the GL thread would. Inputs reach the
 * engine as taps, preference edits and sensor events, and the renderer's private state is read
 * back by reflection through Start.get.
 */
package wallpaper;

import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.preference.PreferenceManager;

import com.norlano.lw.xmastree.lw.WS;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import app.gl.GlDrawable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static wallpaper.Start.get;

@RunWith(RobolectricTestRunner.class)
public class AppSettingsTest {
    WS mService;
    AppSettings.TreeEngine mEngine;
    AppSettings.TreeEngine.TreeGlRenderer mGl;
    SharedPreferences mPrefs;

    @Before
    public void pickTheWallpaper() throws Exception {
        mService = Robolectric.setupService(WS.class);
        mPrefs = PreferenceManager.getDefaultSharedPreferences(mService);
        mEngine = (AppSettings.TreeEngine) mService.onCreateEngine();
        // Runs before onCreate, so the engine already holds the wrapper its preview flag is read
        // from.
        Start.attach(mEngine, false);
        mEngine.onCreate(mEngine.getSurfaceHolder());
        mEngine.onVisibilityChanged(true);
        mGl = mEngine.mGlRenderer;
        // Robolectric provides no GL objects, so nulls stand for the GL interface and the config.
        mGl.onSurfaceCreated(null, null);
        mGl.onSurfaceChanged(null, 1080, 1920);
    }

    void frames(int count) {
        for (int i = 0; i < count; i++)
            Start.drawFrame(mGl);
    }

    @Test
    public void drawsTheTreeAndTheTapOnTheStarStoresItsColour() throws Exception {
        // 600 frames is 10 s at 60 frames a second, after which every layer is expected to be
        // started and the intro to be over.
        frames(600);
        for (GlDrawable layer : mGl.mTree.layers)
            assertTrue(layer.isStarted());
        assertEquals(false, get(mGl.mTree, "runIntro"));
        assertNotEquals(0, get(mGl.mTree, "introState"));

        boolean free = mService.getPackageName().endsWith(".lite");
        String before = mPrefs.getString("pref_key_colors", "key_pref_colors_deeporange");
        boolean hit = false;
        // A grid of taps every 120 px starting at 60: 9 columns × 16 rows, at most 144 taps, one
        // frame each, stopping at the first that starts the colour effect.
        for (int y = 60; y < 1920 && !hit; y += 120)
            for (int x = 60; x < 1080 && !hit; x += 120) {
                Start.tap(mEngine, x, y);
                frames(1);
                hit = Start.colourEffectStarted(mGl.mTree);
            }
        assertTrue(hit);
        // The stored colour comes back as a change and does not restart the colour effect
        frames(1);
        // One frame later, animTime should be about two frames, 2/60 ≈ 0.0333 s, within 0.002. A
        // restarted effect would read near zero.
        assertEquals(2 / 60f, (Float) get(mGl.mTree, "animTime"), 0.002f);
        // The full build stores the new colour; the free build keeps its own.
        String after = mPrefs.getString("pref_key_colors", before);
        assertEquals(free, after.equals(before));
        if (!free)
            assertEquals(after, mService.getResources().getStringArray(com.norlano.lw.xmastree.R.array.resources_colors_keys)[(Integer) get(mGl.mTree, "nextColor")]);
    }

    @Test
    public void changedPreferencesReachTheRendererOnTheNextFrame() throws Exception {
        frames(1);
        // With the default preferences the camera mode is 0.
        assertEquals(0, get(mGl.mTree, "cameraMode"));
        // All four changes go in one apply, and they are checked after the next frame only.
        mPrefs.edit().putBoolean("key_pref_automotion", false).putBoolean("key_pref_hologram", true)
                .putString("pref_key_snow", "1").putString("pref_key_colors", "key_pref_colors_green").apply();
        frames(1);
        // The hologram is the off-axis camera, mode 3
        assertEquals(3, get(mGl.mTree, "cameraMode"));
        // Snow "1" gives the snow layer tint mode 1, and green becomes colour index 2.
        assertEquals(1, get(get(mGl.mTree, "snowParticles"), "tintMode"));
        assertEquals(2, get(mGl.mTree, "nextColor"));

        mPrefs.edit().putBoolean("key_pref_hologram", false).putBoolean("key_pref_manualcamera", true)
                .putString("pref_key_3d_mode", "1").putString("pref_key_sceneswitchtime", "soon").apply();
        frames(1);
        assertEquals(2, get(mGl.mTree, "cameraMode"));
    }

    @Test
    public void theTiltReachesTheCameraWhileVisible() throws Exception {
        ShadowSensorManager sensors = shadowOf((SensorManager) mService.getSystemService(Context.SENSOR_SERVICE));
        // A shadow accelerometer is added after setUp. Calling onVisibilityChanged(true) again is
        // what registers the engine as its listener.
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        sensors.addSensor(accelerometer);
        mEngine.onVisibilityChanged(true);
        assertTrue(sensors.hasListener(mEngine, accelerometer));

        // Gravity is split equally between y and z, so the tilt is atan2(9.8, 9.8) = π/4; scaled
        // by 0.55 that gives about 0.43197 rad.
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[]{0f, 9.8f, 9.8f}).build());
        frames(1);
        // 45 degrees forward, scaled by the default speed (index 1: 0.55)
        assertEquals(Math.PI / 4 * 0.55, (Double) get(mGl.mTree, "tiltX"), 1e-6);

        // Becoming hidden unregisters the engine from the sensor.
        mEngine.onVisibilityChanged(false);
        assertFalse(sensors.hasListener(mEngine, accelerometer));
    }
}
