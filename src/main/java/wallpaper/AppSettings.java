/*
 * The live wallpaper's engines each draw through a GLSurfaceView that renders into the engine's
 * own surface, driven by a renderer on the GL thread. The engine thread only collects input:
 * preference keys go into a concurrent queue, and taps and tilt go into volatile fields. At the
 * start of each frame the GL thread drains all of this, then calls update on XmasTreeRenderer.
 * Visibility pauses and resumes both the GL view and the accelerometer. A tap on a star stores its
 * colour as a preference, and mTappedColor keeps that stored value from being applied again when
 * it returns as a change.
 */
package wallpaper;

import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.opengl.GLSurfaceView;
import android.preference.PreferenceManager;
import android.service.wallpaper.WallpaperService;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import com.norlano.lw.xmastree.R;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedQueue;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import app.render.RenderHost;
import app.settings.XmasTreeRenderer;

/**
 * The live wallpaper: each engine draws the tree with XmasTreeRenderer on an OpenGL ES 2 surface
 * and hands it the settings, the taps and the device tilt.
 */
public class AppSettings extends WallpaperService {

    @Override
    public Engine onCreateEngine() {
        // Each engine gets its own surface view, renderer, listeners and tree.
        return new TreeEngine();
    }

    /**
     * The engine is the RenderHost that XmasTreeRenderer is built with: it supplies the context
     * and the surface size recorded by the GL thread.
     */
    class TreeEngine extends Engine implements RenderHost, SharedPreferences.OnSharedPreferenceChangeListener, SensorEventListener {
        final TreeGlRenderer mGlRenderer = new TreeGlRenderer();
        WallpaperGLSurfaceView mSurfaceView;
        SharedPreferences mPrefs;
        GestureDetector mTapDetector;
        SensorManager mSensorManager;
        /**
         * Written on the GL thread in onSurfaceChanged and read back through getWidth and
         * getHeight.
         */
        int mWidth, mHeight;

        @Override
        public void onCreate(final SurfaceHolder surfaceHolder) {
            super.onCreate(surfaceHolder);
            mPrefs = PreferenceManager.getDefaultSharedPreferences(AppSettings.this);
            // Unregistered in onDestroy; otherwise the preferences would keep calling a destroyed
            // engine.
            mPrefs.registerOnSharedPreferenceChangeListener(this);
            mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
            mTapDetector = new GestureDetector(AppSettings.this, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(final MotionEvent e) {
                    // Only recorded here, because hit testing needs the tree, which lives on the
                    // GL thread. A second tap before the next frame replaces the first.
                    mGlRenderer.mPendingTap = new float[]{e.getX(), e.getY()};
                    return true;
                }
            });
            // Without this the engine gets no touch events and taps never reach the detector.
            setTouchEventsEnabled(true);
            mSurfaceView = new WallpaperGLSurfaceView(AppSettings.this);
            mSurfaceView.setEGLContextClientVersion(2);
            // Keeps the GL context across onPause where the device allows it, so hiding the
            // wallpaper need not lead to a rebuild in onSurfaceCreated.
            mSurfaceView.setPreserveEGLContextOnPause(true);
            // GLSurfaceView requires the client version to be set before setRenderer, which starts
            // the GL thread.
            mSurfaceView.setRenderer(mGlRenderer);
        }

