/*
 * Renders an animated scene of a star, tree lights, snow, sparkles and a glow pass with OpenGL ES
 * 2.0. The camera either follows keyframed tracks or is driven by the tilt values passed to
 * onPointer. Each frame, update either shows the loading intro through renderScene, or calls tick
 * and then rebindDefaultFramebuffer: tick advances animation, color transitions and matrices, and
 * rebindDefaultFramebuffer draws the layers in a fixed blend order. The glow is drawn into a small
 * offscreen texture by drawLightBlend and stretched over the screen; when that buffer cannot be
 * made, it is drawn straight into the frame instead. Setup runs in onInit: onSetup loads textures,
 * buildScenes builds the camera tracks, then initBuffers creates the sub-renderers and hands them
 * their textures.
 */
package app.settings;

import android.media.AudioManager;
import android.media.SoundPool;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.util.Log;

import java.nio.IntBuffer;

import app.render.RenderHost;
import motion.MotionController;
import render.TextureRenderer;
import texture.TextureLoader;
import app.tree.render.FadeProgram;
import app.tree.render.FloorSparksProgram;
import app.tree.render.LoadingProgram;
import app.tree.render.RainLightProgram;
import app.tree.render.SnowFloorRenderer;
import app.tree.render.SnowRenderer;
import app.tree.render.SparkleRenderer;
import app.tree.render.StarIlluminationRenderer;
import app.tree.render.StarLightRenderer;
import app.tree.render.StarRenderer;
import app.tree.render.TreeLightsRenderer;
import app.tree.render.UpscalingRenderer;

/**
 * Relies on TextureRenderer for update, bindFramebuffer, prepareFrame, elapsedTime and the default
 * framebuffer id; the fields below are shared state read and written by tick, updateCamera and
 * rebindDefaultFramebuffer on every frame.
 */
public class XmasTreeRenderer extends TextureRenderer {
    /**
     * Un-boosted ornament color at the start of a color transition; tick blends from it toward the
     * target triple in treeColors.
     */
    float[] baseColor;
    int lastHeight;
    /**
     * Second value of the active camera pose (cameraParams[1]). Glow and snow intensity are
     * lightScale * 2 * lightStrength, e.g. 1.5 * 2 * 1.0 = 3.0.
     */
    float lightScale;
    /**
     * Phase in radians of the running animation: 0 to 2π over 8 s in animMode 1, 0 to 10π in
     * animMode 2. updateMatrices also uses it to spin the star.
     */
    float animPhase;
    int fboHeight;
    int viewHeight;
    /**
     * Keyframed camera used while cameraMode is 0. It is created in buildScenes, so the public
     * setters that call it need onInit to have run first.
     */
    MotionController sceneCamera;
    /**
     * Field of view the projection was last built for; updateCamera rebuilds the projection only
     * when the pose's field of view differs from it.
     */
    float lastFov;
    /**
     * Factor applied to tilt input; setCameraMode sets it from speedIndex to 0.4, 0.55 or 1.0.
     */
    private float speedScale;
    /**
     * Set in onInit from the package name. In this build hitTestStar leaves nextColor unchanged,
     * and the multicolor setters rewrite treeColors.
     */
    boolean isLite;
    int lastWidth;
    /**
     * Index of a triple in treeColors (0 to 8) that the tree shows when no transition runs.
     */
    int currentColor;
    SnowRenderer snowParticles;
    StarIlluminationRenderer starIlluminationRenderer;
    SparkleRenderer sparkleRenderer;
    TreeLightsRenderer treeRenderer;
    StarRenderer starRenderer;
    RainLightProgram rainLightRenderer;
    LoadingProgram loadingRenderer;
    FadeProgram fadeRenderer;
    /**
     * Vertical offset of the star. During the intro it starts at 2.5 and falls 0.5 per second;
     * afterwards it is (starSize - 1.25) * 0.5, which stays within -0.125 to 0.125.
     */
    float starHeight;
    private SoundPool soundPool;
    private float[] identityMatrix;
    int soundId;
    /**
     * True only while the offscreen glow framebuffer is complete; while false the glow is drawn
     * directly into the frame.
     */
    private boolean lightTextureReady;
    /**
     * Star scale. It bobs between 1.0 and 1.5 from elapsedTime and is held at 1.5 through the
     * middle of a color transition.
     */
    float starSize;
    /**
     * Camera tracks, in the order in which setSceneFlags reads its flags. SCENE_MANUAL holds the
     * rest track that buildScenes builds first.
     */
    public enum SceneKind {
        SCENE_STATIC_FRONT_NEAR,
        SCENE_STATIC_STAR,
        SCENE_STATIC_TOP,
        SCENE_STATIC_BOTTOM,
        SCENE_FLY_NEAR_AROUND,
        SCENE_FLY_TOP,
        SCENE_FLY_FAR_ARROUND,
        SCENE_FLY_NEAR_ARROUND,
        SCENE_FLY_FAR,
        SCENE_FLY_BOTTOM_TOP,
        SCENE_MANUAL
    }
    float cameraOffsetY;
    float cameraOffsetZ;
    StarLightRenderer starLightRenderer;
    /**
     * Nine RGB triples. colorCount equals its length divided by 3, and every color index in this
     * class selects a triple from it.
     */
    float[] treeColors;
    private float[] lookMatrix;
    float[] ornamentColor;
    /**
     * Copy of the initial treeColors, which restoreTreeColors copies back after
     * applyMonochromeColors has overwritten them.
     */
    final float[] defaultColors = {1.0F, 0.51F, 0.37F, 1.0F, 0.8F, 0.2F, 0.47F, 1.0F, 0.27F, 0.21F, 0.85F, 1.0F, 0.21F, 0.41F, 1.0F, 0.67F, 0.21F, 1.0F, 1.0F, 0.45F, 0.45F, 1.0F, 0.3F, 0.3F, 1.0F, 0.36F, 0.21F};
    float[] cameraTarget;
    int lightTexture;
    private float[] bulbMatrix;
    private float[] mvpMatrix;
    UpscalingRenderer upscalingRenderer;
    int fboWidth;
    boolean runIntro;
    /**
     * Pose values written by updateCamera: [0] is the field of view in degrees, and [1] is the
     * value copied into lightScale.
     */
    float cameraParams[];
    private float[] viewProjectionMatrix;
    int snowTexture;
    float cameraDistance;
    int pendingColor;
    float ornamentOffset;
    float treeOffsetY;
    float treeOffsetX;
    float cameraYawOffset;
    float cameraYaw;
    int[] snowflakeTextures;
    int[] depthTextureIds;
    /**
     * 0 uses sceneCamera. setCameraMode otherwise stores cameraType + 1: in updateCamera, 2 orbits
     * with tilt, 3 builds an off-axis frustum, and other values use a plain offset.
     */
    int cameraMode;
    FloorSparksProgram floorSparksRenderer;
    float cameraRoll;
    private float[] starMatrix;
    int[] lightTextureIds;
    SnowFloorRenderer snowFloorRenderer;
    int[] spareFramebufferIds;
    /**
     * Previous pick among states 1 to 4, kept so that tick does not pick the same state twice in a
     * row.
     */
    int lastAnimState;
    private float[] modelMatrix;
    int sparkleTexture;
    /**
     * Color chosen through setColor or a star tap. The value 100 means palette mode, in which
     * hitTestStar returns -1.
     */
    int selectedColor;
    /**
     * Previous pick among states 5, 6 and 8, which tick uses to avoid repeating a pick.
     */
    int lastNextState;
    /**
     * Camera position in world space, derived from lookMatrix at the end of updateCamera; its w
     * entry stays 0.
     */
    float cameraPosition[];
    int loadingTexture;
    /**
     * Makes tick rebuild the glow framebuffer on its next run even if the surface size has not
     * changed.
     */
    private boolean needsLayout;
    private float[] shadowMatrix;
    /**
     * Light sequence state handed to treeRenderer.setMode. tick moves it through states 1 to 8
     * whenever the tree renderer reports mode 0 and no color transition runs.
     */
    int animState;
    /**
     * Length in pixels of the glow buffer's short side; its long side keeps the screen's aspect
     * ratio.
     */
    int baseFboSize;
    /**
     * Number of color transitions, 2 to 4, that tick lets pass before it leaves states 1, 2 or 4
     * for 5, 6 or 8.
     */
    int animCountdown;
    double tiltX;
    private float[] inverseViewRotation;
    float tiltDegY;
    float[] starColor;
    double tiltY;
    float[] starlightColor;
    float[] paletteColor;
    private float[] inverseMatrix;
    /**
     * 0 is idle, 1 is the opening 8-second spin, and 2 is a color transition that ends by copying
     * nextColor into currentColor.
     */
    int animMode;
    float fovDegrees;
    int snowTintMode;
    int nextColor;
    boolean soundOn;
    int[] framebufferIds;
    boolean sceneEnded;
    private float[] treeLightsMatrix;
    float animTime;
    int cameraIndex;
    int starlightTexture;
    /**
     * When 0, tick turns every countdown-driven pick into state 6.
     */
    int allowSpecial;
    /**
     * Stream of the last tap sound, stopped before a new one starts; 0 means no tap sound has
     * played yet.
     */
    int soundStreamId;
    float swayOffset;
    /**
     * Number of triples in treeColors; random color picks wrap modulo this count.
     */
    int colorCount;
    private float[] projectionMatrix;
    float tiltDegX;
    int starTexture;
    int viewWidth;
    private float[] normalMatrix;
    boolean ready;
    float cameraPitch;
    /**
     * Opacity of the black cover over the scene at the end of the intro; renderScene lowers it
     * from 1 to 0.
     */
    float fadeAlpha;
    int introDone;
    private float[] rotationMatrix;
    boolean introRunning;
    /**
     * 0 while the star drops, 1 once it has landed, and 2 once elapsedTime passes 20 seconds.
     */
    int introState;
    int introSpecialFlag;
    /**
     * Seconds spent in renderScene; the loading screen starts to fade once this reaches 1.5.
     */
    float introTimer;
    /**
     * Negated height from setCameraHeight, subtracted from the view's vertical offset in manual
     * camera modes.
     */
    float cameraShiftY;
    /**
     * Holds -2.5 times the setting passed to setCameraDistance; updateCamera adds it to the view
     * depth.
     */
    float cameraShiftZ;
    /**
     * Setting plus 0.5; it multiplies the intensity of the glow and the snow.
     */
    float lightStrength;


