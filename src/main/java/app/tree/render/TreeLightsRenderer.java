/*
 * Animates the colours of the 5580 tree points and draws them as textured GL points. A loader
 * thread reads the point positions and gives each point a phase (its angle around the vertical
 * axis) and a height; start() waits for that before creating the colour buffer. setMode picks one
 * of eight effects, and each update runs that effect's step method, which rewrites colorData as
 * red, green, blue and a scale value per point. update copies changed data into colorBuffer, and
 * the next draw uploads it. Colours are palette indices, picked at random or from neighbour
 * tables, and getCurrentColor blends them by progress.
 */
package app.tree.render;

import android.opengl.GLES20;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;

import app.gl.GlDrawable;
import motion.ColorResolver;
import render.TextureRenderer;

/**
 * Draws the lights of the tree as points and animates their colours.
 */
public class TreeLightsRenderer extends GlDrawable {

    /**
     * Direct, native-order copy of colorData that draw uploads. It is created in start(), so it is
     * null until then.
     */
    FloatBuffer colorBuffer;

    //The following arrays contain corresponding data for all 5580 points
    float[] colorData;
    /**
     * Angle of each point around the vertical axis, from 0 up to 2π. The loader sets it from
     * atan2(x, z) shifted by 3π/2.
     */
    float[] phases;
    /**
     * Height of each point, taken from its y coordinate. The falling, rising and swirling fronts
     * compare it with position.
     */
    float[] heights;

    /**
     * Set whenever colorData changes. update clears it after copying the data into colorBuffer.
     */
    boolean bufferDirty = true;
    /**
     * Raised by update after a copy and cleared by draw after glBufferSubData, so the GPU copy is
     * refreshed only on frames that changed it.
     */
    boolean subUploadPending = false;

    /**
     * Seconds since the last colour step in the timed effects (random swap, region shuffle,
     * pulse); it is compared against speed.
     */
    float phaseTime;
    /**
     * Height at which the falling, rising and swirling fronts start. It is also the divisor that
     * turns position into progress.
     */
    float cycleLength = 5.25f;
    /**
     * The downward fronts end once position drops below this value.
     */
    float resetThreshold = -0.22f;
    /**
     * Width of the bright band behind a front, in height or radians. Inside it the scale rises
     * from 1 at the far edge to 3 at the front (4 for the swirl).
     */
    float fadeWindow = 0.35f;
    /**
     * Factor applied to palette values before they reach colorData, so stored colour components
     * can exceed 1.
     */
    float scale = 4.01f;

    /**
     * Nine RGB triples. Every read by colour index wraps with % 24, so index 8 lands on entry 0
     * and only entries 0 to 7 are reached that way.
     */
    float[] paletteA = new float[] {
            1.00f, 0.51f, 0.18f,
            1.00f, 0.77f, 0.18f,
            0.28f, 1.00f, 0.28f,
            0.18f, 0.77f, 1.00f,
            0.18f, 0.18f, 1.00f,
            0.77f, 0.18f, 1.00f,
            1.00f, 0.41f, 0.41f,
            1.00f, 0.18f, 0.18f,
            1.00f, 0.51f, 0.18f
    };
    /**
     * Copy of paletteA taken before any single-colour override. resetPalette restores from it, and
     * manual mode reads its colours.
     */
    float[] paletteADefaults = new float[paletteA.length];
    /**
     * Its entries are replaced by the resolved resource colours through setColor in the
     * constructor.
     */
    float[] paletteB = new float[] {
            1.00f, 0.51f, 0.18f,
            1.00f, 0.77f, 0.18f,
            0.28f, 1.00f, 0.28f,
            0.18f, 0.77f, 1.00f,
            0.18f, 0.18f, 1.00f,
            0.77f, 0.18f, 1.00f,
            1.00f, 0.41f, 0.41f,
            1.00f, 0.18f, 0.18f,
            1.00f, 0.51f, 0.18f};
    /**
     * Holds paletteB as it stands after those setColor calls, for resetPalette to restore.
     */
    float[] paletteBDefaults = new float[paletteB.length];
    /**
     * Palette that every effect reads its colours from. resetPalette, singleColor and the end of a
     * manual fall rewrite it.
     */
    float[] currentPalette = new float[] {
            1.00f, 0.51f, 0.18f,
            1.00f, 0.77f, 0.18f,
            0.28f, 1.00f, 0.28f,
            0.18f, 0.77f, 1.00f,
            0.18f, 0.18f, 1.00f,
            0.77f, 0.18f, 1.00f,
            1.00f, 0.41f, 0.41f,
            1.00f, 0.18f, 0.18f,
            1.00f, 0.51f, 0.18f};
    float[] currentPaletteAlt = new float[] {
            1.00f, 0.51f, 0.18f,
            1.00f, 0.77f, 0.18f,
            0.28f, 1.00f, 0.28f,
            0.18f, 0.77f, 1.00f,
            0.18f, 0.18f, 1.00f,
            0.77f, 0.18f, 1.00f,
            1.00f, 0.41f, 0.41f,
            1.00f, 0.18f, 0.18f,
            1.00f, 0.51f, 0.18f};


    int paletteLength = currentPalette.length;

    /**
     * Maps a colour index (0 to 8) to the indices allowed to follow it. chooseNeighbour,
     * refillSequence and rotateSequence read it.
     */
    Hashtable<Integer, ArrayList> nextIndexTable = new Hashtable(9);
    /**
     * Second transition table; useFirstTable picks between the two when segment sequences are
     * built.
     */
    Hashtable<Integer, ArrayList> nextIndexTableAlt = new Hashtable(9);

    /**
     * Palette colour of currentIndex, already multiplied by scale. The sweeping effects copy it
     * straight into colorData.
     */
    float currentColor[] = new float[3];
    float currentColorAlt[] = new float[3];

    /**
     * Colour index of each of the four tree segments, used by segment rotate and region shuffle.
     * Entry 3 is filled first, and each lower entry is a neighbour of the one above it.
     */
    int colorSequence[] = new int[4];
    boolean useFirstTable = true;

    /**
     * While set, the end of a fall and getCurrentColor treat the renderer as if manual mode were
     * off.
     */
    boolean frozen = false;
    /**
     * Set by setManualIndex and cleared by resetPalette. While it is set, pickColorComponent
     * returns the default colour at manualIndex.
     */
    boolean manualMode = false;
    int manualIndex = 0;

    /**
     * Remaining full turns of the spin effect; setMode(2) sets it to 2.
     */
    int cyclesLeft;
    /**
     * Offset added to the pulse's colour choice for each sector. Each 1 s pulse step sets it to a
     * random 0 to 7, and each speed switch increments it.
     */
    int cycleCount = 0;

