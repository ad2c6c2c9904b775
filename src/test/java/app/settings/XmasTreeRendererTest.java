package app.settings;

import static org.junit.Assert.*;

import android.content.Context;
import android.content.ContextWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Arrays;

import app.gl.GlDrawable;
import app.render.RenderHost;
import app.tree.render.TreeLightsRenderer;
import shader.ShaderSource;

@RunWith(RobolectricTestRunner.class)
public class XmasTreeRendererTest {

    /**
     * One frame at 30 frames a second, in seconds.
     */
    static final double FRAME = 1 / 30.0;

    /**
     * A fixed 768 by 1280 portrait surface that is never a preview.
     */
    static RenderHost host(Context context) {
        return new RenderHost() {
            public Context getContext() { return context; }
            public int getWidth() { return 768; }
            public int getHeight() { return 1280; }
            public boolean isPreview() { return false; }
        };
    }

    @Test
    public void drivenLikeTheWallpaper() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        drive(app);
        // The free build, told by a package name ending in .lite, in the same run.
        drive(new ContextWrapper(app) {
            // Only the package name changes. Every other call still goes to the application
            // context.
            @Override public String getPackageName() { return app.getPackageName() + ".lite"; }
        });
    }

    void drive(Context context) throws Exception {
        boolean free = context.getPackageName().endsWith(".lite");
        XmasTreeRenderer r = new XmasTreeRenderer(host(context));
        r.onInit();
        r.setAutoCamera(true);
        r.requestUpdate();
        // isLite follows the package name suffix alone.
        assertEquals(free, r.isLite);
        assertTrue("loading.png loads, so the intro runs", r.runIntro);
        // Texture ids above zero mean the textures were created. snowflakeTextures needs at least
        // four entries.
        assertTrue(r.starTexture > 0 && r.snowflakeTextures[3] > 0);
        // Every layer's shaders declare the attributes and uniforms the layer asks GL for.
        for (GlDrawable layer : r.layers) {
            String source = ShaderSource.load(context, layer.vertexShaderResId, false, true)
                    + ShaderSource.load(context, layer.fragmentShaderResId, false, true);
            for (String name : layer.attributeNames) {
                // The pattern needs exactly "attribute <type> <name>;". (?s) lets .* run across
                // the newlines of both joined sources.
                assertTrue(layer + " " + name, source.matches("(?s).*attribute \\w+ " + name + ";.*"));
            }
            for (String name : layer.uniformNames) {
                assertTrue(layer + " " + name, source.matches("(?s).*uniform \\w+ " + name + ";.*"));
            }
        }

        // Until every layer is ready (the star and the tree load on their own threads).
        for (int frames = 0; r.runIntro && frames < 600; frames++) {
            r.update(FRAME);
            if (!allStarted(r)) Thread.sleep(2);
        }

        // A new GL context: the buffers are made again, the tree lights' colour buffer too.
        Field colorBufferId = TreeLightsRenderer.class.getDeclaredField("colorBufferId");
        colorBufferId.setAccessible(true);
        int colours = colorBufferId.getInt(r.treeRenderer);
        r.render();
        // render made the colour buffer again, so its id differs from the one read before.
        assertNotEquals(colours, colorBufferId.getInt(r.treeRenderer));
        // No layer's vertex buffer shares the new colour buffer id.
        for (GlDrawable layer : r.layers) assertNotEquals(colorBufferId.getInt(r.treeRenderer), layer.vertexBufferId);

        // The camera flies on from the static front view (fov 35) into the fly-over from the top,
        // and cuts to another scene with a fade.
        boolean flying = false, cut = false;
        float[] before = r.cameraPosition.clone();
        // The flags are OR-ed, so passing once anywhere in the run is enough.
        while (r.elapsedTime < 70) {
            r.update(0.1);
            // A field of view above 50 can only be the fly-over, since the front view uses 35.
            flying |= r.fovDegrees > 50;
            cut |= r.sceneCamera.isBlending();
        }
        assertTrue(flying);
        assertTrue(cut);
        assertFalse(Arrays.equals(before, r.cameraPosition));
    }

    @Test
    public void manualCameraFollowsTheTilt() throws Exception {
        XmasTreeRenderer r = new XmasTreeRenderer(host(RuntimeEnvironment.getApplication()));
        r.onInit();
        r.requestUpdate();
        for (int frames = 0; r.runIntro && frames < 600; frames++) {
            r.update(FRAME);
            if (!allStarted(r)) Thread.sleep(2);
        }
        // Automatic camera (mode 0): the tilt does not move it. Manual modes 1 to 3 follow it.
        for (int mode = 0; mode <= 3; mode++) {
            // Mode 0 gives manual false with index -1. Modes 1 to 3 give indices 0 to 2, and
            // cameraMode reads back the mode.
            r.setCameraMode(mode > 0, mode - 1, 2);
            assertEquals(mode, r.cameraMode);
            // The pointer at (0, 0) gives the level position. The move to (0.4, 0.3) is the tilt.
            r.onPointer(0, 0);
            r.update(FRAME);
            float[] level = r.cameraPosition.clone();
            r.onPointer(0.4, 0.3);
            r.update(FRAME);
            assertEquals("mode " + mode, mode > 0, !Arrays.equals(level, r.cameraPosition));
        }
    }

    /**
     * An empty layer list counts as all started.
     */
    static boolean allStarted(XmasTreeRenderer r) {
        for (GlDrawable layer : r.layers) if (!layer.isStarted()) return false;
        return true;
    }
}