    public XmasTreeRenderer(RenderHost renderHost) {
        super(renderHost);
        this.snowflakeTextures = new int[4];
        this.ready = false;
        this.soundStreamId = 0;
        // Placeholder size that stays in use until applyPendingUpdate stores the real view size.
        this.viewWidth = 768;
        this.viewHeight = 1280;
        this.identityMatrix = new float[16];
        this.lookMatrix = new float[16];
        this.modelMatrix = new float[16];
        this.normalMatrix = new float[16];
        this.projectionMatrix = new float[16];
        this.viewProjectionMatrix = new float[16];
        this.shadowMatrix = new float[16];
        this.bulbMatrix = new float[16];
        this.starMatrix = new float[16];
        this.treeLightsMatrix = new float[16];
        this.mvpMatrix = new float[16];
        this.rotationMatrix = new float[16];
        this.inverseMatrix = new float[16];
        // Color 8 is the last triple in treeColors. animMode 1 below makes the first ticks run the
        // opening spin.
        this.currentColor = 8;
        this.animMode = 1;
        this.nextColor = 8;
        this.animPhase = 0.0F;
        this.animTime = 0.0F;
        this.cameraTarget = new float[3];
        this.baseFboSize = 256;
        this.fboWidth = 64;
        this.fboHeight = 64;
        this.lastWidth = 64;
        this.lastHeight = 64;
        this.baseColor = new float[3];
        this.treeColors = new float[]{1.0F, 0.51F, 0.37F, 1.0F, 0.8F, 0.2F, 0.47F, 1.0F, 0.27F, 0.21F, 0.85F, 1.0F, 0.21F, 0.41F, 1.0F, 0.67F, 0.21F, 1.0F, 1.0F, 0.45F, 0.45F, 1.0F, 0.3F, 0.3F, 1.0F, 0.36F, 0.21F};
        this.colorCount = 9;
        this.ornamentColor = new float[3];
        this.paletteColor = new float[3];
        this.starlightColor = new float[3];
        this.starColor = new float[3];
        this.cameraPosition = new float[4];
        this.inverseViewRotation = new float[16];
        this.fovDegrees = 35.0F;
        this.cameraParams = new float[2];
        this.lastFov = 35.0F;
        // Set so that the first tick builds the glow buffer even if the size checks would not
        // trigger it.
        this.needsLayout = true;
        this.speedScale = 1.0F;
        this.isLite = true;
        this.fadeAlpha = 1.0F;
        this.soundOn = true;
        this.tiltX = 0.0D;
        this.tiltY = 0.0D;
        this.tiltDegX = 0.0F;
        this.tiltDegY = 0.0F;
        this.cameraRoll = 0.0F;
        this.cameraYaw = 0.0F;
        this.cameraPitch = -1.0F;
        this.sceneEnded = false;
        this.pendingColor = 0;
        // runIntro keeps update on the loading path until renderScene clears it.
        this.introRunning = true;
        this.runIntro = true;
        this.introTimer = 0.0F;
    }


    // Fills a perspective projection matrix; the angle factor is pi / 360 (half of the field of view in radians).
    public static void setPerspective(float[] matrix, int offset, float fovy, float aspect, float near, float far) {
        // focal is the cotangent of half the field of view; 35° gives 1 / tan 17.5° ≈ 3.17.
        // depthScale is negative because near < far, so after the w divide z = -near maps to -1
        // and z = -far maps to +1.
        float focal = 1.0F / (float) Math.tan(fovy * 0.008726646259971648D);
        float depthScale = 1.0F / (near - far);
        matrix[offset + 0] = focal / aspect;
        matrix[offset + 1] = 0.0F;
        matrix[offset + 2] = 0.0F;
        matrix[offset + 3] = 0.0F;
        matrix[offset + 4] = 0.0F;
        matrix[offset + 5] = focal;
        matrix[offset + 6] = 0.0F;
        matrix[offset + 7] = 0.0F;
        matrix[offset + 8] = 0.0F;
        matrix[offset + 9] = 0.0F;
        matrix[offset + 10] = (far + near) * depthScale;
        matrix[offset + 11] = -1.0F;
        matrix[offset + 12] = 0.0F;
        matrix[offset + 13] = 0.0F;
        matrix[offset + 14] = far * 2.0F * near * depthScale;
        matrix[offset + 15] = 0.0F;
    }

    @Override
    public void tick(final double delta) {
        super.tick(delta);

        double frameTime = delta;
        // Caps a step at 0.1 s, so that a long stall such as a 0.5 s gap does not make animations
        // jump. Every update below uses the capped value.
        if (frameTime > 0.10000000149011612D) frameTime = 0.10000000149011612D;

        // The scene camera advances only in cameraMode 0; the manual modes read tilt in
        // updateCamera instead.
        if (this.cameraMode == 0) this.sceneCamera.update((float) frameTime);

        // Matrices are built before the phase advances below, so the star rotation in
        // updateMatrices uses the previous tick's animPhase.
        updateMatrices((float) frameTime);

        if (this.snowParticles != null) {
            this.snowParticles.update(frameTime);
        }
        if (this.starIlluminationRenderer != null) {
            this.starIlluminationRenderer.update(frameTime);
        }

        if (this.sparkleRenderer != null) {
            this.sparkleRenderer.update(frameTime);
        }

        if (this.starLightRenderer != null) {
            this.starLightRenderer.update(frameTime);
        }

        if (this.rainLightRenderer != null) {
            this.rainLightRenderer.update(frameTime);
        }

        if (this.floorSparksRenderer != null) {
            this.floorSparksRenderer.update(frameTime);
        }

        if (this.treeRenderer != null) {
            this.treeRenderer.update(frameTime);
        }


        // Bobbing star size: cos(1.9 t) * 0.25 * sin(0.475 t) + 1.25, which stays within 1.0 to
        // 1.5.
        this.starSize = (float)(Math.cos(this.elapsedTime * 2.0D * 0.949999988079071D) * 0.25D * Math.sin(this.elapsedTime * 0.5D * 0.949999988079071D) + 1.25D);
        int animMode = this.animMode;
        // In mode 1 the phase grows at π/4 rad/s, so it reaches 2π after 8 s and the renderer
        // returns to idle.
        if (animMode == 1) {
            this.animTime = (float) (this.animTime + frameTime);
            this.animPhase = this.animTime * (float) Math.PI * 0.25F;
            if (this.animPhase >= 6.2831854820251465D) {
                this.animPhase = 0.0F;
                this.animMode = 0;
                this.animTime = 0.0F;

            }
        } else if (animMode == 2) {
            // In mode 2 the speed 8π - 0.78·phase starts near 25.1 rad/s and has slowed to about
            // 0.63 at 10π. Solved continuously, the transition lasts ln(1/0.025)/0.78 ≈ 4.7 s. The
            // end value must stay below 8π/0.78 ≈ 32.2, or the phase would never reach it.
            this.animTime = (float) (this.animTime + frameTime);
            float phase = this.animPhase;
            double speed = 25.132742F - phase * 0.78F;
            this.animPhase = (float) (phase + frameTime * speed);
            if (this.animPhase >= 31.415927410125732D) {
                this.animPhase = 0.0F;
                this.animMode = 0;
                this.animTime = 0.0F;
                // The target is committed only here, so currentColor stays the source of the blend
                // until the transition is complete.
                this.currentColor = this.nextColor;
            }
        }

        // ornamentColor and paletteColor are rebuilt from scratch every tick, so the 2.06 boost
        // below is applied once per frame and does not compound.
        if (this.treeRenderer != null) {
            int active = currentColor;
            for (int axis = 0; axis < 3; ++axis) {
                ornamentColor[axis] = treeColors[active * 3 + axis];
                paletteColor[axis] = treeRenderer.getPaletteComponent(active, axis);
            }
            if (this.animMode == 2) {
                // centerFade runs from 0 to 1 over the transition; at 0.5 the ornament color lies
                // halfway between baseColor and the nextColor triple.
                float centerFade = animPhase  / 31.415928F;
                for (int cp = 0; cp < 3; cp++) {
                    ornamentColor[cp] = baseColor[cp] - (baseColor[cp] - treeColors[nextColor * 3 + cp]) * centerFade;
                    paletteColor[cp] = treeRenderer.getPaletteComponent(active, cp) - (treeRenderer.getPaletteComponent(active, cp) - this.treeRenderer.getPaletteComponent(nextColor, cp)) * centerFade;
                }

                // The star grows to 1.5 over the first fifth of the transition, holds, then
                // returns over the last fifth. At 0.2 and 0.8 the neighbouring formulas both give
                // exactly 1.5, so the size never jumps.
                if (centerFade < 0.2F) {
                    starSize = starSize + (1.5F - starSize) * 5.0F * centerFade;
                } else if (centerFade < 0.8F) {
                    starSize = 1.5F;
                } else {
                    starSize = 1.5F + (starSize - 1.5F) * 5.0F * (centerFade - 0.8F);



                }

            }
            // The boosted color feeds the star, starlight, glow, rain and snow; saveBaseColors
            // divides by 2.06 to undo the boost.
            for (int i = 0; i < 3; ++i) {
                ornamentColor[i] *= 2.06f;
                starlightColor[i] = ornamentColor[i] ;

               starColor[i] = ornamentColor[i];
            }
            // The light sequence advances only after the tree renderer has finished its mode and
            // no color transition is running.
            if (this.treeRenderer.getMode() == 0 && this.animMode == 0) {
                 if (this.animState != 0) {
                    // State 5 leads to 7; states 7 and above pick a new state from 1 to 4.
                    if (this.animState == 5) {
                        this.animState = 7;
                    } else if (this.animState >= 7) {
                        // Picks a state from 1 to 4; a repeat steps to the next one, and 4 wraps
                        // through 0 to 1. For example, last 4 and roll 4 give 5 % 5 = 0, which
                        // becomes 1.
                        this.animState = (int) ((float) Math.random() * 4.0F) + 1;
                        if (this.lastAnimState == this.animState) {
                          int wrappedState=(this.animState + 1) % 5;
                            this.animState =  wrappedState;

                            if (wrappedState == 0) this.animState = wrappedState+1;
                        }

                        this.lastAnimState = this.animState;
                        // Allows two to four color transitions before the sequence leaves the 1 to
                        // 4 group.
                        this.animCountdown = (int) ((float) Math.random() * 3.0F) + 2;
                    } else if (this.animState == 6) {
                        // State 6 goes to 5 or 8 with equal odds, and switches to the other one if
                        // the pick matches the last pick.
                        if ((float) Math.random() < 0.5F) this.animState = 5;
                        else this.animState = 8;


                        if (this.lastNextState == this.animState) {
                            if (this.animState != 5) this.animState = 5;
                            else this.animState = 8;

                        }

                        this.lastNextState = this.animState;
                    } else if (this.animState == 3) {
                        // State 3 first adopts the tree renderer's index as the current color,
                        // then moves straight on to 5, 6 or 8.
                        this.currentColor = this.treeRenderer.getIndex();
                        // Rolls 0 to 2 for states 5, 6 or 8; a repeat of lastNextState moves on to
                        // the next roll modulo 3.
                        int nextAnim = (int) ((float) Math.random() * 3.0F);
                        if (nextAnim == 0) this.animState = 5;

                        if (nextAnim == 1) this.animState = 6;

                        if (nextAnim == 2) this.animState = 8;

                        if (this.lastNextState == this.animState) {
                            int nextNextAnim = (nextAnim + 1) % 3;
                            if (nextNextAnim == 0) this.animState = 5;

                            if (nextNextAnim == 1) this.animState = 6;

                            if (nextNextAnim == 2) this.animState = 8;

                        }

                        this.lastNextState = this.animState;
                    } else if (--this.animCountdown <= 0) {
                        int nextAnim = (int) ((float) Math.random() * 3.0F);
                        if (nextAnim == 0) this.animState = 5;

                        if (nextAnim == 1) this.animState = 6;

                        if (nextAnim == 2) this.animState = 8;

                        if (this.lastNextState == this.animState) {
                            int nextNextAnim = (nextAnim + 1) % 3;
                            if (nextNextAnim == 0) this.animState = 5;

                            if (nextNextAnim == 1) this.animState = 6;

                            if (nextNextAnim == 2)  this.animState = 8;

                        }

                        // With allowSpecial at 0 the pick is overridden, so only state 6 follows
                        // from this branch.
                        if (this.allowSpecial == 0) this.animState = 6;
                        this.lastNextState = this.animState;
                    }

                    // Any state from 1 to 4 starts a new color transition toward a random color
                    // different from the current one.
                    if (this.animState <= 4) {
                        this.saveBaseColors();
                        // Random index from 0 to 8; a roll equal to currentColor steps to the next
                        // index, e.g. current 8 and roll 8 give 9 % 9 = 0.
                        int randColor = (int) ((float) this.colorCount * (float) Math.random());
                        if (randColor == this.currentColor) randColor = ++randColor % this.colorCount;

                        if (this.animMode == 2 && this.nextColor == randColor) randColor = ++ randColor % this.colorCount;

                        this.nextColor = randColor;
                        // In manual mode the transition still runs but ends on the same color.
                        if (treeRenderer.isManualMode())  nextColor=currentColor;

                        this.animPhase = 0.0F;
                        this.animTime = 0.0F;
                        this.animMode = 2;
                    }

                    // The tree renderer receives the state on every pass, including when the state
                    // has not changed.
                    this.treeRenderer.setMode(this.animState, this.nextColor);
                }
            }
        }

        // Rebuilds the glow buffer when a layout is requested or the surface size differs from the
        // one the buffer was made for; createLightFramebuffer records that size.
        if (this.needsLayout || lastWidth != this.getWidth() || this.lastHeight != this.getHeight()) {
            this.needsLayout = false;
            this.deleteLightFramebuffer();
            this.createLightFramebuffer();
        }
    }