    /**
     * Segment that stepSegmentRotate is sweeping, counting down from 3 to 0.
     */
    int segment = 3;

    /**
     * Front height for fall, rise and swirl, or elapsed seconds for the timed effects.
     */
    float position = cycleLength*2;
    /**
     * Seconds between colour steps in the timed effects. It toggles between a fast value and 1 at
     * each event.
     */
    float speed;
    /**
     * eventTimer counts up to nextEventTime, when a timed effect switches speed. cycleEnd is the
     * elapsed time at which that effect stops.
     */
    float eventTimer;
    float nextEventTime;
    /**
     * Vertical direction of a front: -1 moves it down and 1 moves it up. Only stepRise sets it to
     * 1.
     */
    float direction = -1;
    float cycleEnd;

    /**
     * Colour index the effects are showing. A value of -1 means none has been chosen yet, and
     * getCurrentColor renders that as black.
     */
    private int currentIndex = 0;

    /**
     * Sweep angle in radians. The spin, swirl and segment effects count it down from 2π; the pulse
     * adds to it instead.
     */
    float angle = (float) (2 * Math.PI);

    /**
     * Start and exclusive end point indices for four segments, stored as pairs: segment s spans
     * segmentBounds[2s] up to segmentBounds[2s+1].
     */
    int[] segmentBounds = new int[8];
    /**
     * Active effect, 1 to 8. Any other value makes update skip the colour step and leave colours
     * as they are.
     */
    int mode;

    /**
     * Colour index shown before currentIndex; getCurrentColor blends from it. A value of -1 makes
     * getCurrentColor fade in from black instead.
     */
    int previousIndex;

    // Progress of the running effect, clamped to 0..1 when read
    float progress;
    int colorBufferId;
    /**
     * Floats per point in colorData: red, green, blue and the a_Scale value.
     */
    int componentsPerVertex;

    public TreeLightsRenderer(TextureRenderer renderer, int vertexBufferId, int indexBufferId, int colorBufferId, boolean singleColor) {
        super(renderer);
        // Each call overwrites one paletteB entry. The defaults are copied after these calls, so
        // paletteBDefaults keeps the resolved colours.
        setColor(ColorResolver.resolve(context, com.norlano.ui.R.color.md_orange_300, 1f), 0);
        setColor(ColorResolver.resolve(context, com.norlano.ui.R.color.md_yellow_300, 1f), 1);
        setColor(ColorResolver.resolve(context, com.norlano.ui.R.color.md_green_300, 1f), 2);
        setColor(ColorResolver.resolve(context, com.norlano.ui.R.color.md_cyan_300, 1f), 3);
        setColor(ColorResolver.resolve(context, com.norlano.ui.R.color.md_blue_300, 1f), 4);
        setColor(ColorResolver.resolve(context, com.norlano.ui.R.color.md_purple_300, 1f), 5);
        setColor(ColorResolver.resolve(context, com.norlano.ui.R.color.md_red_300, 1f), 6);
        setColor(ColorResolver.resolve(context, com.norlano.ui.R.color.md_red_300, 1f), 7);
        setColor(ColorResolver.resolve(context, com.norlano.ui.R.color.md_orange_300, 1f), 8);

        initTransitionTables();

        for (int i = 0; i < paletteA.length; i++) {
            paletteADefaults[i] = paletteA[i];
            paletteBDefaults[i] = paletteB[i];
        }
        // Clears manualMode and copies A and B into the current palettes.
        resetPalette();
        // Only the working palettes are overwritten here, not the defaults, so a later
        // resetPalette brings back the multi-colour set.
        if (singleColor) {
            float treeColor[] = {1.00f, 0.51f, 0.18f};
            for (int i = 0; i < currentPalette.length / 3; i++) {
                for (int c = 0; c < 3; c++) {
                    paletteA[i*3 + c] = treeColor[c];
                    paletteB[i*3 + c] = treeColor[c];
                    currentPalette[i*3 + c] = treeColor[c];
                    currentPaletteAlt[i*3 + c] = treeColor[c];
                }
            }
        }
        // currentIndex is still 0 at this point, so (0 + i) % 3 reads the three components of
        // entry 0. It is set to -1 just after, so no colour counts as shown yet.
        for (int i = 0; i < 3; i++) {
            currentColor[i] = currentPalette[(currentIndex + i) % 3] * scale;
            currentColorAlt[i] = currentPaletteAlt[(currentIndex + i) % 3] * scale;
        }

        mode = 0;
        previousIndex = -1;
        currentIndex = -1;
        progress = 0;

        speed = 0.3f;
        nextEventTime = 5f;
        cycleEnd = 16f;
        eventTimer = 0;

        this.vertexBufferId = vertexBufferId;
        this.indexBufferId = indexBufferId;
        this.colorBufferId = colorBufferId;

        vertexShaderResId = com.norlano.lw.xmastree.R.raw.e_tree_vert;
        fragmentShaderResId = com.norlano.lw.xmastree.R.raw.e_tree_frag;
        // The first four attributes come from vertexBufferId, six floats per point; a_Color and
        // a_Scale come from colorBufferId, four floats per point.
        attributeNames = new String[] { "a_Position", "a_TimeOn", "a_TimeOffset", "a_TimeAux" , "a_Color", "a_Scale"};
        setAttributeSizes(new int[] { 3, 1, 1, 1, 3, 1});
        attributeLocations = new int[attributeNames.length];
        uniformNames = new String[] { "u_MVPMatrix", "u_HeightOfNearPlane", "u_Time" , "u_Texture"};
        uniformLocations = new int[uniformNames.length];

        vertexStride = 6;
        // 93 × 60 = 5580 points. vertexData holds 6 floats per point: x, y, z, a_TimeOn,
        // a_TimeOffset and a_TimeAux.
        vertexCount = 93 * 60;
        vertexData = new float[vertexStride * vertexCount];

        componentsPerVertex = 4;
        // 5580 × 4 = 22320 floats, which is 89280 bytes on the GPU.
        colorData = new float[componentsPerVertex * vertexCount];
        phases = new float[vertexCount];
        heights = new float[vertexCount];

        try {
            // Loading runs on its own thread; start does nothing until the loader sets
            // finishedLoading.
            new VertexDataLoader().start();
        } catch (Exception e) {

        }
    }

    /**
     * In manual mode this returns component index of the scaled default paletteA colour at
     * manualIndex; otherwise it returns currentColor[index]. a and b do not affect the result.
     */
    float pickColorComponent(int index, float a, float b) {
        if (manualMode) {
            return paletteADefaults[(manualIndex * 3 + index) % 24] * scale;
        } else {
            return currentColor[index];
        }
    }