        @Override
        public void onVisibilityChanged(final boolean visible) {
            super.onVisibilityChanged(visible);
            if (visible) {
                // With this zeroed, the first frame after becoming visible advances by 0 s rather
                // than by the whole time the wallpaper was hidden.
                mGlRenderer.mLastFrameNanos = 0;
                mSurfaceView.onResume();
                final Sensor accelerometer = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
                // Without an accelerometer mTilt stays null, so onPointer is never called.
                if (accelerometer != null)
                    mSensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_GAME);
            } else {
                mSurfaceView.onPause();
                mSensorManager.unregisterListener(this);
            }
        }

        @Override
        public void onTouchEvent(final MotionEvent event) {
            // Only a single tap-up is handled; the detector drops all other gestures.
            mTapDetector.onTouchEvent(event);
        }

        @Override
        public void onSharedPreferenceChanged(final SharedPreferences sharedPreferences, final String key) {
            // Only queues the key; the GL thread applies it on its next frame.
            mGlRenderer.mChangedKeys.add(key);
        }

        @Override
        public void onSensorChanged(final SensorEvent event) {
            // The tilt in radians: forward and back from the upright phone, and to the sides.
            final float x = event.values[0], y = event.values[1], z = event.values[2];
            // Upright phone (x=0, y=9.8, z=0) gives {0, 0}; lying flat face up (z=9.8, y=0) gives
            // a first angle of π/2. A fresh array is made each time, so the GL thread always reads
            // a matching pair.
            mGlRenderer.mTilt = new double[]{Math.atan2(z, y), Math.atan2(x, y)};
        }

        @Override
        public void onAccuracyChanged(final Sensor sensor, final int accuracy) {
        }

        @Override
        public void onDestroy() {
            mPrefs.unregisterOnSharedPreferenceChangeListener(this);
            mSensorManager.unregisterListener(this);
            // The view is never attached to a window, so detaching is called directly to end its
            // GL thread.
            mSurfaceView.onDestroy();
            super.onDestroy();
        }

        @Override
        public Context getContext() {
            return AppSettings.this;
        }

        @Override
        public int getWidth() {
            return mWidth;
        }

        @Override
        public int getHeight() {
            return mHeight;
        }

        /**
         * A GLSurfaceView that draws on the wallpaper engine's surface.
         */
        class WallpaperGLSurfaceView extends GLSurfaceView {
            WallpaperGLSurfaceView(final Context context) {
                super(context);
            }

            @Override
            public SurfaceHolder getHolder() {
                // GLSurfaceView draws into whatever holder this returns, so returning the engine's
                // holder sends the frames to the wallpaper surface.
                return getSurfaceHolder();
            }

            void onDestroy() {
                super.onDetachedFromWindow();
            }
        }

        /**
         * Runs on the GL thread: drives the tree renderer and hands it what the engine collected.
         */
        class TreeGlRenderer implements GLSurfaceView.Renderer {
            XmasTreeRenderer mTree;
            /** Preference keys changed since the last frame. */
            final Queue<String> mChangedKeys = new ConcurrentLinkedQueue<>();
            /**
             * True until the first applyPreferences, so every setting is pushed once even though
             * the queue is empty.
             */
            boolean mApplyAll = true;
            /**
             * Written on the engine thread and read on the GL thread; volatile makes each new
             * array visible across threads.
             */
            volatile float[] mPendingTap;
            volatile double[] mTilt;
            long mLastFrameNanos;
            /** The colour key that a tap stored: it comes back as a change and is not applied again. */
            String mTappedColor;

            @Override
            public void onSurfaceCreated(final GL10 gl, final EGLConfig config) {
                // mTree outlives a surface recreation, so onInit runs only for the first surface.
                if (mTree == null) {
                    mTree = new XmasTreeRenderer(TreeEngine.this);
                    mTree.onInit();
                } else {
                    // A new GL context: the textures and buffers are made again.
                    mTree.render();
                }
            }

            @Override
            public void onSurfaceChanged(final GL10 gl, final int width, final int height) {
                mWidth = width;
                mHeight = height;
                // Runs after the size fields are set, so the tree reads the new size through
                // getWidth and getHeight.
                mTree.requestUpdate();
            }

            @Override
            public void onDrawFrame(final GL10 gl) {
                final long now = System.nanoTime();
                // Frames 16,666,667 ns apart give an elapsed time of about 0.0167 s.
                final double elapsedSeconds = mLastFrameNanos == 0 ? 0 : (now - mLastFrameNanos) / 1e9;
                mLastFrameNanos = now;
                applyPreferences();
                final float[] tap = mPendingTap;
                if (tap != null) {
                    mPendingTap = null;
                    // Returns -1 when no star is hit; otherwise the result is an index into
                    // resources_colors_keys.
                    final int color = mTree.hitTestStar(tap[0], tap[1]);
                    if (color != -1) {
                        final String colorKey = getResources().getStringArray(R.array.resources_colors_keys)[color];
                        // Only a new colour is stored, and so comes back as a change.
                        if (!colorKey.equals(mPrefs.getString(getString(R.string.pref_key_colors), null))) {
                            // Set before apply(), so the flag is already in place when the
                            // listener queues the key.
                            mTappedColor = colorKey;
                            mPrefs.edit().putString(getString(R.string.pref_key_colors), colorKey).apply();
                        }
                    }
                }
                final double[] tilt = mTilt;
                if (tilt != null)
                    mTree.onPointer(tilt[0], tilt[1]);
                // Runs last, so preference, tap and tilt changes already count in this frame.
                mTree.update(elapsedSeconds);
            }

            void applyPreferences() {
                final Set<String> changed = new HashSet<>();
                // Drains the queue into a set, so a key changed several times since the last frame
                // is applied once.
                for (String key; (key = mChangedKeys.poll()) != null; )
                    changed.add(key);
                if (!mApplyAll && changed.isEmpty())
                    return;
                if (changes(changed, "key_pref_tree_multicolor")) {
                    mTree.setMulticolor(mPrefs.getBoolean("key_pref_tree_multicolor", false));
                }
                // Also runs when multicolour changes, so switching multicolour off reapplies the
                // stored single colour. mTappedColor is cleared every time this block runs.
                if (changes(changed, getString(R.string.pref_key_colors), "key_pref_tree_multicolor")
                        && !mPrefs.getBoolean("key_pref_tree_multicolor", false)) {
                    // A stored key missing from the array gives -1, and the colour is then left as
                    // it is.
                    final String colorKey = mPrefs.getString(getString(R.string.pref_key_colors), getString(R.string.pref_key_colors_defaultvalue));
                    final int color = Arrays.asList(getResources().getStringArray(R.array.resources_colors_keys)).indexOf(colorKey);
                    if (color != -1 && !colorKey.equals(mTappedColor))
                        mTree.setColor(color);
                    mTappedColor = null;
                }
                if (changes(changed, getString(R.string.pref_key_snow))) {
                    mTree.setSnowTintMode(Integer.parseInt(mPrefs.getString(getString(R.string.pref_key_snow), "0")));
                }
                if (changes(changed, getString(R.string.pref_key_sceneswitchtime))) {
                    try {
                        mTree.setSceneSwitchTime(Float.parseFloat(mPrefs.getString(getString(R.string.pref_key_sceneswitchtime), "30")));
                    } catch (NumberFormatException ignored) {
                        // The time is typed in freely; one that is no number changes nothing.
                    }
                }
                // Any of these five keys recomputes the whole camera. When hologram is on, type 2
                // is used and the 3D mode setting is ignored.
                if (changes(changed, "key_pref_automotion", "key_pref_manualcamera", "key_pref_hologram",
                        getString(R.string.pref_key_3d_mode), getString(R.string.pref_key_3d_strength))) {
                    final boolean auto = mPrefs.getBoolean("key_pref_automotion", true);
                    // The hologram is the renderer's off-axis camera, mode 3 (type 2 + 1).
                    final int cameraType = mPrefs.getBoolean("key_pref_hologram", false) ? 2
                            : Integer.parseInt(mPrefs.getString(getString(R.string.pref_key_3d_mode), "0"));
                    mTree.setAutoCamera(auto);
                    mTree.setCameraMode(!auto, cameraType, Integer.parseInt(mPrefs.getString(getString(R.string.pref_key_3d_strength), "1")));
                }
                final String[] sceneKeys = getResources().getStringArray(R.array.resources_pref_keys_scenes);
                if (changes(changed, sceneKeys)) {
                    // Scene key i sets the flag for SceneKind ordinal i. Unset scenes default to
                    // enabled.
                    final boolean[] flags = new boolean[XmasTreeRenderer.SceneKind.values().length];
                    for (int i = 0; i < flags.length; i++)
                        flags[i] = mPrefs.getBoolean(sceneKeys[i], true);
                    mTree.setSceneFlags(flags);
                }
                if (changes(changed, "key_pref_sound")) {
                    mTree.setSoundEnabled(mPrefs.getBoolean("key_pref_sound", false));
                }
                if (changes(changed, "key_pref_light")) {
                    // A stored 50 becomes a strength of 0.5.
                    mTree.setLightStrength(mPrefs.getInt("key_pref_light", 50) / 100f);
                }
                if (changes(changed, "key_pref_camera_height")) {
                    // Stored in tenths: 25 becomes 2.5.
                    mTree.setCameraHeight(mPrefs.getInt("key_pref_camera_height", 0) / 10f);
                }
                if (changes(changed, "key_pref_camera_distance")) {
                    mTree.setCameraDistance(mPrefs.getInt("key_pref_camera_distance", 0) / 10f);
                }
                if (changes(changed, "key_pref_resolution")) {
                    mTree.setFboScale(Float.parseFloat(mPrefs.getString("key_pref_resolution", "1")));
                }
                // Cleared only at the end, so the whole of the first call sees every key as
                // changed.
                mApplyAll = false;
            }

            /**
             * True when any of the given keys changed, or for every key while mApplyAll is still
             * set.
             */
            boolean changes(final Set<String> changed, final String... keys) {
                if (mApplyAll)
                    return true;
                for (final String key : keys)
                    if (changed.contains(key))
                        return true;
                return false;
            }
        }
    }
}
