package app.settings;

import static org.junit.Assert.*;

import android.content.Context;
import android.content.ContextWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import app.gl.GlDrawable;
import app.render.RenderHost;
import shader.ShaderSource;

@RunWith(RobolectricTestRunner.class)
public class XmasTreeRendererTest {

    static final double FRAME = 1 / 30.0;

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
            @Override public String getPackageName() { return app.getPackageName() + ".lite"; }
        });
    }

    void drive(Context context) throws Exception {
        boolean free = context.getPackageName().endsWith(".lite");
        XmasTreeRenderer r = new XmasTreeRenderer(host(context));
        r.onInit();
        r.setAutoCamera(true);
        r.requestUpdate();
        assertEquals(free, r.isLite);
        assertTrue("loading.png loads, so the intro runs", r.runIntro);
        assertTrue(r.starTexture > 0 && r.snowflakeTextures[3] > 0);
        // Every layer's shaders declare the attributes and uniforms the layer asks GL for.
        for (GlDrawable layer : r.layers) {
            String source = ShaderSource.load(context, layer.vertexShaderResId, false, true)
                    + ShaderSource.load(context, layer.fragmentShaderResId, false, true);
            for (String name : layer.attributeNames) {
                assertTrue(layer + " " + name, source.matches("(?s).*attribute \\w+ " + name + ";.*"));
            }
            for (String name : layer.uniformNames) {
                assertTrue(layer + " " + name, source.matches("(?s).*uniform \\w+ " + name + ";.*"));
            }
        }

        // Loading screen until every layer is ready (the star and the tree load on their own
        // threads), then it fades out and the scene fades in.
        int frames = 0;
        while (r.runIntro && frames++ < 600) {
            r.update(FRAME);
            if (!allStarted(r)) Thread.sleep(2);
        }
        assertFalse(r.runIntro);
        assertTrue(allStarted(r));
        assertEquals(0, r.loadingRenderer.alpha, 0);
        assertEquals(11, r.garlandRenderer.vertexCount);
        assertEquals(21, r.garlandRenderer.indexCount);
        // Point sprites get pixels per unit: 1280 / (2 tan 17.5 deg).
        assertEquals(2030, r.snowParticles.nearPlaneHeight, 1);
        assertEquals(2030, r.treeRenderer.nearPlaneHeight, 1);

        // The star drops and lands about 5 s into the scene, starting the first colour effect.
        float[] start = r.lightPosition.clone();
        while (r.introState == 0 && r.elapsedTime < 8) r.update(FRAME);
        assertEquals(1, r.introState);
        assertEquals(1, r.treeRenderer.getMode());
        assertEquals(2, r.animMode);
        assertArrayEquals("the first scene is static", start, r.lightPosition, 1e-4f);

        // A new surface of the same size: GL objects are made again.
        r.render();

        // A fixed colour from the settings, then a tap on the star, searched over the screen.
        r.setColor(2);
        int picked = -1;
        for (float y = 0; y < 1280 && picked == -1; y += 64) {
            for (float x = 0; x < 768 && picked == -1; x += 38) picked = r.hitTestOrnament(x, y);
        }
        if (free) {
            assertEquals("the free build keeps its colour", 2, picked);
        } else {
            assertTrue(picked != 2 && picked >= 0 && picked < 9);
        }
        assertEquals(picked, r.nextColor);
        boolean reached = false;
        while (r.elapsedTime < 13) {
            r.update(FRAME);
            reached |= r.currentColor == picked;
        }
        assertTrue(reached);

        // The camera flies on from the static front view (fov 35) into the fly-over from the top,
        // and cuts to another scene with a fade.
        boolean flying = false, cut = false;
        float[] before = r.lightPosition.clone();
        while (r.elapsedTime < 70) {
            r.update(0.1);
            flying |= r.fovDegrees > 50;
            cut |= r.sceneCamera.isBlending();
        }
        assertTrue(flying);
        assertTrue(cut);
        assertFalse(Arrays.equals(before, r.lightPosition));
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
            r.setCameraMode(mode > 0, mode - 1, 2);
            assertEquals(mode, r.cameraMode);
            r.onPointer(0, 0);
            r.update(FRAME);
            float[] level = r.lightPosition.clone();
            r.onPointer(0.4, 0.3);
            r.update(FRAME);
            assertEquals("mode " + mode, mode > 0, !Arrays.equals(level, r.lightPosition));
        }
    }

    static boolean allStarted(XmasTreeRenderer r) {
        for (GlDrawable layer : r.layers) if (!layer.isStarted()) return false;
        return true;
    }
}