    /**
     * Sweeps the current colour around the tree. angle falls at 1.5 rad/s, and every point whose
     * phase is at or above it takes currentColor. A full turn takes 2π / 1.5 ≈ 4.2 s and uses up
     * one of cyclesLeft. Between turns a new colour is picked; after the last turn the mode
     * returns to 0 and all scales go back to 1.
     */
    boolean stepSpin(float delta) {
        angle += -delta*1.5f;
        for (int i = 0; i < vertexCount; i++) {
            if (phases[i] >= angle) {
                colorData[i*4 + 0] = currentColor[0];
                colorData[i*4 + 1] = currentColor[1];
                colorData[i*4 + 2] = currentColor[2];
                if (phases[i] - angle < fadeWindow) {
                    // The scale goes from 3 at the sweep line down to 1 at fadeWindow past it.
                    // E.g. a gap of 0.175 gives (0.35 − 0.175) × 2 / 0.35 + 1 = 2.
                    colorData[i*4 + 3] = (fadeWindow - (phases[i] - angle)) * 2f / fadeWindow + 1f;
                } else {
                    colorData[i*4 + 3] = 1f;
                }
            } else {
                colorData[i*4 + 3] = 1f;
            }
            bufferDirty = true;
        }
        if (angle < 0) {
            angle = 2 * (float)Math.PI;
            cyclesLeft--;
            if (cyclesLeft == 0) {
                mode = 0;
                // An angle of 0 makes the progress line below report exactly 1 for the finished
                // spin.
                angle = 0;
                for (int i = 0; i < vertexCount; i++) {
                    colorData[i*4 + 3] = 1f;
                }
            } else {
                chooseNextIndex();
            }
            bufferDirty = true;
        }
        // Fraction of the current turn already swept: 0 at the start, 1 at the end.
        progress = (2*(float)Math.PI - angle)/(2*(float)Math.PI);
        return true;
    }

    /**
     * At each speed interval, recolours all points in runs of four colours around the tree and
     * shifts the runs on every step. The interval switches between 0.15 s and 1 s at random times,
     * and the effect ends after cycleEnd seconds.
     */
    boolean stepPulse(float delta) {
        position += delta;
        phaseTime += delta;
        eventTimer += delta;
        // On 1 s steps the pattern moves by 3.5 and cycleCount takes a new random value. On faster
        // steps it moves by 1.
        if (phaseTime > speed) {
            if (speed == 1) {
                angle += speed * 3.5f;
                cycleCount = (int)(Math.random() * 8);
            } else {
                angle += 1;
            }
            for (int i = 0; i < vertexCount; i++) {
                // Dividing by 0.31415927 (π/10) splits the circle into 20 sectors, and p % 4
                // cycles through four colours across them. E.g. phase 1.0, angle 3, cycleCount 5:
                // p = 3 + 8 + 3 = 14 and c = (5 + 2) % 8 = 7.
                int p = (int)(phases[i] / 0.31415927f) + 8 + (int) angle;
                int c = (cycleCount + p%4)%8;
                // applyIndex runs once per point, so after the loop currentIndex is the colour of
                // the last point.
                applyIndex(c);
                colorData[i*4 + 0] = currentColor[0];
                colorData[i*4 + 1] = currentColor[1];
                colorData[i*4 + 2] = currentColor[2];

            }
            phaseTime = 0;
            bufferDirty = true;
        }
        if (eventTimer > nextEventTime) {
            //Different speed
            cycleCount++;
            // speed is only ever assigned the literals 0.15f, 0.3f and 1f, so == compares exactly;
            // any value other than 0.15f switches to 0.15f.
            if (speed == 0.15f) {
                speed = 1f;
                nextEventTime = (float)Math.random() * 4 + 8;
            } else {
                speed = 0.15f;
                nextEventTime = (float)Math.random() * 2 + 5;
            }
            eventTimer = 0;
        }
        progress = 1;
        if (position > cycleEnd) {
            mode = 0;
        }
        return true;
    }

    /**
     * Lowers a front from cycleLength at 1.5 units/s and paints every point at or above it with
     * pickColorComponent's colour. Points within fadeWindow above the front get a raised scale.
     * Going from 5.25 to below -0.22 takes about 3.6 s.
     */
    boolean stepFall(float delta) {
        direction = -1;
        position += delta * 1.5f * direction;
        for (int i = 0; i < vertexCount; i++) {
            if (heights[i] >= position) {
                float r = (float) Math.random();
                float s = 1 - r;
                for (int j = 0; j < 3; j++) {
                    colorData[i * 4 + j] = pickColorComponent(j, r, s);
                }
                if (heights[i] - position < fadeWindow) {
                    colorData[i * 4 + 3] = (fadeWindow - (heights[i] - position)) * 2f / fadeWindow + 1f;
                } else {
                    colorData[i * 4 + 3] = 1f;
                }
                bufferDirty = true;
            }
        }
        progress = (cycleLength - position)/cycleLength;

        // At the end of the fall in manual mode, unless frozen, every palette entry becomes the
        // manual colour, so later effects keep showing it.
        if (position < resetThreshold) {
            mode = 0;//Stop at end
            if (manualMode && !frozen) {
                float tempColor[] = new float[3];
                for (int j = 0; j < 3; j++) {
                    tempColor[j] = paletteADefaults[(manualIndex * 3 + j) % 24];
                }
                for (int j = 0; j < currentPalette.length / 3; j++) {
                    for (int c = 0; c < 3; c++) {
                        paletteA[j * 3 + c] = tempColor[c];
                        paletteB[j * 3 + c] = tempColor[c];
                        currentPalette[j * 3 + c] = tempColor[c];
                        currentPaletteAlt[j * 3 + c] = tempColor[c];
                    }
                }
                // Rebuilds the scaled colours from the palette, which now holds a single colour.
                for (int i = 0; i < 3; i++) {
                    currentColor[i] = currentPalette[(currentIndex * 3 + i) % 24] * scale;
                    currentColorAlt[i] = currentPaletteAlt[(currentIndex * 3 + i) % 24] * scale;
                }
            }
        }

        return false;
    }