    @Override
    protected void onDraw() {
        // Half the vertical field of view in radians.
        float halfFovRad = (float) (Math.toRadians(fovDegrees) * 0.5D);
        // Reads the live viewport, which callers set just before they call onDraw.
        IntBuffer viewportBuffer = IntBuffer.allocate(4);
        GLES20.glGetIntegerv(GLES20.GL_VIEWPORT, viewportBuffer);



        // Pixels per unit at unit depth: viewport height over 2·tan(half fov). For example, 1280
        // px at 35° gives 1280 / 0.631 ≈ 2030. Each particle renderer receives it through
        // setScale.
        final float scale = (float) (Math.abs(viewportBuffer.get(3) - viewportBuffer.get(1)) / (Math.tan(halfFovRad) * 2.0d));
        if (snowParticles != null) snowParticles.setScale(scale);
        if (sparkleRenderer != null) sparkleRenderer.setScale(scale);
        if (rainLightRenderer != null) rainLightRenderer.setScale(scale);
        if (floorSparksRenderer != null) floorSparksRenderer.setScale(scale);
        if (treeRenderer != null) treeRenderer.setScale(scale);
    }

    @Override
    public void onPointer(double tiltX, double tiltY) {
        // The tilt is only stored here; updateCamera applies it on the next tick.
        updateTilt(tiltX, tiltY);
    }

    public void pauseScene() {
        this.sceneCamera.beginRest();
    }

    void createLightFramebuffer() {

        // The size is stored first, so even if both attempts fail, tick sees the buffer as current
        // and does not retry on every frame.
        int width = this.getWidth();
        int height = this.getHeight();
        this.lastHeight = height;
        this.lastWidth = width;
        int selectedWidth;
        int selectedHeight;
        int targetSize = this.baseFboSize;
        // The short side gets baseFboSize and the long side keeps the screen's aspect ratio:
        // 768×1280 gives 256×426, from 256 × 1.667 truncated.
        if (width > height) {
            selectedHeight = targetSize;
            float aspect = (float) width / (float) height;
            selectedWidth = (int) ((float) targetSize * aspect);
        } else {
            selectedWidth = targetSize;
            float aspect = (float) height / (float) width;
            selectedHeight = (int) ((float) targetSize * aspect);
        }

        this.fboWidth = selectedWidth;
        this.fboHeight = selectedHeight;
        int candidateWidth = this.fboWidth;
        int candidateHeight = this.fboHeight;


        // First try a screen-shaped buffer, then fall back to a square one.
        for (int attempt = 0; attempt < 2; ++attempt) {
            if (attempt == 1) {
                candidateWidth = this.baseFboSize;
                candidateHeight = candidateWidth;
                this.fboWidth = candidateWidth;
                this.fboHeight = candidateHeight;
            }

            // Clears any earlier error, so the checks below see only errors from this attempt.
            GLES20.glGetError();
            GLES20.glGenFramebuffers(this.framebufferIds.length, this.framebufferIds, 0);
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glGenTextures(this.lightTextureIds.length, this.lightTextureIds, 0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.lightTextureIds[0]);
            boolean hasError = GLES20.glGetError() != GLES20.GL_NO_ERROR;
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            hasError |= GLES20.glGetError() != GLES20.GL_NO_ERROR;
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, candidateWidth, candidateHeight, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
            hasError |= GLES20.glGetError() != GLES20.GL_NO_ERROR;
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, this.framebufferIds[0]);
            GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, this.lightTextureIds[0], 0);

