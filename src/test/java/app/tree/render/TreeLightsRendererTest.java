/*
 * Starts a TreeLightsRenderer over a 768 by 1280 TextureRenderer and polls start() until the model
 * loaded on another thread is uploaded. The first test sets manual colour index 4 and mode 1, then
 * steps updates until the mode returns to 0. It then compares palette entries and the current
 * colour with the scaled default palette, both unfrozen and frozen. The second test checks that
 * the single-colour tree repeats its first three components through both palettes.
 */
package app.tree.render;

import static org.junit.Assert.*;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.render.RenderHost;
import render.TextureRenderer;

@RunWith(RobolectricTestRunner.class)
public class TreeLightsRendererTest {

    /**
     * Shared with SparkleRendererTest: a fixed size, not a preview, on the Robolectric
     * application.
     */
    static TextureRenderer manager() {
        return new TextureRenderer(new RenderHost() {
            public Context getContext() { return RuntimeEnvironment.getApplication(); }
            public int getWidth() { return 768; }
            public int getHeight() { return 1280; }
            public boolean isPreview() { return false; }
        });
    }

    static TreeLightsRenderer started(boolean frozen) throws Exception {
        TreeLightsRenderer lights = new TreeLightsRenderer(manager(), 1, 2, 3, false);
        lights.setFrozen(frozen);
        // The model loads on its own thread; start reports when it is uploaded.
        for (int i = 0; i < 500 && !lights.start(); i++) Thread.sleep(5);
        assertTrue(lights.isStarted());
        return lights;
    }

    @Test
    public void manualFallPaintsTheWholeTreeUnlessFrozen() throws Exception {
        for (boolean frozen : new boolean[]{false, true}) {
            TreeLightsRenderer lights = started(frozen);
            assertArrayEquals("no colour chosen yet", new float[3], lights.getCurrentColor(), 0);
            lights.setManualIndex(4);
            lights.setMode(1, 4);
            // Capped at 100 steps of 0.1 s, so a fall that never ends fails on the next assertion
            // instead of hanging.
            for (int i = 0; i < 100 && lights.getMode() != 0; i++) lights.update(0.1);
            assertEquals(0, lights.getMode());
            for (int c = 0; c < 3; c++) {
                // Entry 4 starts at 4 × 3 = 12 in the flat RGB array; c adds the component.
                float blue = lights.paletteADefaults[4 * 3 + c];
                // Once the fall has ended every palette entry is the chosen colour, so the next
                // effects keep showing it; a frozen (multicolour) tree keeps its palette.
                float first = frozen ? lights.paletteADefaults[c] : blue;
                assertEquals(first * lights.scale, lights.getPaletteComponent(0, c), 1e-5);
                assertEquals(blue * lights.scale, lights.getPaletteComponent(4, c), 1e-5);
                // The current colour is the chosen entry at 0.6 of its unscaled default.
                if (!frozen) assertEquals(blue * 0.6f, lights.getCurrentColor()[c], 1e-5);
            }
            // Every point reached by the fall took the colour.
            assertEquals(lights.pickColorComponent(2, 0, 0), lights.colorData[2], 1e-5);
        }
    }

    @Test
    public void theSingleColourTreeHasOneColourInEveryPalette() {
        TreeLightsRenderer lights = new TreeLightsRenderer(manager(), 1, 2, 3, true);
        for (int i = 0; i < lights.currentPalette.length; i++) {
            // i % 3 maps each element to the same component of entry 0; for example, index 7 must
            // equal index 1.
            assertEquals(lights.currentPalette[i % 3], lights.currentPalette[i], 0);
            assertEquals(lights.currentPalette[i % 3], lights.currentPaletteAlt[i], 0);
        }
    }
}