    /**
     * Lowers a band at 0.4 units/s while angle spins at 10.5 rad/s. Each point's height gap grows
     * with its angle behind the spinner, so the lit band forms a spiral. Only points whose
     * adjusted gap stays under fadeWindow get currentColor and a scale of up to 4; other points go
     * back to scale 1 but keep their colour. The run takes about (5.25 + 0.22) / 0.4 ≈ 13.7 s.
     */
    boolean stepSwirl(float delta) {
        position += 0.4f * delta * direction;
        angle -= delta * 10.5f;
        for (int i = 0; i < vertexCount; i++) {
            if (heights[i] >= position) {
                float d = heights[i] - position;
                float ang = (phases[i] - angle);
                if (d < fadeWindow) {
                    // (ang + 2π) % 2π maps the angle gap into 0..2π, so the added offset runs from
                    // 0 up to 0.2 × 0.35 × π × π ≈ 0.69. That is wider than the band, so points
                    // far behind the spinner are pushed out of it.
                    d = d + 0.2f * fadeWindow * (((ang + 2 * (float) Math.PI) % (2 * (float) Math.PI) ) / (2)) * (float) Math.PI;
                }

                if (d < fadeWindow) {
                    colorData[i * 4 + 3] = (fadeWindow - d) * 3f / fadeWindow + 1f;
                    colorData[i * 4 + 0] = currentColor[0];
                    colorData[i * 4 + 1] = currentColor[1];
                    colorData[i * 4 + 2] = currentColor[2];
                } else {
                    colorData[i * 4 + 3] = 1f;
                }
            } else {
                colorData[i * 4 + 3] = 1f;
            }
            bufferDirty = true;
        }
        if (angle < 0) {
            angle = 2 * (float)Math.PI;
        }
        // Clamps position at the threshold and stops the effect.
        if (position < resetThreshold) {
            position = resetThreshold;
            mode = 0;
        }
        progress = (cycleLength - position)/cycleLength;

        return true;
    }

    /**
     * Every speed seconds, moves the colour to a random neighbour from nextIndexTable and paints
     * all points with it (with the manual colour in manual mode). The interval toggles between 0.3
     * s and 1 s at random event times, and the effect ends after cycleEnd seconds.
     */
    boolean stepRandomSwap(float delta) {
        position += delta;
        phaseTime += delta;
        eventTimer += delta;
        if (phaseTime > speed) {

            chooseNeighbour();
            for (int i = 0; i < vertexCount; i++) {
                float r = (float) Math.random();
                float s = 1 - r;
                for (int j = 0; j < 3; j++) {
                    colorData[i * 4 + j] = pickColorComponent(j, r, s);
                }
            }
            phaseTime = 0;
            bufferDirty = true;
        }
        if (eventTimer > nextEventTime) {
            if (speed == 0.3f) {
                speed = 1f;
                nextEventTime = (float)Math.random() * 4 + 8;
            } else {
                speed = 0.3f;
                nextEventTime = (float)Math.random() * 2 + 5;
            }
            eventTimer = 0;
        }

        progress = 1;
        if (position > cycleEnd) {
            mode = 0;
        }
        return true;

    }

    /**
     * Sweeps the four segments one at a time, from 3 down to 0, each in the colour colorSequence
     * gives it. Even segments use the same test as the spin. Odd segments shift phase by π and
     * compare it against 2π − angle, so their sweep starts on the opposite side and runs the other
     * way. Each segment takes 2π / 4.5 ≈ 1.4 s.
     */
    boolean stepSegmentRotate(float delta) {
        angle -= 4.5f * delta;
        if (segment % 2 == 0) {
            for (int i = segmentBounds[segment*2]; i < segmentBounds[segment*2 + 1]; i++) {
                if (phases[i] >= angle) {
                    colorData[i * 4 + 0] = currentPalette[(colorSequence[segment] * 3 + 0)%24] * scale;
                    colorData[i * 4 + 1] = currentPalette[(colorSequence[segment] * 3 + 1)%24] * scale;
                    colorData[i * 4 + 2] = currentPalette[(colorSequence[segment] * 3 + 2)%24] * scale;

                    if (phases[i] - angle < fadeWindow) {
                        colorData[i * 4 + 3] = (fadeWindow - (phases[i] - angle)) * 2f / fadeWindow + 1f;
                    } else {
                        colorData[i * 4 + 3] = 1f;
                    }
                } else {
                    colorData[i * 4 + 3] = 1f;
                }
            }
        } else {
            for (int i = segmentBounds[segment*2]; i < segmentBounds[segment*2 + 1]; i++) {
                if ((phases[i] + (float) Math.PI) % (2*(float) Math.PI) <= 2*(float) Math.PI - angle) {
                    colorData[i * 4 + 0] = currentPalette[(colorSequence[segment] * 3 + 0)%24] * scale;
                    colorData[i * 4 + 1] = currentPalette[(colorSequence[segment] * 3 + 1)%24] * scale;
                    colorData[i * 4 + 2] = currentPalette[(colorSequence[segment] * 3 + 2)%24] * scale;
                    if (2 * (float) Math.PI - angle - (phases[i] + (float) Math.PI) % (2 * (float) Math.PI) < fadeWindow) {
                        // Same 3-to-1 scale ramp, measured as the distance of the shifted phase
                        // below 2π − angle.
                        colorData[i * 4 + 3] = (fadeWindow - (2 * (float) Math.PI - angle - (phases[i] + (float) Math.PI) % (2 * (float) Math.PI))) * 2 / fadeWindow + 1f;
                    } else {
                        colorData[i * 4 + 3] = 1f;
                    }
                } else {
                    colorData[i * 4 + 3] = 1f;
                }
            }
        }


        bufferDirty = true;
        // Only segment 1 reports its sweep fraction. refillSequence makes segment 1's colour
        // current, so getCurrentColor blends toward it.
        progress = segment == 1 ? (2*(float)Math.PI - angle)/(2*(float)Math.PI) : 1;

        if (angle < 0) {
            angle = 2 * (float)Math.PI;
            segment--;

            // After segment 0, segment is reset to 3 and the effect stops. refillSequence below
            // still runs, for segment 3.
            if (segment < 0) {
                segment = 3;
                mode = 0;
                for (int i = 0; i < vertexCount; i++) {
                    colorData[i * 4 + 3] = 1f;
                }
                bufferDirty = true;
            }
            // Picks the colour for the segment about to be swept, avoiding colours already used by
            // the segments above it.
            refillSequence(segment);
            if (segment == 1) {
                progress = 0;
            }

        }
        return true;
    }

    /**
     * Every speed seconds, advances colorSequence and paints each segment's points in that
     * segment's colour. A 1 s step picks all four colours again; a 0.15 s step shifts them down
     * one segment and adds a new colour for segment 3. Each speed switch also picks a transition
     * table at random.
     */
    boolean stepRegionShuffle(float delta) {
        position += delta;
        phaseTime += delta;
        eventTimer += delta;
        if (phaseTime > speed) {
            phaseTime = 0;
            rotateSequence(speed == 1f);
            for (int i = 0; i < 4; i++) {
                for (int j = segmentBounds[i*2]; j < segmentBounds[i*2 + 1]; j++) {
                    colorData[j * 4 + 0] = currentPalette[(colorSequence[i] * 3 + 0)%24] * scale;
                    colorData[j * 4 + 1] = currentPalette[(colorSequence[i] * 3 + 1)%24] * scale;
                    colorData[j * 4 + 2] = currentPalette[(colorSequence[i] * 3 + 2)%24] * scale;
                }
            }
            bufferDirty = true;
        }
        if (eventTimer > nextEventTime) {
            useFirstTable = Math.random() < 0.5;
            if (speed == 0.15f) {
                speed = 1f;
                nextEventTime = (float)Math.random() * 2 + 5;
            } else {
                speed = 0.15f;
                nextEventTime = (float)Math.random() * 4 + 8;
            }
            eventTimer = 0;
        }

        if (position > cycleEnd) {
            mode = 0;
        }
        progress = 1;
        return true;
    }