            hasError |= GLES20.glGetError() != GLES20.GL_NO_ERROR;
            int framebufferStatus = GLES20.glCheckFramebufferStatus(GLES20.GL_FRAMEBUFFER);
            // The buffer counts as ready only with a complete framebuffer and no GL error at any
            // step of the attempt.
            this.lightTextureReady = framebufferStatus == GLES20.GL_FRAMEBUFFER_COMPLETE && !hasError;
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
            // Restores the host's framebuffer, so later drawing does not land in the glow buffer.
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, this.defaultFramebuffer[0]);
            if (this.lightTextureReady) {
                System.out.println("mIsCreatedLightTextureBuffer:" + candidateWidth + " " + candidateHeight + " " + attempt);
                break;
            }
            // A failed attempt's objects are deleted before the next one takes new ids.
            GLES20.glDeleteFramebuffers(this.framebufferIds.length, this.framebufferIds, 0);
            GLES20.glDeleteTextures(this.lightTextureIds.length, this.lightTextureIds, 0);
        }

    }

    void deleteLightFramebuffer() {
        // Deletes objects only from a successful build, because a failed build has already deleted
        // its own. The flag is cleared in every case, so drawing uses the direct path until a new
        // buffer is made.
        if (this.lightTextureReady) {
            if (this.framebufferIds[0] != 0) GLES20.glDeleteFramebuffers(1, this.framebufferIds, 0);


            if (this.lightTextureIds[0] != 0) GLES20.glDeleteTextures(1, this.lightTextureIds, 0);
        }

        this.lightTextureReady = false;
    }

    void drawLightBlend() {
        // Clears to opaque black because the glow is added on top with SRC_ALPHA, ONE; whichever
        // target is bound, glow buffer or frame, starts from black.
        GLES20.glClearColor(0.0F, 0.0F, 0.0F, 1.0F);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        GLES20.glDisable(GLES20.GL_CULL_FACE);
        GLES20.glDisable(GLES20.GL_DEPTH_TEST);
        GLES20.glEnable(GLES20.GL_DITHER);
        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE);
        if (this.starIlluminationRenderer != null) {
            // Intensity is lightScale * 2 * lightStrength; with the defaults 1.5 and 1.0 this
            // gives 3.0.
            this.starIlluminationRenderer.drawSpotlight(cameraPosition, viewProjectionMatrix, this.cameraRoll, this.starHeight, this.ornamentColor, this.lightScale * 2.0F * this.lightStrength);

        }

    }

    public void setSceneFlags(boolean[] flags) {
        // flags is read in enum order and needs at least 11 entries, one per SceneKind including
        // SCENE_MANUAL; a shorter array throws ArrayIndexOutOfBoundsException.
        SceneKind[] sceneOrder = SceneKind.values();

        int index = 0;

       for (SceneKind kind: sceneOrder){
            this.sceneCamera.setTrackEnabled( kind, flags[index]);
            index++;
        }

        // reset is called only after every track flag has been applied.
        this.sceneCamera.reset();
    }

    void applyMonochromeColors() {
        // Runs only in the lite build: all nine triples become (1.0, 0.36, 0.21), the last default
        // color, so every color index shows the same color.
        if (this.isLite) {
            float[] mono = new float[]{1.0F, 0.36F, 0.21F};

            for (int colorIndex = 0; colorIndex < this.treeColors.length / 3; ++colorIndex) {
                for (int channel = 0; channel < 3; ++channel) {
                    this.treeColors[colorIndex * 3 + channel] = mono[channel];
                }
            }

        }
    }

    // Stores the current ornament color without the 2.06 boost as the start of a color transition.
    void saveBaseColors() {
        // Must run before a transition resets animPhase, because ornamentColor holds the color
        // shown at that moment, even one that is partly blended.
        for (int axis = 0; axis < 3; ++axis) {
            baseColor[axis] = ornamentColor[axis] / 2.06F;
        }

    }

    void updateOrthoMatrix() {
        int width = this.getWidth();
        int height = this.getHeight();
        float aspect = (float) width / (float) height;
        float[] ortho = new float[16];
        float[] look = new float[16];
        float[] identity = new float[16];
        // Screen-filling projection: x spans -aspect to aspect and y spans -1 to 1, so 768×1280
        // gives x from -0.6 to 0.6. mvpMatrix serves the glow upscale, fade and loading quads.
        Matrix.orthoM(ortho, 0, -aspect, aspect, -1.0F, 1.0F, -1.0F, 2.0F);
        Matrix.setLookAtM(look, 0, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, -5.0F, 0.0F, 1.0F, 0.0F);
        Matrix.setIdentityM(identity, 0);
        Matrix.multiplyMM(this.mvpMatrix, 0, look, 0, identity, 0);
        // The result is ortho × look; the identity model matrix adds nothing.
        Matrix.multiplyMM(this.mvpMatrix, 0, ortho, 0, this.mvpMatrix, 0);
    }

    void buildScenes() {

        this.sceneCamera = new MotionController();
        this.sceneCamera.setRestTrack(SceneKind.SCENE_MANUAL, 4, true);
        // The two-element arrays follow the layout updateCamera reads from cameraParams: field of
        // view first, then the value copied into lightScale.
        sceneCamera.addRestKeyframe(  new float[]{0F, 2.5F, -16.5F}, new float[]{0F, 0.0F, 0.0F}, new float[]{35F,1.5F}, 1.0F,0.0F);
        // A point on a circle of radius 25 at 62.5° (1.0908 rad), matching the yaw of 62.5, at
        // height 9.6.
        sceneCamera.addRestKeyframe(  new float[]{(float)( Math.sin(1.090830782496456D) * -25.0D) ,9.6F,(float) ( Math.cos(1.090830782496456D) * -25.0D) }, new float[]{15F, 62.5F, 0.0F}, new float[]{35F,1.5F}, 1.0F,0.0F);
        sceneCamera.addRestKeyframe(  new float[]{-6.7F,3.0F,6.7F}, new float[]{0F, 135.0F, 0.0F}, new float[]{60F,1.5F}, 1.0F,0.0F);
        sceneCamera.addRestKeyframe(  new float[]{0.0F,5.5F,2.5F}, new float[]{0F, 180F, 0.0F}, new float[]{60F,0.7F}, 1.0F,0.0F);
        sceneCamera.addRestKeyframe(  new float[]{5.54F,0.5F,5.54F}, new float[]{-14.61F, 225F, 0.0F}, new float[]{60F,1.5F}, 1.0F,0.0F);
        sceneCamera.addRestKeyframe(  new float[]{4.61F,14.5F,-4.61F}, new float[]{60F, 315F, 0.0F}, new float[]{35F,1.5F}, 1.0F,0.0F);
        // The rest track begins and ends on the same pose, with yaw 0 and 360, so it closes into a
        // loop.
        sceneCamera.addRestKeyframe(  new float[]{0F, 2.5F, -16.5F}, new float[]{0F, 360F, 0.0F}, new float[]{35F,1.5F}, 1.0F,0.0F);

        this.sceneCamera.restartRest();

        this.sceneCamera.addTrack(SceneKind.SCENE_STATIC_FRONT_NEAR, 1, false);
        // A static track has one keyframe, or two for SCENE_STATIC_TOP, both at time 0.
        this.sceneCamera.addEasedKeyframe(SceneKind.SCENE_STATIC_FRONT_NEAR,
                new float[]{0.0F, 2.5F, -16.5F}, new float[]{0.0F, 0.0F, 0.0F}, new float[]{35.0F, 1.5F},
                0.0F, 0.0F, 0.0F);
        this.sceneCamera.addTrack(SceneKind.SCENE_STATIC_STAR, 1, false);
        this.sceneCamera.addEasedKeyframe(SceneKind.SCENE_STATIC_STAR, new float[]{0F, 5.5F, -2.5F}, new float[]{0.0F, 0.0F, 0.0F}, new float[]{60F, 0.7F}, 0.0F, 0.0F, 0.0F);
        this.sceneCamera.addTrack(SceneKind.SCENE_STATIC_TOP, 1, false);
        this.sceneCamera.addEasedKeyframe(SceneKind.SCENE_STATIC_TOP, new float[]{0.0F, 9.0F, 0.0F}, new float[]{90.0F, 0.0F, 0.0F}, new float[]{75.0F, 1.5F}, 0.0F, 0.0F, 0.0F);
        this.sceneCamera.addEasedKeyframe(SceneKind.SCENE_STATIC_TOP, new float[]{0.0F, 16.5F, 0.0F}, new float[]{90.0F, 0.0F, 0.0F}, new float[]{35.0F, 1.5F}, 0.0F, 0.0F, 0.0F);
        this.sceneCamera.addTrack(SceneKind.SCENE_STATIC_BOTTOM, 1, false);
        this.sceneCamera.addEasedKeyframe(SceneKind.SCENE_STATIC_BOTTOM, new float[]{0.0F, 0.5F, -7.84F}, new float[]{-14.61F, 0.0F, 0.0F}, new float[]{60.0F, 1.5F}, 0.0F, 0.0F, 0.0F);
        this.sceneCamera.addTrack(SceneKind.SCENE_FLY_NEAR_AROUND, 2, true);
        this.sceneCamera.addEasedKeyframe(SceneKind.SCENE_FLY_NEAR_AROUND, new float[]{0.0F, 2.5F, -16.5F}, new float[]{0.0F, 0.0F, 0.0F}, new float[]{35.0F, 1.5F}, 0.0F, 0.0F, 0.0F);
        this.sceneCamera.addEasedKeyframe(SceneKind.SCENE_FLY_NEAR_AROUND, new float[]{2.4F, 4.87F, -15.7F}, new float[]{7.72F, -9.58F, 0.0F}, new float[]{35.0F, 1.5F}, 6.0F, 0.0F, 0.0F);
        this.sceneCamera.addEasedKeyframe(SceneKind.SCENE_FLY_NEAR_AROUND, new float[]{6.55F, 7.23F, -11.88F}, new float[]{15.44F, -29.65F, 0.0F}, new float[]{35.0F, 1.5F}, 12.0F, 0.0F, 0.0F);
        this.sceneCamera.addEasedKeyframe(SceneKind.SCENE_FLY_NEAR_AROUND, new float[]{13.98F, 9.37F, -3.42F}, new float[]{21.9F, -76.8F, 0.0F}, new float[]{35.0F, 1.5F}, 18.0F, 0.0F, 0.0F);
        this.sceneCamera.addEasedKeyframe(SceneKind.SCENE_FLY_NEAR_AROUND, new float[]{12.7F, 8.7F, 3.01F}, new float[]{19.9F, -104.2F, 0.0F}, new float[]{35.0F, 1.5F}, 23.0F, 0.0F, 0.0F);
        this.sceneCamera.addEasedKeyframe(SceneKind.SCENE_FLY_NEAR_AROUND, new float[]{9.09F, 7.37F, 8.9F}, new float[]{16.6F, -135.4F, 0.0F}, new float[]{35.0F, 1.5F}, 28.0F, 0.0F, 0.0F);
        // A repeated pose holds the camera still until the next keyframe's time.
        this.sceneCamera.addEasedKeyframe(SceneKind.SCENE_FLY_NEAR_AROUND, new float[]{9.09F, 7.37F, 8.9F}, new float[]{16.6F, -135.4F, 0.0F}, new float[]{35.0F, 1.5F}, 30.0F, 0.0F, 0.0F);
        this.sceneCamera.restartTrack(SceneKind.SCENE_FLY_NEAR_AROUND);
        this.sceneCamera.addTrack(SceneKind.SCENE_FLY_TOP, 2, true);
        this.sceneCamera.addEasedKeyframe(SceneKind.SCENE_FLY_TOP, new float[]{0.0F, 2.5F, -16.5F}, new float[]{0.0F, 0.0F, 0.0F}, new float[]{35.0F, 1.5F}, 0.0F, 0.0F, 0.0F);
        this.sceneCamera.addKeyframe(SceneKind.SCENE_FLY_TOP, new float[]{0.0F, 2.5F, -16.5F}, new float[]{0.0F, 0.0F, 0.0F}, new float[]{35.0F, 1.5F}, 2.0F);
        this.sceneCamera.addKeyframe(SceneKind.SCENE_FLY_TOP, new float[]{0.0F, 2.5F, -9.0F}, new float[]{0.0F, 0.0F, 0.0F}, new float[]{60.0F, 1.5F}, 6.0F);
        this.sceneCamera.addEasedKeyframe(SceneKind.SCENE_FLY_TOP, new float[]{-3.96F, 8.24F, -11.18F}, new float[]{26.1F, 18.8F, 0.0F}, new float[]{40.0F, 1.5F}, 14.0F, 0.0F, 0.0F);
        this.sceneCamera.addEasedKeyframe(SceneKind.SCENE_FLY_TOP, new float[]{-4.02F, 12.9F, -7.43F}, new float[]{51.0F, 28.9F, 0.0F}, new float[]{35.0F, 1.5F}, 19.0F, 0.0F, 0.0F);
        this.sceneCamera.addEasedKeyframe(SceneKind.SCENE_FLY_TOP, new float[]{-3.45F, 16.0F, -3.1F}, new float[]{71.0F, 48.1F, 0.0F}, new float[]{35.0F, 1.25F}, 24.0F, 0.0F, 0.0F);
        this.sceneCamera.addEasedKeyframe(SceneKind.SCENE_FLY_TOP, new float[]{0.0F, 17.58F, 0.0F}, new float[]{90.0F, 70.1F, 0.0F}, new float[]{35.0F, 1.25F}, 29.0F, 0.0F, 0.0F);
        this.sceneCamera.addKeyframe(SceneKind.SCENE_FLY_TOP, new float[]{0.0F, 17.58F, 0.0F}, new float[]{90.0F, 70.1F, 0.0F}, new float[]{35.0F, 1.25F}, 30.0F);
        this.sceneCamera.addEasedKeyframe(SceneKind.SCENE_FLY_TOP, new float[]{0.0F, 11.08F, 0.0F}, new float[]{90.0F, 70.1F, 0.0F}, new float[]{60.0F, 1.25F}, 33.0F, 0.0F, 0.0F);
        this.sceneCamera.addEasedKeyframe(SceneKind.SCENE_FLY_TOP, new float[]{0.0F, 11.08F, 0.0F}, new float[]{90.0F, 70.1F, 0.0F}, new float[]{60.0F, 1.25F}, 35.0F, 0.0F, 0.0F);
        this.sceneCamera.addEasedKeyframe(SceneKind.SCENE_FLY_TOP, new float[]{0.0F, 10.6F, -2.3F}, new float[]{74.0F, 4.2F, 0.0F}, new float[]{60.0F, 1.5F}, 42.0F, 0.0F, 0.0F);
        this.sceneCamera.addEasedKeyframe(SceneKind.SCENE_FLY_TOP, new float[]{0.0F, 9.95F, -3.88F}, new float[]{60.0F, 0.0F, 0.0F}, new float[]{60.0F, 1.5F}, 49.0F, 0.0F, 0.0F);
        this.sceneCamera.addEasedKeyframe(SceneKind.SCENE_FLY_TOP, new float[]{0.0F, 9.95F, -3.88F}, new float[]{60.0F, 0.0F, 0.0F}, new float[]{60.0F, 1.5F}, 54.0F, 0.0F, 0.0F);
        this.sceneCamera.restartTrack(SceneKind.SCENE_FLY_TOP);
        this.sceneCamera.addTrack(SceneKind.SCENE_FLY_FAR_ARROUND, 0, true);
        // A circle of radius 25 at height 9.6, with one keyframe every 5 s and 22.5° of yaw;
        // (-9.56, -23.0), for example, lies 24.9 from the axis. The last keyframe repeats the
        // first one at 360°.
        this.sceneCamera.addEasedKeyframe(SceneKind.SCENE_FLY_FAR_ARROUND, new float[]{0.0F, 9.6F, -25.0F}, new float[]{15.0F, 0.0F, 0.0F}, new float[]{35.0F, 1.5F}, 0.0F, 0.0F, 0.0F);
        this.sceneCamera.addEasedKeyframe(SceneKind.SCENE_FLY_FAR_ARROUND, new float[]{-9.56F, 9.6F, -23.0F}, new float[]{15.0F, 22.5F, 0.0F}, new float[]{35.0F, 1.5F}, 5.0F, 0.0F, 0.0F);
        this.sceneCamera.addEasedKeyframe(SceneKind.SCENE_FLY_FAR_ARROUND, new float[]{-17.6F, 9.6F, -17.6F}, new float[]{15.0F, 45.0F, 0.0F}, new float[]{35.0F, 1.5F}, 10.0F, 0.0F, 0.0F);
        this.sceneCamera.addEasedKeyframe(SceneKind.SCENE_FLY_FAR_ARROUND, new float[]{-23.0F, 9.6F, -9.56F}, new float[]{15.0F, 67.5F, 0.0F}, new float[]{35.0F, 1.5F}, 15.0F, 0.0F, 0.0F);
        this.sceneCamera.addEasedKeyframe(SceneKind.SCENE_FLY_FAR_ARROUND, new float[]{-25.0F, 9.6F, 0.0F}, new float[]{15.0F, 90.0F, 0.0F}, new float[]{35.0F, 1.5F}, 20.0F, 0.0F, 0.0F);
        this.sceneCamera.addEasedKeyframe(SceneKind.SCENE_FLY_FAR_ARROUND, new float[]{-23.0F, 9.6F, 9.56F}, new float[]{15.0F, 112.5F, 0.0F}, new float[]{35.0F, 1.5F}, 25.0F, 0.0F, 0.0F);
        this.sceneCamera.addEasedKeyframe(SceneKind.SCENE_FLY_FAR_ARROUND, new float[]{-17.6F, 9.6F, 17.6F}, new float[]{15.0F, 135.0F, 0.0F}, new float[]{35.0F, 1.5F}, 30.0F, 0.0F, 0.0F);
        this.sceneCamera.addEasedKeyframe(SceneKind.SCENE_FLY_FAR_ARROUND, new float[]{-9.56F, 9.6F, 23.0F}, new float[]{15.0F, 157.5F, 0.0F}, new float[]{35.0F, 1.5F}, 35.0F, 0.0F, 0.0F);
        this.sceneCamera.addEasedKeyframe(SceneKind.SCENE_FLY_FAR_ARROUND, new float[]{0.0F, 9.6F, 25.0F}, new float[]{15.0F, 180.0F, 0.0F}, new float[]{35.0F, 1.5F}, 40.0F, 0.0F, 0.0F);
        this.sceneCamera.addEasedKeyframe(SceneKind.SCENE_FLY_FAR_ARROUND, new float[]{9.56F, 9.6F, 23.0F}, new float[]{15.0F, 202.5F, 0.0F}, new float[]{35.0F, 1.5F}, 45.0F, 0.0F, 0.0F);
        this.sceneCamera.addEasedKeyframe(SceneKind.SCENE_FLY_FAR_ARROUND, new float[]{17.6F, 9.6F, 17.6F}, new float[]{15.0F, 225.0F, 0.0F}, new float[]{35.0F, 1.5F}, 50.0F, 0.0F, 0.0F);
        this.sceneCamera.addEasedKeyframe(SceneKind.SCENE_FLY_FAR_ARROUND, new float[]{23.0F, 9.6F, 9.56F}, new float[]{15.0F, 247.5F, 0.0F}, new float[]{35.0F, 1.5F}, 55.0F, 0.0F, 0.0F);
        this.sceneCamera.addEasedKeyframe(SceneKind.SCENE_FLY_FAR_ARROUND, new float[]{25.0F, 9.6F, 0.0F}, new float[]{15.0F, 270.0F, 0.0F}, new float[]{35.0F, 1.5F}, 60.0F, 0.0F, 0.0F);
        this.sceneCamera.addEasedKeyframe(SceneKind.SCENE_FLY_FAR_ARROUND, new float[]{23.0F, 9.6F, -9.56F}, new float[]{15.0F, 292.5F, 0.0F}, new float[]{35.0F, 1.5F}, 65.0F, 0.0F, 0.0F);
        this.sceneCamera.addEasedKeyframe(SceneKind.SCENE_FLY_FAR_ARROUND, new float[]{17.6F, 9.6F, -17.6F}, new float[]{15.0F, 315.0F, 0.0F}, new float[]{35.0F, 1.5F}, 70.0F, 0.0F, 0.0F);
        this.sceneCamera.addEasedKeyframe(SceneKind.SCENE_FLY_FAR_ARROUND, new float[]{9.56F, 9.6F, -23.0F}, new float[]{15.0F, 337.5F, 0.0F}, new float[]{35.0F, 1.5F}, 75.0F, 0.0F, 0.0F);
        this.sceneCamera.addEasedKeyframe(SceneKind.SCENE_FLY_FAR_ARROUND, new float[]{0.0F, 9.6F, -25.0F}, new float[]{15.0F, 360.0F, 0.0F}, new float[]{35.0F, 1.5F}, 80.0F, 0.0F, 0.0F);
        this.sceneCamera.restartTrack(SceneKind.SCENE_FLY_FAR_ARROUND);
        this.sceneCamera.addTrack(SceneKind.SCENE_FLY_NEAR_ARROUND, 0, true);
        // The same circle pattern at radius 16.5 and height 2.5; (-6.31, -15.24), for example,
        // lies 16.5 from the axis.
        this.sceneCamera.addEasedKeyframe(SceneKind.SCENE_FLY_NEAR_ARROUND, new float[]{0.0F, 2.5F, -16.5F}, new float[]{0.0F, 0.0F, 0.0F}, new float[]{35.0F, 1.5F}, 0.0F, 0.0F, 0.0F);
        this.sceneCamera.addEasedKeyframe(SceneKind.SCENE_FLY_NEAR_ARROUND, new float[]{-6.31F, 2.5F, -15.24F}, new float[]{0.0F, 22.5F, 0.0F}, new float[]{35.0F, 1.5F}, 5.0F, 0.0F, 0.0F);
        this.sceneCamera.addEasedKeyframe(SceneKind.SCENE_FLY_NEAR_ARROUND, new float[]{-11.66F, 2.5F, -11.66F}, new float[]{0.0F, 45.0F, 0.0F}, new float[]{35.0F, 1.5F}, 10.0F, 0.0F, 0.0F);
        this.sceneCamera.addEasedKeyframe(SceneKind.SCENE_FLY_NEAR_ARROUND, new float[]{-15.24F, 2.5F, -6.31F}, new float[]{0.0F, 67.5F, 0.0F}, new float[]{35.0F, 1.5F}, 15.0F, 0.0F, 0.0F);
        this.sceneCamera.addEasedKeyframe(SceneKind.SCENE_FLY_NEAR_ARROUND, new float[]{-16.5F, 2.5F, 0.0F}, new float[]{0.0F, 90.0F, 0.0F}, new float[]{35.0F, 1.5F}, 20.0F, 0.0F, 0.0F);
        this.sceneCamera.addEasedKeyframe(SceneKind.SCENE_FLY_NEAR_ARROUND, new float[]{-15.24F, 2.5F, 6.31F}, new float[]{0.0F, 112.5F, 0.0F}, new float[]{35.0F, 1.5F}, 25.0F, 0.0F, 0.0F);
        this.sceneCamera.addEasedKeyframe(SceneKind.SCENE_FLY_NEAR_ARROUND, new float[]{-11.66F, 2.5F, 11.66F}, new float[]{0.0F, 135.0F, 0.0F}, new float[]{35.0F, 1.5F}, 30.0F, 0.0F, 0.0F);
        this.sceneCamera.addEasedKeyframe(SceneKind.SCENE_FLY_NEAR_ARROUND, new float[]{-6.31F, 2.5F, 15.24F}, new float[]{0.0F, 157.5F, 0.0F}, new float[]{35.0F, 1.5F}, 35.0F, 0.0F, 0.0F);
        this.sceneCamera.addEasedKeyframe(SceneKind.SCENE_FLY_NEAR_ARROUND, new float[]{0.0F, 2.5F, 16.5F}, new float[]{0.0F, 180.0F, 0.0F}, new float[]{35.0F, 1.5F}, 40.0F, 0.0F, 0.0F);
        this.sceneCamera.addEasedKeyframe(SceneKind.SCENE_FLY_NEAR_ARROUND, new float[]{6.31F, 2.5F, 15.24F}, new float[]{0.0F, 202.5F, 0.0F}, new float[]{35.0F, 1.5F}, 45.0F, 0.0F, 0.0F);
        this.sceneCamera.addEasedKeyframe(SceneKind.SCENE_FLY_NEAR_ARROUND, new float[]{11.66F, 2.5F, 11.66F}, new float[]{0.0F, 225.0F, 0.0F}, new float[]{35.0F, 1.5F}, 50.0F, 0.0F, 0.0F);
        this.sceneCamera.addEasedKeyframe(SceneKind.SCENE_FLY_NEAR_ARROUND, new float[]{15.24F, 2.5F, 6.31F}, new float[]{0.0F, 247.5F, 0.0F}, new float[]{35.0F, 1.5F}, 55.0F, 0.0F, 0.0F);
        this.sceneCamera.addEasedKeyframe(SceneKind.SCENE_FLY_NEAR_ARROUND, new float[]{16.5F, 2.5F, 0.0F}, new float[]{0.0F, 270.0F, 0.0F}, new float[]{35.0F, 1.5F}, 60.0F, 0.0F, 0.0F);
        this.sceneCamera.addEasedKeyframe(SceneKind.SCENE_FLY_NEAR_ARROUND, new float[]{15.24F, 2.5F, -6.31F}, new float[]{0.0F, 292.5F, 0.0F}, new float[]{35.0F, 1.5F}, 65.0F, 0.0F, 0.0F);
        this.sceneCamera.addEasedKeyframe(SceneKind.SCENE_FLY_NEAR_ARROUND, new float[]{11.66F, 2.5F, -11.66F}, new float[]{0.0F, 315.0F, 0.0F}, new float[]{35.0F, 1.5F}, 70.0F, 0.0F, 0.0F);
        this.sceneCamera.addEasedKeyframe(SceneKind.SCENE_FLY_NEAR_ARROUND, new float[]{6.31F, 2.5F, -15.24F}, new float[]{0.0F, 337.5F, 0.0F}, new float[]{35.0F, 1.5F}, 75.0F, 0.0F, 0.0F);
        this.sceneCamera.addEasedKeyframe(SceneKind.SCENE_FLY_NEAR_ARROUND, new float[]{0.0F, 2.5F, -16.5F}, new float[]{0.0F, 360.0F, 0.0F}, new float[]{35.0F, 1.5F}, 80.0F, 0.0F, 0.0F);
        this.sceneCamera.restartTrack(SceneKind.SCENE_FLY_NEAR_ARROUND);
        this.sceneCamera.addTrack(SceneKind.SCENE_FLY_FAR, 2, true);
        this.sceneCamera.addEasedKeyframe(SceneKind.SCENE_FLY_FAR, new float[]{0.0F, 2.5F, -16.5F}, new float[]{0.0F, 0.0F, 0.0F}, new float[]{35.0F, 1.5F}, 0.0F, 0.0F, 0.0F);
        this.sceneCamera.addEasedKeyframe(SceneKind.SCENE_FLY_FAR, new float[]{0.0F, 2.5F, -16.5F}, new float[]{0.0F, 0.0F, 0.0F}, new float[]{35.0F, 1.5F}, 2.0F, 0.0F, 0.0F);
        this.sceneCamera.addEasedKeyframe(SceneKind.SCENE_FLY_FAR, new float[]{6.4F, 1.6F, -8.55F}, new float[]{-10.65F, -36.36F, 0.0F}, new float[]{35.0F, 1.5F}, 12.0F, 0.0F, 0.0F);
        this.sceneCamera.addEasedKeyframe(SceneKind.SCENE_FLY_FAR, new float[]{6.4F, 1.6F, -8.55F}, new float[]{-10.65F, -36.36F, 0.0F}, new float[]{35.0F, 1.5F}, 15.0F, 0.0F, 0.0F);
        this.sceneCamera.addEasedKeyframe(SceneKind.SCENE_FLY_FAR, new float[]{9.1F, 2.5F, 1.2F}, new float[]{1.0F, -97.49F, 0.0F}, new float[]{35.0F, 1.5F}, 25.0F, 0.0F, 0.0F);
        this.sceneCamera.addEasedKeyframe(SceneKind.SCENE_FLY_FAR, new float[]{9.1F, 2.5F, 1.2F}, new float[]{1.0F, -97.49F, 0.0F}, new float[]{35.0F, 1.5F}, 30.0F, 0.0F, 0.0F);
        this.sceneCamera.addEasedKeyframe(SceneKind.SCENE_FLY_FAR, new float[]{1.5F, 13.7F, 12.2F}, new float[]{38.8F, -172.8F, 0.0F}, new float[]{35.0F, 1.5F}, 40.0F, 0.0F, 0.0F);
        this.sceneCamera.addEasedKeyframe(SceneKind.SCENE_FLY_FAR, new float[]{1.5F, 13.7F, 12.2F}, new float[]{38.8F, -172.8F, 0.0F}, new float[]{35.0F, 1.5F}, 45.0F, 0.0F, 0.0F);
        this.sceneCamera.restartTrack(SceneKind.SCENE_FLY_FAR);
        this.sceneCamera.addTrack(SceneKind.SCENE_FLY_BOTTOM_TOP, 2, true);
        this.sceneCamera.addKeyframe(SceneKind.SCENE_FLY_BOTTOM_TOP, new float[]{0.0F, 3.0F, -22.5F}, new float[]{0.0F, 0.0F, 0.0F}, new float[]{30.0F, 1.5F}, 0.0F);
        this.sceneCamera.addKeyframe(SceneKind.SCENE_FLY_BOTTOM_TOP, new float[]{0F, 3.0F, -9.5F}, new float[]{0.0F, 0.0F, 0.0F}, new float[]{60.0F, 1.5F}, 4.0F);
        sceneCamera.addEasedKeyframe(SceneKind.SCENE_FLY_BOTTOM_TOP, new float[]{0.0F, 1.0F, -8.0F}, new float[]{-13.0F, 0.0F, 0.0F}, new float[]{60.0F, 1.5F}, 8.0F, 0.0F, 0.0F);
        sceneCamera.addEasedKeyframe(SceneKind.SCENE_FLY_BOTTOM_TOP, new float[]{0.0F, 0.14F, -6.3F}, new float[]{-26.8F, 0.0F, 0.0F}, new float[]{60.0F, 1.5F}, 12.0F, 0.0F, 0.0F);
        sceneCamera.addEasedKeyframe(SceneKind.SCENE_FLY_BOTTOM_TOP, new float[]{-3.22F, 0.14F, -3.22F}, new float[]{-31.1F, 45.0F, 0.0F}, new float[]{60.0F, 1.5F}, 17.0F, 0.0F, 0.0F);
        sceneCamera.addEasedKeyframe(SceneKind.SCENE_FLY_BOTTOM_TOP, new float[]{-4.6F, 0.14F, 0.0F}, new float[]{-34.1F, 90.0F, 0.0F}, new float[]{60.0F, 1.5F}, 22.0F, 0.0F, 0.0F);
        sceneCamera.addEasedKeyframe(SceneKind.SCENE_FLY_BOTTOM_TOP, new float[]{0.0F, 1.9F, 5.8F}, new float[]{-20.01F, 180.0F, 0.0F}, new float[]{60.0F, 1.5F}, 32.0F, 0.0F, 0.0F);
        sceneCamera.addEasedKeyframe(SceneKind.SCENE_FLY_BOTTOM_TOP, new float[]{5.26F, 3.38F, 4.38F}, new float[]{-0.83F, 230.0F, 0.0F}, new float[]{60.0F, 1.5F}, 37.0F, 0.0F, 0.0F);
        sceneCamera.addEasedKeyframe(SceneKind.SCENE_FLY_BOTTOM_TOP, new float[]{5.8F, 5.8F, 0.0F}, new float[]{20.94F, 270.0F, 0.0F}, new float[]{60.0F, 1.5F}, 42.0F, 0.0F, 0.0F);
        sceneCamera.addEasedKeyframe(SceneKind.SCENE_FLY_BOTTOM_TOP, new float[]{2.81F, 7.57F, -3.01F}, new float[]{45.11F, 314.9F, 0.0F}, new float[]{60.0F, 1.5F}, 47.0F, 0.0F, 0.0F);
        sceneCamera.addEasedKeyframe(SceneKind.SCENE_FLY_BOTTOM_TOP, new float[]{0.0F, 11.3F, -1.44F}, new float[]{70.5F, 360.0F, 0.0F}, new float[]{60.0F, 1.5F}, 52.0F, 0.0F, 0.0F);
        sceneCamera.addEasedKeyframe(SceneKind.SCENE_FLY_BOTTOM_TOP, new float[]{0.0F, 11.3F, -1.44F}, new float[]{70.5F, 360.0F, 0.0F}, new float[]{60.0F, 1.5F}, 62.0F, 0.0F, 0.0F);
        sceneCamera.restartTrack(SceneKind.SCENE_FLY_BOTTOM_TOP);



        this.sceneCamera.reset();
        // The initial path shows the front pose first, then the top flight.
        this.sceneCamera.setPath(new SceneKind[]{SceneKind.SCENE_STATIC_FRONT_NEAR, SceneKind.SCENE_FLY_TOP});
    }

    void resetAnimation() {
        // Called when a manual camera mode is enabled, so offsets from earlier use do not carry
        // over.
        this.swayOffset = 0.0F;
        this.introDone = 0;
        this.treeOffsetX = 0.0F;
        this.treeOffsetY = 0.0F;
        this.cameraDistance = 1.5F;
        this.lightScale = 1.5F;
        this.cameraYawOffset = 0.0F;
        this.cameraIndex = 0;
        this.cameraOffsetY = 0.0F;
        this.cameraOffsetZ = 0.0F;
        this.ornamentOffset = 0.0F;
    }

    public void initBuffers() {
        // Twelve vertex and two index buffers, one slot per sub-renderer below; changing the
        // counts means renumbering the indices handed out.
        this.vertexBuffers = new int[12];
        this.indexBuffers = new int[2];
        this.framebufferIds = new int[1];
        this.spareFramebufferIds = new int[1];
        this.depthTextureIds = new int[1];
        this.lightTextureIds = new int[1];
        GLES20.glGenBuffers(this.vertexBuffers.length, this.vertexBuffers, 0);
        GLES20.glGenBuffers(this.indexBuffers.length, this.indexBuffers, 0);
        this.snowFloorRenderer = new SnowFloorRenderer(this, this.vertexBuffers[0]);
        this.snowParticles = new SnowRenderer(this, this.vertexBuffers[1]);
        this.starIlluminationRenderer = new StarIlluminationRenderer(this, this.vertexBuffers[2]);
        this.sparkleRenderer = new SparkleRenderer(this, this.vertexBuffers[3]);
        this.starRenderer = new StarRenderer(this, this.vertexBuffers[4], this.indexBuffers[0]);
        this.starLightRenderer = new StarLightRenderer(this, this.vertexBuffers[5]);
        this.treeRenderer = new
                TreeLightsRenderer(this, this.vertexBuffers[6], this.indexBuffers[1],
                this.vertexBuffers[7], this.isLite);
        this.upscalingRenderer = new UpscalingRenderer(this, this.vertexBuffers[8]);
        // The fade reuses the upscaling renderer instead of owning a buffer.
        this.fadeRenderer = new FadeProgram(this, this.upscalingRenderer);
        this.loadingRenderer = new LoadingProgram(this, this.vertexBuffers[9]);
        this.rainLightRenderer = new RainLightProgram(this, this.vertexBuffers[10]);
        this.floorSparksRenderer = new FloorSparksProgram(this, this.vertexBuffers[11]);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
        GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, 0);
        // Textures are assigned right away, so onSetup must already have loaded them, which onInit
        // ensures.
        this.onRenderFrame();

    }


    void restoreTreeColors() {
        // Runs only in the lite build and undoes applyMonochromeColors.
        if (this.isLite) {
            for (int index = 0; index < this.treeColors.length; ++index) {
                this.treeColors[index] = this.defaultColors[index];
            }

        }
    }

    public void setLightStrength(float strength) {
        // The 0.5 offset keeps light on at setting 0: 0 gives 0.5, and 1 gives 1.5.
        this.lightStrength = strength + 0.5F;
    }

    public void setAutoCamera(boolean enabled) {
        this.sceneCamera.setPlaying(enabled);
    }

    public void setCameraHeight(float height) {
        // The value is stored negated, so -2.5 - cameraShiftY in updateCamera becomes -2.5 +
        // height.
        this.cameraShiftY = -height;
    }

    public void setCameraDistance(float distance) {
        // In cameraMode 2 the view moves by cameraShiftZ; in the other manual modes it moves by 3
        // × cameraShiftZ, i.e. 7.5 × distance.
        this.cameraShiftZ = -distance * 2.5F;
    }

    public void setColor(int color) {
        Log.d("color", "pref_key_color:" + color + " mStarAnimation:" + this.introState);
        // Before the tree renderer exists the call is dropped, and selectedColor keeps its old
        // value.
        if (this.treeRenderer == null) return;

        this.selectedColor = color;
        // 100 selects the renderer's own palette; any other value is a color index.
        if (color != 100) {
            this.treeRenderer.setIndex(color);
            // While the star is still falling the color changes at once; afterwards it starts a
            // transition in state 1 from the color shown now.
            if (this.introState == 0) {
                this.nextColor = this.selectedColor;
                this.currentColor = this.nextColor;
                this.treeRenderer.setManualIndex(this.nextColor);
            } else {
                this.nextColor = this.selectedColor;
                this.animPhase = 0.0F;
                this.animTime = 0.0F;
                this.saveBaseColors();
                this.animMode = 2;
                this.animState = 1;
                this.treeRenderer.setMode(1, this.nextColor);
                this.treeRenderer.setManualIndex(this.nextColor);
            }

        } else {
            this.treeRenderer.resetPalette();
        }

    }

    public void setCameraMode(boolean enabled, int cameraType, int speedIndex) {
        if (speedIndex == 0) {
            this.speedScale = 0.4F;
        } else if (speedIndex == 1) {
            this.speedScale = 0.55F;
        } else {
            this.speedScale = 1.0F;
        }

        if (enabled) {
            // cameraType 0 maps to mode 1 (plain offset), 1 to mode 2 (orbit), and 2 to mode 3
            // (off-axis frustum).
            this.cameraMode = cameraType + 1;
            this.resetAnimation();
        } else {
            // Mode 0 hands the camera back to the keyframed tracks in tick and updateCamera.
            this.cameraMode = 0;
        }

    }

    void updateTilt(double tiltX, double tiltY) {
        // Angles are scaled by speedScale and kept in radians for the trigonometry and in degrees
        // for rotateM: 0.5 rad at 0.4 gives 0.2 rad, about 11.5°.
        this.tiltX = this.speedScale * tiltX;
        this.tiltY = this.speedScale * tiltY;
        this.tiltDegX = (float) Math.toDegrees(this.speedScale * tiltX);
        this.tiltDegY = (float) Math.toDegrees(this.speedScale * tiltY);
    }

    public void setSceneSwitchTime(float seconds) {
        this.sceneCamera.setLength(seconds);
    }

    public void setSnowTintMode(int tintMode) {
        this.snowTintMode = tintMode;
        if (this.snowParticles != null) {
            this.snowParticles.setTintMode(tintMode);
        }

    }

    public void setSoundEnabled(boolean enabled) {
        this.soundOn = enabled;
    }

    public void setMulticolor(boolean multicolor) {
        if (multicolor) {
            // Turning multicolor on freezes the tree renderer and resets its palette. Turning it
            // off unfreezes the renderer and selects color 0 through setColor, which starts a
            // transition once the intro star has landed.
            applyMonochromeColors();
            this.treeRenderer.setFrozen(true);
            this.treeRenderer.resetPalette();
        } else {
            Log.d("color", "setTreeMulticolor:" + multicolor);
            restoreTreeColors();
            this.treeRenderer.setFrozen(false);
            setColor(0);
        }

    }

    // Returns the newly chosen color when the star on top of the tree was tapped, otherwise -1.
    public int hitTestStar(float screenX, float screenY) {
        float screenHeight = getHeight();
        float screenWidth = this.getWidth();
        // A point at height starHeight + 5.5 on the tree axis, projected with the current
        // view-projection matrix.
        float[] starPos = new float[]{0.0F, this.starHeight + 5.9F - 0.4F, 0.0F, 1.0F};
        float[] clipPos = new float[4];
        Matrix.multiplyMV(clipPos, 0, this.viewProjectionMatrix, 0, starPos, 0);
        // Scaling clip x and y by 1.2 before the divide moves the target 20% further from the
        // screen center.
        float clipX = 1.2F * clipPos[0];
        float clipY = 1.2F * clipPos[1];
        float clipW = clipPos[3];
        // Converts the touch to normalized coordinates, x = 2·screenX/width - 1 and y = 1 -
        // 2·screenY/height, so the center of a 768×1280 screen maps to (0, 0).
        float ndcX = -(screenWidth / screenWidth - screenX / screenWidth * 2.0F);
        float deltaX = Math.abs(ndcX - clipX / clipW);
        float ndcY = 1.0F - screenY / screenHeight * 2.0F;
        float deltaY = Math.abs(ndcY - clipY / clipW);
        // The hit box is ±0.15 in normalized units, about 58 px either way on a 768-px-wide
        // screen. Taps during the opening spin (animMode 1) are ignored.
        if (deltaX < 0.15F && deltaY < 0.15F && (this.animMode == 0 || this.animMode == 2)) {
            this.saveBaseColors();
            int nextColor = (int) (this.colorCount * Math.random());
            if (nextColor == this.currentColor) nextColor = ++nextColor % this.colorCount;


            if (this.animMode == 2 && this.nextColor == nextColor) nextColor = ++nextColor % this.colorCount;

            // In the lite build the transition replays toward the unchanged nextColor.
            if (!this.isLite) this.nextColor = nextColor;

            if (this.soundOn) {
                // Stops the previous tap sound, so rapid taps do not stack streams.
                if (this.soundStreamId != 0) this.soundPool.stop(this.soundStreamId);

                this.soundStreamId = this.soundPool.play(this.soundId, 1.0F, 1.0F, 1, 0, 1.0F);
            }

            this.animPhase = 0.0F;
            this.animTime = 0.0F;
            this.animMode = 2;
            this.animState = 1;
            this.treeRenderer.setMode(1, this.nextColor);
            // In palette mode (100) the transition still runs, but the method returns -1.
            if (this.selectedColor != 100) {
                this.selectedColor = this.nextColor;
                return this.nextColor;
            }
        }
        return -1;
    }

    void updateCamera(float deltaTime) {
        // By default the roll follows the tilt; mode 3 replaces it further down.
        this.cameraRoll = this.tiltDegX;

        this.cameraTarget[0] = 0.0F;
        this.cameraTarget[1] = 0.0F;
        this.cameraTarget[2] = -1.0F;
        Matrix.setLookAtM(this.lookMatrix, 0, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, -1.0F, 0.0F, 1.0F, 0.0F);
        if (this.cameraMode == 0) {
            this.cameraYawOffset = 0.0F;
            // The scene camera writes both the view matrix and cameraParams for the current pose.
            this.sceneCamera.computeTransform(this.lookMatrix, this.cameraParams);
        } else {
            Matrix.setLookAtM(this.lookMatrix, 0, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, -1.0F, 0.0F, 1.0F, 0.0F);
            // The manual modes use a fixed field of view of 60 and a light scale of 1.5.
            this.cameraParams[0] = 60.0F;
            this.cameraParams[1] = 1.5F;
            if (this.cameraMode == 2) {
                // Orbit mode: at zero tilt x = 0 and z = -4.5 + 4.5 - 9 = -9, plus cameraShiftZ.
                // tiltY swings the camera around the tree, and tiltX moves it in or out by up to
                // 4.
                Matrix.translateM(this.lookMatrix, 0, (float) Math.sin(-this.tiltY * 0.5D) * -4.5F,
                        -2.5F - this.cameraShiftY, (float)
                                Math.cos(-this.tiltY * 0.5D) * -4.5F + 4.5F - 9.0F + this.cameraShiftZ - (float) Math.sin(this.tiltX * 0.5D) * 4.0F);



            } else {
                // At zero tilt the view sits at y = -2.5 and z = 0.5 - 9 = -8.5; tiltY adds a
                // small sideways sway of radius 0.5.
                Matrix.translateM(this.lookMatrix, 0, (float) Math.sin(-this.tiltY * 0.5D) * -0.5F, -2.5F - this.cameraOffsetY - this.cameraShiftY, (float) Math.cos(-this.tiltY * 0.5D) * 0.5F - 9.0F + this.cameraOffsetZ + this.cameraShiftZ * 3.0F);
            }

            if (this.cameraMode != 0) this.cameraYawOffset = -this.tiltDegY;


            // rotateM multiplies on the right, so the scene is turned about its own origin before
            // the translation above applies.
            Matrix.rotateM(this.lookMatrix, 0, this.tiltDegX, 1.0F, 0.0F, 0.0F);
            Matrix.rotateM(this.lookMatrix, 0, this.cameraYawOffset, 0.0F, 1.0F, 0.0F);
        }



        // Projection and particle scale are rebuilt only when the field of view changes, e.g. from
        // 35 on a keyframed pose to 60 in a manual mode.
        if (this.lastFov != this.cameraParams[0]) {
            this.lastFov = this.cameraParams[0];
            this.fovDegrees = this.lastFov;
            float aspect = (float) this.getWidth() / (float) this.getHeight();
            setPerspective(this.projectionMatrix, 0, this.fovDegrees, aspect, 0.1F, 100.0F);
            GLES20.glViewport(0, 0, this.scaleSize(this.getWidth()), this.scaleSize(this.getHeight()));
            this.onDraw();
        }

        // Off-axis projection that follows the device tilt.
        if (this.cameraMode == 3) {
            // Off-axis view: the eye moves sideways by shift × eyeDistance, and the frustum window
            // at the near plane moves by shift × 0.1. At fov 60, eyeDistance = -2.5 / tan 30° ≈
            // -4.33, and the shift reaches at most 0.95.
            float aspect = (float) this.getWidth() / (float) this.getHeight();
            float halfTan = (float) Math.tan(this.fovDegrees * 0.008726646259971648D);
            double frameShift = this.tiltY;
            double pitchRad = -(this.tiltX - Math.toRadians(2.95D));
            float eyeDistance = -2.5F / (float) Math.tan(this.fovDegrees * 0.008726646259971648D);
            float normalizedShiftX = (float) Math.sin(-frameShift) * 0.95F;
            float normalizedShiftY = (float) Math.sin(pitchRad) * 0.95F;
            float[] localSpaceMatrix = new float[16];
            float[] tempMatrix = new float[16];
            Matrix.setIdentityM(localSpaceMatrix, 0);
            Matrix.translateM(localSpaceMatrix, 0, 0.0F, -2.5F, 0.0F);
            Matrix.setIdentityM(tempMatrix, 0);
            float skewX = normalizedShiftX * eyeDistance;
            float skewY = normalizedShiftY * eyeDistance;
            Matrix.setLookAtM(tempMatrix, 0, skewX, skewY, 0.0F, skewX, skewY, -1.0F, 0.0F, 1.0F, 0.0F);
            // The scene is lowered by 2.5 and placed 8 units in front of the eye.
            Matrix.translateM(tempMatrix, 0, 0.0F, 0.0F, -8.0F);
            Matrix.multiplyMM(this.lookMatrix, 0, tempMatrix, 0, localSpaceMatrix, 0);
            float negHalfTan = -halfTan;
            Matrix.frustumM(this.projectionMatrix, 0, (negHalfTan * aspect + normalizedShiftX) * 0.1F, (aspect * halfTan + normalizedShiftX) * 0.1F, (negHalfTan + normalizedShiftY) * 0.1F, 0.1F * (halfTan + normalizedShiftY), 0.1F, 100.0F);

            // In this mode the roll passed to the glow is the pitch angle, 2.95° offset from
            // tiltX.
            this.cameraRoll = (float) Math.toDegrees(pitchRad);
        }



        // Transposing and negating the view rotation, then applying it to the view translation,
        // gives the camera's world position -Rᵀt. With w = 0 only the 3×3 part counts, so the zero
        // entries left in inverseViewRotation have no effect.
        for (int row = 0; row < 3; ++row) {
            for (int col = 0; col < 3; ++col) {
                this.inverseViewRotation[col * 4 + row] = -this.lookMatrix[row * 4 + col];
            }
        }

        Matrix.multiplyMV(this.cameraPosition, 0, this.inverseViewRotation, 0, new float[]{
                this.lookMatrix[12], this.lookMatrix[13], this.lookMatrix[14], 0.0F}, 0);
        // lightScale follows the pose on every frame, overriding the values set in resetAnimation
        // or onInit.
        this.lightScale = this.cameraParams[1];
    }

    public void updateMatrices(float deltaTime) {
        Matrix.setIdentityM(this.identityMatrix, 0);
        this.updateCamera(deltaTime);
        // The view-projection matrix is built after updateCamera, which may have replaced
        // projectionMatrix in mode 3.
        Matrix.multiplyMM(this.viewProjectionMatrix, 0, this.projectionMatrix, 0, this.lookMatrix, 0);

        for (int index = 0; index < 16; ++index) {
            this.starMatrix[index] = this.viewProjectionMatrix[index];
            this.treeLightsMatrix[index] = this.viewProjectionMatrix[index];
        }

        // The star turns with animPhase on top of a fixed -90° offset; a full color transition of
        // 10π spins it five turns, or 1800°.
        Matrix.rotateM(this.starMatrix, 0, -90.0F - (float) Math.toDegrees(this.animPhase), 0.0F, 1.0F, 0.0F);
        // The tree lights get the same view-projection matrix, turned by a fixed -45° about the
        // vertical axis.
        Matrix.rotateM(this.treeLightsMatrix, 0, -45.0F, 0.0F, 1.0F, 0.0F);
    }

    @Override
    public void onInit() {
        super.initialize(true);
        String pkg = this.getContext().getPackageName();
        // Lite detection checks the last package segment including its dot, e.g. a package ending
        // in .lite.
        if (pkg.substring(pkg.lastIndexOf(".")).contains(".lite")) {
            this.isLite = true;
        } else {
            this.isLite = false;
        }

        // Up to 20 simultaneous streams on the music audio stream.
        this.soundPool = new SoundPool(20, AudioManager.STREAM_MUSIC, 0);
        this.soundId = this.soundPool.load(this.getContext(), com.norlano.lw.xmastree.R.raw.pulsacion_estrella, 1);
        // Starts in palette mode (100).
        this.selectedColor = 100;
        this.snowTintMode = 0;
        this.cameraMode = 0;
        this.elapsedTime = 0.0D;
        this.cameraOffsetY = 0.0F;
        this.cameraOffsetZ = 0.0F;
        this.lightScale = 1.5F;
        this.cameraDistance = 1.5F;
        this.cameraYawOffset = 0.0F;
        this.cameraIndex = 1;
        this.lightStrength = 1.0F;
        float v = (float) this.getWidth();
        float v1 = (float) this.getHeight();
        float v2 = v / 80.0F;
        Math.round(v1 / v2 * 80.0F);
        // The order matters: textures load first, then the camera tracks are built, then
        // initBuffers runs, whose onRenderFrame call hands the loaded textures to the new
        // renderers.
        this.onSetup();
        this.buildScenes();
        initBuffers();

    }



    @Override
    public void onSetup() {
        this.snowTexture = TextureLoader.loadPng(this.getContext(), "texturanieve.png");

        for (int index = 0; index < 4; ++index) {
            this.snowflakeTextures[index] = TextureLoader.loadPkm(this.getContext(), "snowflake_black" + index + "_mip_0.pkm");
        }

        this.sparkleTexture = TextureLoader.loadPkm(this.getContext(), "sparkle_mip_0.pkm");
        this.lightTexture = TextureLoader.loadPkm(this.getContext(), "light11_mip_0.pkm");
        this.starTexture = TextureLoader.loadPkm(this.getContext(), "star2_mip_0.pkm");
        this.starlightTexture = TextureLoader.loadPkm(this.getContext(), "starlight5_mip_0.pkm");
        this.loadingTexture = TextureLoader.loadPng(this.getContext(), "loading.png");
        // A missing loading image skips the intro, so update draws the scene directly.
        if (this.loadingTexture == 0) {
            this.runIntro = false;
        }

    }

    @Override
    public void rebindDefaultFramebuffer() {
        super.rebindDefaultFramebuffer();
        int fboW = this.fboWidth;
        int fboH = this.fboHeight;
        // The baseline star height follows the bobbing size: sizes 1.0 to 1.5 map to heights
        // -0.125 to 0.125.
        this.starHeight = (this.starSize - 1.25F) * 0.5F;
        if (this.introState == 0) {
            // The star drops onto the tree during the first seconds.
            this.starHeight = 2.5F - (float) this.elapsedTime * 0.5F;
            // The star lands when its falling height reaches the baseline. With starSize 1.25 that
            // is 2.5 - 0.5·5 = 0 after 5 s, and the first color transition then starts in state 1.
            if (this.starHeight <= (this.starSize - 1.25F)  * 0.5F) {
                this.saveBaseColors();
                this.introState = 1;
                this.animState = 1;
                if (this.treeRenderer != null) this.treeRenderer.setMode(this.animState, this.currentColor);


                if (this.soundOn) this.soundPool.play(this.soundId, 1.0F, 1.0F, 1, 0, 1.0F);

                this.animMode = 2;

                for (int i = 0; i < 3; ++i) {
                    // baseColor is overwritten with ornamentColor / 2.04 after saveBaseColors
                    // stored it divided by 2.06, so the first blend starts about 1% brighter.
                    this.baseColor[i] = this.ornamentColor[i] / 2.04F;
                }

                this.animPhase = 0.0F;
                this.animTime = 0.0F;
            }

            // While falling, the star is drawn at 1.5 until it is 0.125 above the center, then
            // shrinks linearly: height 0.125 gives 1.5, and 0 gives 1.25.
            if (this.starHeight > 0.125F) {
                this.starSize = 1.5F;
            } else {
                this.starSize = this.starHeight / 0.5F + 1.25F;
            }
        }

        // introState 2 is reached once elapsedTime passes 20 s.
        if (this.introState == 1 && this.elapsedTime > 20.0D) {
            if (this.introSpecialFlag == 1) this.introDone = 1;


            this.introState = 2;
        }

        // Glow pass, drawn at the reduced buffer size. Completeness is re-checked every frame, and
        // a failed check stays failed until the buffer is rebuilt.
        if (this.lightTextureReady) {

            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, this.framebufferIds[0]);
            if (GLES20.glCheckFramebufferStatus(GLES20.GL_FRAMEBUFFER) != GLES20.GL_FRAMEBUFFER_COMPLETE) {
                this.lightTextureReady = false;

            }

            if (this.lightTextureReady) {
                GLES20.glViewport(0, 0, fboW, fboH);
                this.drawLightBlend();
            }

            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, this.defaultFramebuffer[0]);
        }

        // bindFramebuffer's result goes to prepareFrame at the end. Without a glow buffer the glow
        // is drawn straight into this target, and its clear takes the place of the one in the else
        // branch.
        boolean drawnOffscreen = this.bindFramebuffer();
        if (!this.lightTextureReady) {
            this.drawLightBlend();
        } else {
            GLES20.glClearColor(0.0F, 0.0F, 0.0F, 1.0F);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        }

        GLES20.glDisable(GLES20.GL_DEPTH_TEST);
        this.getWidth();
        this.getHeight();
        // Blending is off, so the stretched glow texture replaces the cleared background.
        GLES20.glDisable(GLES20.GL_BLEND);
        if (this.lightTextureReady) {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.lightTextureIds[0]);
            this.upscalingRenderer.draw(this.mvpMatrix);
        }

        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        // The snow floor is hidden while the intro star is above 1.8, which covers the first 1.4 s
        // of the drop.
        if (this.starHeight < 1.8F && this.treeRenderer != null) {
            float[] floorColor = this.treeRenderer.getCurrentColor();
            if (this.snowFloorRenderer != null) {
                this.snowFloorRenderer.draw(this.viewProjectionMatrix, floorColor);
            }
        }

        // The star is the only depth-tested, opaque layer; the additive layers after it ignore
        // depth.
        GLES20.glEnable(GLES20.GL_DEPTH_TEST);
        GLES20.glDisable(GLES20.GL_BLEND);
        if (this.starRenderer != null) {
            this.starRenderer.drawStar(this.starMatrix, this.starSize, this.starHeight - 0.4F, this.starColor);
        }

        GLES20.glDisable(GLES20.GL_DEPTH_TEST);
        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE);
        if (this.starLightRenderer != null) {
            this.starLightRenderer.drawStarlight(this.viewProjectionMatrix, this.animPhase * 2.0F, this.starSize, this.starHeight - 0.4F, this.starlightColor, this.cameraPosition);
        }

        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE);
        if (this.sparkleRenderer != null) {
            this.sparkleRenderer.draw(this.viewProjectionMatrix);
        }

        if (this.rainLightRenderer != null) {
            this.rainLightRenderer.drawRain(this.viewProjectionMatrix, this.cameraPosition, this.ornamentColor);
        }

        if (this.floorSparksRenderer != null) {
            this.floorSparksRenderer.drawSparks(this.viewProjectionMatrix, this.cameraPosition);
        }

        // Tree lights use pure additive ONE, ONE blending, so their colors add up regardless of
        // alpha.
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE);
        if (this.treeRenderer != null) {
            this.treeRenderer.draw(this.treeLightsMatrix);
        }

        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE);

        if (this.snowParticles != null) {
            this.snowParticles.draw(this.viewProjectionMatrix, this.cameraPosition, this.starHeight, this.ornamentColor, this.lightScale * 2.0F * this.lightStrength);
        }

        float alpha;
        // During a cut between camera tracks, a full-screen fade is drawn with the track's eased
        // ratio as its alpha.
        if (this.cameraMode == 0 && this.sceneCamera.isBlending()) {
            GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
            alpha = this.sceneCamera.getEasedRatio();
            this.fadeRenderer.drawFade(this.mvpMatrix, alpha);
            GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE);
        }

        // Finishes the frame with the target chosen by bindFramebuffer, then unbinds buffers and
        // texture so the next pass starts from a known state.
        this.prepareFrame(drawnOffscreen);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
        GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);

    }

    @Override
    protected void uploadBuffers() {
        super.uploadBuffers();
        // Rebuilds the glow buffer here; the lastWidth and lastHeight it records keep tick from
        // rebuilding it again.
        this.lightTextureReady = false;
        this.needsLayout = false;
        this.createLightFramebuffer();
    }

    @Override
    public boolean update(double elapsedSeconds) {
        // The base update decides whether layers are ready; until they are, only the intro path
        // can draw. The method returns true in every case.
        boolean layersReady = super.update(elapsedSeconds);
        if (layersReady && !this.runIntro) {
            this.tick(elapsedSeconds);
            this.rebindDefaultFramebuffer();
        } else if (this.runIntro && this.loadingRenderer != null) {
            this.renderScene(elapsedSeconds, layersReady);
        }

        return true;
    }

    public void renderScene(double elapsedSeconds, boolean readyNow) {
        // Once the cover has started to fade, the real scene is drawn under a black fade of
        // opacity fadeAlpha; before that, only the loading screen shows.
        if (this.fadeAlpha < 1.0F && readyNow) {
            this.tick(elapsedSeconds);
            this.rebindDefaultFramebuffer();
            GLES20.glDisable(GLES20.GL_DEPTH_TEST);
            GLES20.glEnable(GLES20.GL_BLEND);
            this.setBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
            this.fadeRenderer.drawFade(this.mvpMatrix, this.fadeAlpha);
        } else {
            GLES20.glViewport(0, 0, this.getWidth(), this.getHeight());
            GLES20.glDisable(GLES20.GL_DEPTH_TEST);
            GLES20.glEnable(GLES20.GL_BLEND);
            GLES20.glClearColor(0.0F, 0.0F, 0.0F, 1.0F);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
            this.setBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
            this.loadingRenderer.drawLoading(this.mvpMatrix);
        }

        // After 1.5 s the loading screen fades out, then the scene fades in.
        this.introTimer = (float) (this.introTimer + elapsedSeconds);
        // Loading alpha drops by 2 per second, so starting from 1 it is gone in 0.5 s. fadeAlpha
        // then takes another 0.5 s, after which runIntro is cleared and update switches to the
        // normal path.
        if (this.introTimer >= 1.5F && readyNow) {
            this.loadingRenderer.alpha = (float) (this.loadingRenderer.alpha - elapsedSeconds * 2.0D);
            if (this.loadingRenderer.alpha <= 0.0F) {
                this.loadingRenderer.alpha = 0.0F;
                this.fadeAlpha = (float) (this.fadeAlpha - elapsedSeconds * 2.0D);
                if (this.fadeAlpha <= 0.0F) {
                    this.fadeAlpha = 0.0F;
                    this.runIntro = false;
                }
            }
        }

        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
    }

    @Override
    public void applyPendingUpdate() {
        super.applyPendingUpdate();

        int width = this.getWidth();
        int height = this.getHeight();
        // Runs after a size change: stores the size and rebuilds the projection at the current
        // field of view. It then resizes the full-screen quads, ortho matrix, viewport and
        // particle scale to match.
        this.viewWidth = width;
        this.viewHeight = height;
        GLES20.glClearColor(0.0F, 0.0F, 0.0F, 1.0F);
        float aspect = (float) width / (float) height;
        setPerspective(this.projectionMatrix, 0, this.fovDegrees, aspect, 0.1F, 100.0F);
        GLES20.glDisable(GLES20.GL_CULL_FACE);
        GLES20.glDisable(GLES20.GL_BLEND);
        GLES20.glEnable(GLES20.GL_DITHER);
        if (this.upscalingRenderer != null) {
            this.upscalingRenderer.setAspect(width, height);
        }

        if (this.loadingRenderer != null) {
            this.loadingRenderer.updateQuadSize(width, height, this.getZoom());
        }

        this.updateOrthoMatrix();
        GLES20.glViewport(0, 0, this.scaleSize(this.getWidth()), this.scaleSize(this.getHeight()));
        // onDraw must follow glViewport, because it reads the viewport back to compute the
        // particle scale.
        this.onDraw();
    }

    @Override
    protected void onRenderFrame() {
        // Needs the renderers created by initBuffers and the textures loaded by onSetup.
        this.snowFloorRenderer.setTextureId(this.snowTexture);

        for (int index = 0; index < 4; ++index) {
            // Snowflake textures take slots 1 to 4; slot 0 gets the sparkle texture below.
            this.snowParticles.setTexture(index + 1, this.snowflakeTextures[index]);
        }

        this.sparkleRenderer.setTextureId(this.sparkleTexture);
        this.snowParticles.setTexture(0, this.sparkleTexture);
        // The sparkle texture serves the sparkles, snow slot 0 and the rain; the light texture
        // serves the floor sparks and the tree lights.
        this.rainLightRenderer.setTextureId(this.sparkleTexture);
        this.floorSparksRenderer.setTextureId(this.lightTexture);
        this.treeRenderer.setTextureId(this.lightTexture);
        this.starRenderer.setTextureId(this.starTexture);
        this.starLightRenderer.setTextureId(this.starlightTexture);
        this.loadingRenderer.setTextureId(this.loadingTexture);
    }
}