    /**
     * Runs a front down from cycleLength, painting points at or above it. Below resetThreshold it
     * picks a new colour and runs back up, painting points at or below it, so the new colour fills
     * from the bottom. Each leg takes about 3.6 s at 1.5 units/s.
     */
    boolean stepRise(float delta) {
        position += delta * 1.5f * direction;
        // The turn happens before painting, so the first upward step already uses the new colour.
        if (direction < 0 && position < resetThreshold) {
            direction = 1;
            chooseNextIndex();
        } else if (direction > 0 && position > cycleLength) {
            position = cycleLength;
            mode = 0;
        }
        if (direction < 0) {
            for (int i = 0; i < vertexCount; i++) {
                if (heights[i] >= position) {
                        int colorIndex = i*4;
                        colorData[colorIndex + 0] = currentColor[0];
                        colorData[colorIndex + 1] = currentColor[1];
                        colorData[colorIndex + 2] = currentColor[2];
                        if (heights[i] - position < fadeWindow) {
                            colorData[i * 4 + 3] = (fadeWindow - (heights[i] - position)) * 2f / fadeWindow + 1f;
                        } else {
                            colorData[i * 4 + 3] = 1f;
                        }
                    }
            }
        } else {
            for (int i = 0; i < vertexCount; i++) {
                if (heights[i] <= position) {
                    int colorIndex = i * 4;

                    colorData[colorIndex + 0] = currentColor[0];
                    colorData[colorIndex + 1] = currentColor[1];
                    colorData[colorIndex + 2] = currentColor[2];
                    if (position - heights[i] < fadeWindow) {
                        colorData[i * 4 + 3] = (fadeWindow - (position - heights[i])) * 2f / fadeWindow + 1f;
                    } else {
                        colorData[i * 4 + 3] = 1f;
                    }
                }
            }
        }
        bufferDirty = true;

        // Progress restarts near 0 when the front turns, which is then clamped to 0.
        // getCurrentColor therefore blends again toward the newly chosen colour.
        if (direction < 0) {
            progress = (cycleLength - position)/cycleLength;
        } else {
            progress = position/cycleLength;
        }
        return true;
    }

    /**
     * Picks a random colour index from 0 to 7 that differs from the current one; a repeat is moved
     * to the next index (e.g. current 7, draw 7 → 0). All four segment entries take the new index.
     */
    void chooseNextIndex() {
        int next = (int)(Math.random() * 8);
        if (next == currentIndex) {
            next = (next + 1)%8;
        }
        previousIndex = currentIndex;
        currentIndex = next;
        for (int i = 0; i < 3; i++) {
            currentColor[i] = currentPalette[(currentIndex * 3 + i) % 24] * scale;
            currentColorAlt[i] = currentPaletteAlt[(currentIndex * 3 + i) % 24] * scale;
        }
        for (int i = 0; i < 4; i++) {
            colorSequence[i] = currentIndex;
        }
    }

    /**
     * Makes index the current colour, and also the manual colour while manual mode is on. Sets
     * colorSequence entries 0 to 2 and leaves entry 3 as it was.
     */
    void applyIndex(int index) {
        previousIndex = currentIndex;
        currentIndex = index;
        if (manualMode) {
            manualIndex = index;
        }
        for (int i = 0; i < 3; i++) {
            currentColor[i] = currentPalette[(currentIndex * 3 + i) % 24] * scale;
            currentColorAlt[i] = currentPaletteAlt[(currentIndex * 3 + i) % 24] * scale;
        }
        for (int i = 0; i < 3; i++) {
            colorSequence[i] = currentIndex;
        }
    }

    /**
     * Moves to a random neighbour of currentIndex in nextIndexTable, or to 0 when no colour has
     * been chosen yet. currentIndex must be a key of the table, or get returns null.
     */
    void chooseNeighbour() {
        if (currentIndex >= 0) {
            ArrayList neighbourIndices = nextIndexTable.get(currentIndex);
            int next = (Integer) neighbourIndices.get((int) (Math.random() * neighbourIndices.size()));
            previousIndex = currentIndex;
            currentIndex = next;
        } else {
            previousIndex = 0;
            currentIndex = 0;
        }
        for (int i = 0; i < 3; i++) {
            currentColor[i] = currentPalette[(currentIndex * 3 + i) % 24] * scale;
            currentColorAlt[i] = currentPaletteAlt[(currentIndex * 3 + i) % 24] * scale;

        }
        for (int i = 0; i < 4; i++) {
            colorSequence[i] = currentIndex;
        }
    }

    /**
     * Picks colorSequence[i] from the neighbours of the colour above it; segment 3 uses
     * previousIndex, with -1 read as 0. Colours already in entries i+1 to 3 are skipped, and if
     * none are left it reuses colorSequence[3]. E.g. with i = 1, entries 2 and 3 set to 5 and 1,
     * and the first table, the candidates are {0, 1, 2} minus 5 and 1, which leaves {0, 2}.
     */
    void refillSequence(int i) {
        ArrayList nextIndices;
        if (previousIndex == -1) {
            previousIndex = 0;
        }

        if (i == 3) {
            // Works on a copy, so removing candidates leaves the table as it was.
            nextIndices = (ArrayList) nextIndexTable.get(previousIndex).clone();
        } else {
            if (useFirstTable) {
                nextIndices = (ArrayList) nextIndexTable.get(colorSequence[i+1]).clone();
            } else {
                nextIndices = (ArrayList) nextIndexTableAlt.get(colorSequence[i+1]).clone();
            }
        }

        ArrayList selection = new ArrayList(nextIndices);
        int nextIndex;
        for (int j = 3; j > i; j--) {
            for (int k = selection.size()-1; k >= 0; k--) {
                if ((Integer)selection.get(k) == colorSequence[j]) {
                    selection.remove(k);
                }
            }
        }
        nextIndex = colorSequence[3];
        if (selection.size() > 0) {
            nextIndex = (Integer) selection.get((int) (Math.random() * selection.size()));
        }
        colorSequence[i] = nextIndex;
        // Segment 1's colour also becomes currentIndex, which getCurrentColor blends toward while
        // segment 1 is swept.
        if (i == 1) {
            previousIndex = currentIndex;
            currentIndex = nextIndex;
        }
    }

    /**
     * Advances the four segment colours. With refillAll, every entry is picked again from 3 down
     * to 0. Otherwise the entries move down one, and entry 3 gets a neighbour of the old last
     * colour that differs from the other three. E.g. [2, 5, 0, 3] becomes [5, 0, 3, 3]; the first
     * table gives {0, 1, 6, 7} for 3, and removing 5, 0 and 3 leaves {1, 6, 7}.
     */
    void rotateSequence(boolean refillAll) {
        boolean finished = true;
        for (int i = 0; i < 3; i++) {
            if (colorSequence[3] != colorSequence[i]) {
                finished = false;
                break;
            }
        }

        if (refillAll) {
            for (int i = 3; i >= 0; i--) {
                refillSequence(i);
            }
        } else {
            for (int i = 0; i < 3; i++) {
                colorSequence[i] = colorSequence[i + 1];
            }
            ArrayList nextIndices;
            if (useFirstTable) {
                nextIndices = (ArrayList) nextIndexTable.get(colorSequence[3]).clone();
            } else {
                nextIndices = (ArrayList) nextIndexTableAlt.get(colorSequence[3]).clone();
            }
            ArrayList selection = new ArrayList(nextIndices);
            int nextIndex;
            for (int j = 0; j < 3; j++) {
                for (int k = selection.size()-1; k >= 0; k--) {
                    if ((Integer)selection.get(k) == colorSequence[j]) {
                        selection.remove(k);
                    }
                }
            }

            // If every neighbour is already on screen, the colour of segment 0 is reused.
            nextIndex = colorSequence[0];
            if (selection.size() > 0) {
                nextIndex = (Integer) selection.get((int) (Math.random() * selection.size()));
            }
            colorSequence[3] = nextIndex;
        }
        previousIndex = currentIndex;
        // The reported colour follows segment 1.
        currentIndex = colorSequence[1];
    }

    /**
     * Records the point range [a, b) for segment index. b must not exceed the point count, because
     * the step methods index phases and colorData over this range.
     */
    void setSegment(int index, int a, int b) {
        segmentBounds[index*2 + 0] = a;
        segmentBounds[index*2 + 1] = b;

        float maxHeight = 0;
        float minHeight = 20;
        for (int i = a; i < b; i++) {
            if (maxHeight < heights[i]) {
                maxHeight = heights[i];
            }
            if (minHeight > heights[i]) {
                minHeight = heights[i];
            }
        }
    }

    /**
     * Binds the vertex buffer for position and timing (24-byte stride) and the colour buffer for
     * colour and scale (16-byte stride), then draws every point. Any pending colour data is
     * uploaded first. Nothing is drawn until start() has succeeded.
     */
    public void draw(float[] mvpMatrix) {
        if (!started) {
            return; //Not initialized yet
        }

        //Bind texture
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureIds[0]);

        // Add program to OpenGL
        GLES20.glUseProgram(programId);

        // Prepare the point coordinate data
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vertexBufferId);

        GLES20.glEnableVertexAttribArray(attributeLocations[0]);
        GLES20.glVertexAttribPointer(attributeLocations[0], 3, GLES20.GL_FLOAT, false, 24, 0);

        GLES20.glEnableVertexAttribArray(attributeLocations[1]);
        GLES20.glVertexAttribPointer(attributeLocations[1], 1, GLES20.GL_FLOAT, false, 24, 12);
        // A location of -1 means the program has no active a_TimeOffset, so that attribute is
        // skipped.
        if (attributeLocations[2] != -1) {
            GLES20.glEnableVertexAttribArray(attributeLocations[2]);
            GLES20.glVertexAttribPointer(attributeLocations[2], 1, GLES20.GL_FLOAT, false, 24, 16);
        }
        GLES20.glEnableVertexAttribArray(attributeLocations[3]);
        GLES20.glVertexAttribPointer(attributeLocations[3], 1, GLES20.GL_FLOAT, false, 24, 20);

        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, colorBufferId);
        //Only send data when necessary
        if (subUploadPending) {
            subUploadPending = false;
            // Writes 89280 bytes into storage that fillColorBuffer has already sized to match.
            GLES20.glBufferSubData(GLES20.GL_ARRAY_BUFFER, 0, componentsPerVertex * Float.BYTES * vertexCount, colorBuffer);
        }

        GLES20.glEnableVertexAttribArray(attributeLocations[4]);
        GLES20.glVertexAttribPointer(attributeLocations[4], 3, GLES20.GL_FLOAT, false, 16, 0);
        GLES20.glEnableVertexAttribArray(attributeLocations[5]);
        GLES20.glVertexAttribPointer(attributeLocations[5], 1, GLES20.GL_FLOAT, false, 16, 12);

        // Set the ModelViewProjection matrix in the shader.
        GLES20.glUniformMatrix4fv(uniformLocations[0], 1, false, mvpMatrix, 0);
        //Set the height of the near plane
        GLES20.glUniform1f(uniformLocations[1], nearPlaneHeight);
        GLES20.glUniform1f(uniformLocations[2], (float)elapsedTime);
        // The sampler reads texture unit 0.
        GLES20.glUniform1i(uniformLocations[3], 0);

        // Draw the points.
        GLES20.glDrawArrays(GLES20.GL_POINTS, 0, vertexCount);
        unbind();
    }

    public void setIndex(int index) {
    }

    public void setFrozen(boolean frozen) {
        this.frozen = frozen;
    }

    /**
     * Returns the manual colour while manual mode is on; otherwise returns the effect's colour,
     * which may be -1.
     */
    public int getIndex() {
        return manualMode ? manualIndex : currentIndex;
    }

    public int getMode() {
        return mode;
    }

    /**
     * Scaled palette value. index wraps over the first eight entries through % 24.
     */
    public float getPaletteComponent(int index, int component) {
        return currentPalette[(index*3 + component)%24] * scale;
    }

    /**
     * Returns an unscaled colour at 0.6 of palette brightness. Progress, clamped to 0..1, blends
     * from previousIndex's colour to currentIndex's, or fades in from black when there is no
     * previous colour. In manual mode (not frozen), a fall blends toward the manual default colour
     * and other modes hold the previous colour. E.g. previous 1.0, current 0.2, progress 0.5: (1.0
     * − 0.8 × 0.5) × 0.6 = 0.36.
     */
    public float[] getCurrentColor() {
        float[] color = new float[3];
        float blend = progress;
        if (blend < 0) {
            blend = 0;
        }
        if (blend > 1) {
            blend = 1;
        }
        if (manualMode && !frozen) {
            for (int i = 0; i < 3; i++) {
                if (currentIndex < 0) {
                    color[i] = 0;
                    continue;
                }
                if (mode == 1 &&
                        previousIndex != -1) {
                    color[i] = (currentPalette[(previousIndex*3 + i)%24] - (currentPalette[(previousIndex*3 + i)%24] - paletteADefaults[(manualIndex*3 + i)%24]) * blend ) * 0.6f;
                } else {
                    color[i] = previousIndex == -1 ? (currentPalette[(currentIndex*3 + i)%24] * 0.6f * blend) : (currentPalette[(previousIndex*3 + i)%24] * 0.6f);
                }
            }
        } else {
            for (int i = 0; i < 3; i++) {
                if (currentIndex < 0) {
                    color[i] = 0;
                    continue;
                }
                color[i] = previousIndex == -1 ? (currentPalette[(currentIndex*3 + i)%24] * 0.6f * blend) : (currentPalette[(previousIndex*3 + i)%24] - (currentPalette[(previousIndex*3 + i)%24] - currentPalette[(currentIndex*3 + i)%24]) * blend ) * 0.6f;
            }
        }
        return color;
    }

    /**
     * colorIndex is the starting colour index for modes 1..4; the other modes ignore it.
     */
    public void setMode(int mode, int colorIndex) {
        // Each branch resets the state its step method reads. Fall, rise and swirl start at
        // cycleLength moving down; spin gets two turns. Modes 6 to 8 restart their clocks and run
        // for a random 16 to 20 s. Any other mode value only stops the animation.
        this.mode = mode;

        if (this.mode == 1) {//Fall
            this.position = cycleLength;
            direction = -1;
            progress = 0;
            applyIndex(colorIndex);
        }
        if (this.mode == 2) {//Spin
            cyclesLeft = 2;
            angle = (float)(2 * Math.PI);
            progress = 0;
            applyIndex(colorIndex);
        }
        if (this.mode == 3) {//Rise
            this.position = cycleLength;
            direction = -1;
            progress = 0;
            applyIndex(colorIndex);
        }
        if (this.mode == 4) {//Swirl
            direction = -1;
            angle = (float)(2 * Math.PI);
            this.position = cycleLength;
            progress = 0;
            applyIndex(colorIndex);
        }
        if (this.mode == 5) {//Segment rotate
            angle = (float)(2 * Math.PI);
            segment = 3;
            progress = 1;
            useFirstTable = Math.random() < 0.5;
            // Picks segment 3's colour before the first sweep.
            refillSequence(segment);
        }
        if (this.mode == 6) {//Random swap
            this.position = 0;
            phaseTime = 0;
            eventTimer = 0;
            cycleEnd = (float)(Math.random() * 4 + 16);
            // A 1 s interval that is already set is kept, so the effect can start on the slow
            // interval.
            if (speed != 1) {
                speed = 0.3f;
            }
            progress = 1;
        }
        if (this.mode == 7) {//Region shuffle
            if (speed != 1) {
                speed = 0.15f;
            }
            this.position = 0;
            phaseTime = 0;
            eventTimer = 0;
            cycleEnd = (float)(Math.random() * 4 + 16);
            progress = 1;
            useFirstTable = Math.random() < 0.5;
        }
        if (this.mode == 8) {//Pulse
            if (speed != 1) {
                speed = 0.15f;
            }
            this.position = 0;
            phaseTime = 0;
            eventTimer = 0;
            cycleEnd = (float)(Math.random() * 4 + 16);
            progress = 1;
        }
    }

    /**
     * Restores all four palettes from the defaults and leaves manual mode. currentColor keeps its
     * old value until the next index change.
     */
    public void resetPalette() {
        manualMode = false;
        for (int i = 0; i < paletteA.length; i++) {
            paletteA[i] = paletteADefaults[i];
            paletteB[i] = paletteBDefaults[i];
            currentPalette[i] = paletteA[i];
            currentPaletteAlt[i] = paletteB[i];
        }
    }

    public boolean isManualMode() {
        return manualMode;
    }

    public void setManualIndex(int i) {
        // i is used as a colour index into paletteADefaults with % 24. pickColorComponent uses it
        // at once; getCurrentColor uses it only when not frozen.
        manualIndex = i;
        manualMode = true;
    }

    /**
     * Runs loadVertexData on its own thread, then sets finishedLoading so that start() can
     * proceed.
     */
    private class VertexDataLoader extends Thread {
        @Override
        public void run() {
            loadVertexData();
            // Set only after every array has been written, so start() copies complete colour data.
            finishedLoading = true;
            manager.requestRefresh();
        }

        /**
         * Reads the raw resource: a first line of eight integers giving the four segment ranges,
         * then one line per point with x, y, z and an optional fourth value. Each point gets a
         * random a_TimeOn from 1 to 2, a_TimeOffset from 0 to 2, black colour with scale 1, a
         * phase and a height.
         */
        void loadVertexData() {
            for (int i = 0; i < vertexData.length; i++) {
                vertexData[i] = 0;
            }
            InputStream vectorInputStream =
                    context.getResources().openRawResource(com.norlano.lw.xmastree.R.raw.vertexdatatree);
            InputStreamReader vectorInputStreamReader =
                    new InputStreamReader(vectorInputStream);
            BufferedReader vectorBufferedReader =
                    new BufferedReader(vectorInputStreamReader);
            String nextLine;
            float vHeight = 0;

            int[] bounds = new int[8];
            try {
                int i = 0;
                String s = vectorBufferedReader.readLine();
                // If this line cannot be parsed, the outer catch skips all point lines and bounds
                // stay zero, which leaves every segment empty.
                String[] ss = s.split(",");
                for (int j = 0; j < 8; j++) {
                    bounds[j] = Integer.valueOf(ss[j]);
                }
                while ( (nextLine = vectorBufferedReader.readLine()) != null) {
                    String[] parts = {"10000.0", "10000.0", "10000.0", "0.0"};
                    try {
                        parts = nextLine.split(",");
                    } catch (Exception e) {
                    }
                    try {
                        for (int j = 0; j < 3; j++) {
                            vertexData[i * vertexStride + j] = Float.valueOf(parts[j]);
                        }
                    } catch (Exception e) {
                        // Unparsable coordinates place the point at 10000 on each axis.
                        for (int j = 0; j < 3; j++) {
                            vertexData[i * vertexStride + j] = 10000;
                        }
                    }
                    // parts[1] is parsed outside a try. A bad second field therefore ends the loop
                    // through the outer catch, and the later points stay zero.
                    if (vHeight > Float.valueOf(parts[1])) {
                        vHeight = Float.valueOf(parts[1]);
                    }
                    try {
                        vertexData[i * vertexStride + 5] = Float.valueOf(parts[3]);
                    } catch (Exception e) {
                        // If the fourth value is missing or bad, a_TimeAux defaults to 1.
                        vertexData[i * vertexStride + 5] = 1f;
                    }
                    vertexData[i*vertexStride + 3] = 1 + (float) Math.random() * 1;
                    vertexData[i*vertexStride + 4] = (float) Math.random() * 2;//time offset
                    colorData[i*componentsPerVertex + 0] = 0f;
                    colorData[i*componentsPerVertex + 1] = 0f;
                    colorData[i*componentsPerVertex + 2] = 0f;
                    colorData[i*componentsPerVertex + 3] = 1f;
                    // atan2(x, z) lies in -π..π; adding 3π/2 and taking % 2π gives 0..2π. E.g. x =
                    // 0, z = 1 gives atan2 = 0 and a phase of 3π/2.
                    phases[i] = (float)((Math.atan2(vertexData[i * vertexStride + 0], vertexData[i * vertexStride + 2]) + Math.PI + Math.PI/2) % (2 * Math.PI));
                    heights[i] = vertexData[i * vertexStride + 1];
                    // More than 5580 point lines would run past the arrays and end reading through
                    // the outer catch.
                    i++;
                }
            } catch (Exception e) {
            } finally {
                try {
                    vectorBufferedReader.close();
                } catch (Exception e) {
                }
            }

            // Segments are set after the points so that setSegment can read their heights.
            setSegment(0, bounds[0], bounds[1]);
            setSegment(1, bounds[2], bounds[3]);
            setSegment(2, bounds[4], bounds[5]);
            setSegment(3, bounds[6], bounds[7]);

            bufferDirty = true;
        }
    }

    @Override
    public void update(double timeslice) {
        // Runs the active effect's step, then copies colorData into colorBuffer if it changed and
        // flags it for draw to upload. Returning before start() succeeds also keeps the null
        // colorBuffer from being touched.
        if (!started) {
            return;
        }
        super.update(timeslice);

        float delta = (float) timeslice;
        // Mode 0 and any value outside 1 to 8 fall to default and leave colours unchanged.
        switch (mode) {
            default:
                break;
            case 1:
                stepFall(delta);
                break;
            case 2:
                stepSpin(delta);
                break;
            case 3:
                stepRise(delta);
                break;
            case 4:
                stepSwirl(delta);
                break;
            case 5:
                stepSegmentRotate(delta);
                break;
            case 6:
                stepRandomSwap(delta);
                break;
            case 7:
                stepRegionShuffle(delta);
                break;
            case 8:
                stepPulse(delta);
                break;
        }

        if (bufferDirty) {
            colorBuffer.clear();
            colorBuffer.put(colorData, 0, colorData.length);
            //Reset the buffer to start of the colour array data
            colorBuffer.flip();
            bufferDirty = false;
            subUploadPending = true;
        }
    }

    @Override
    public boolean start() {
        // Until the loader has finished, this returns started without doing anything, and once
        // started it does nothing more. Otherwise it creates the direct native-order buffer that
        // GL reads, fills it from colorData and allocates the GL buffer from it.
        if (!finishedLoading || started) {
            return started;
        }
        super.start();
        colorBuffer = ByteBuffer.allocateDirect(colorData.length * Float.BYTES).order(
                ByteOrder.nativeOrder()).asFloatBuffer();

        colorBuffer.clear();
        colorBuffer.put(colorData, 0, colorData.length);
        //Reset the buffer to start of the colour array data
        colorBuffer.flip();

        fillColorBuffer();
        return started;
    }

    /**
     * A new GL context: the colour buffer gets a new id, filled again once the layer has started.
     */
    @Override
    public void reload() {
        super.reload();
        int[] ids = new int[1];
        // The new id gets storage only when started, because colorBuffer exists only from start()
        // onward.
        GLES20.glGenBuffers(1, ids, 0);
        colorBufferId = ids[0];
        if (started) {
            fillColorBuffer();
        }
    }

    void fillColorBuffer() {
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, colorBufferId);
        // Allocates the full colour buffer; draw only updates it with glBufferSubData after this.
        GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, colorData.length * Float.BYTES, colorBuffer, GLES20.GL_DYNAMIC_DRAW);
        // Unbinds so later GL_ARRAY_BUFFER calls do not target the colour buffer.
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
    }

    /**
     * Each key from 0 to 8 lists the colour indices allowed to follow it. Readers either copy a
     * list before removing from it or only read it, so the lists stay as set here.
     */
    void initTransitionTables() {
        nextIndexTable.put(0, new ArrayList(Arrays.asList(2, 3, 4, 5)));
        nextIndexTable.put(1, new ArrayList(Arrays.asList(3, 4, 5)));
        nextIndexTable.put(2, new ArrayList(Arrays.asList(0, 5, 6, 7)));
        nextIndexTable.put(3, new ArrayList(Arrays.asList(0, 1, 6, 7)));
        nextIndexTable.put(4, new ArrayList(Arrays.asList(0, 1, 6, 7)));
        nextIndexTable.put(5, new ArrayList(Arrays.asList(0, 1, 2)));
        nextIndexTable.put(6, new ArrayList(Arrays.asList(2, 3, 4)));
        nextIndexTable.put(7, new ArrayList(Arrays.asList(2, 3, 4)));
        nextIndexTable.put(8, new ArrayList(Arrays.asList(2, 3, 4, 5)));

        nextIndexTableAlt.put(0, new ArrayList(Arrays.asList(1, 6, 7)));
        nextIndexTableAlt.put(1, new ArrayList(Arrays.asList(0, 6, 7)));
        nextIndexTableAlt.put(2, new ArrayList(Arrays.asList(1, 3, 4)));
        nextIndexTableAlt.put(3, new ArrayList(Arrays.asList(2, 4, 5)));
        nextIndexTableAlt.put(4, new ArrayList(Arrays.asList(2, 3, 5)));
        nextIndexTableAlt.put(5, new ArrayList(Arrays.asList(4, 7)));
        nextIndexTableAlt.put(6, new ArrayList(Arrays.asList(7, 0, 1)));
        nextIndexTableAlt.put(7, new ArrayList(Arrays.asList(6, 0, 1, 5)));
        nextIndexTableAlt.put(8, new ArrayList(Arrays.asList(1, 6, 7)));

    }

    /**
     * Writes the first three values of color into paletteB entry index; paletteA is not touched.
     */
    void setColor(float[] color, int index) {
        for (int i = 0; i < 3; i++) {
            paletteB[index * 3 + i] = color[i];
        }

    }
}
