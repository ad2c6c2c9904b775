/*
 * Draws falling snow as GL points from one vertex array of particles, built once and replayed by
 * overlapping batches. Each batch has its own age and a random turn about the y axis. The array
 * holds a copy of every particle for each of the four texture layers, and each copy carries the
 * spawn time index / spawnRate. update ages the active batches, and each age picks a range of
 * particle indices. A batch whose range leaves index 0 pulls a successor from the idle pool, and
 * one whose range is exhausted goes back to the pool. draw issues one point draw per layer for
 * each active batch.
 */
package app.tree.render;

import android.opengl.GLES20;
import android.opengl.Matrix;

import com.norlano.lw.xmastree.R;

import java.util.ArrayList;

import render.TextureRenderer;
import app.gl.GlDrawable;

public class SnowRenderer extends GlDrawable {

    int spawnRate = 10;
    float layerSpacing = 28f / 50f;
    float topHeight = 17f;
    float bottomHeight = 0.0f;
    int tintMode = 0, textureLayers = 4;
    int[] spareIds = new int[]{0, 0}, layerTextureIds;
    /**
     * Three SnowBatch objects move between these lists. A successor is taken with remove(0), which
     * throws if the idle list is empty.
     */
    ArrayList<SnowBatch> idleBatches, activeBatches;
    int lastActiveCount = 0;
    int particlesPerBatch;
    float cycleLength;
    int spawnCursor;
    boolean running;

    public SnowRenderer(TextureRenderer r, int staticBuffer) {
        super(r);

        idleBatches = new ArrayList<>(3);
        activeBatches = new ArrayList<>(2);

        for(int i = 0; i < 3; i++) {
            idleBatches.add(new SnowBatch());
        }

        // The first batch starts at age 12, so its first advance already draws indices 0 to 120
        // instead of nothing.
        SnowBatch batch = idleBatches.remove(0);
        batch.reset();
        batch.age = 12.0f;
        activeBatches.add(batch);

        layerTextureIds = new int[textureLayers];

        vertexBufferId = staticBuffer;
        vertexShaderResId = R.raw.e_snow_vert;
        fragmentShaderResId = R.raw.e_snow_frag;

        attributeNames = new String[]{"a_Position", "a_VelocityParams", "a_NoiseParams", "a_Time"};
        setAttributeSizes(new int[]{3, 3, 4, 1});

        uniformNames = new String[]{"u_MVPMatrix", "u_HeightOfNearPlane", "u_Time", "u_Texture", "u_CameraPosition", "u_Color", "u_TintMode", "u_MMatrix"};
        uniformLocations = new int[uniformNames.length];

        // 10 * ceil(17 / 0.56) = 10 * ceil(30.36) = 310 particles per batch, which is also the
        // vertex count of one layer.
        particlesPerBatch = spawnRate * (int) Math.ceil((topHeight - bottomHeight) / layerSpacing);
        vertexCount = particlesPerBatch;

        textureLayers = 4;
        cycleLength = (float) vertexCount / spawnRate;
        spawnCursor = 0;
        running = true;

        // Layer l's copy of particle id sits at vertex vertexCount * l + id, so the layers follow
        // one another in the array.
        vertexData = new float[vertexCount * textureLayers * vertexStride];
        for(int i = 0; i < vertexCount; i++) {
            initParticle(i);
        }
        start();

        elapsedTime = 12.0;
    }

    @Override
    public void update(double timeStep) {
        super.update(timeStep);

        int newBatchCount = activeBatches.size();
        if(lastActiveCount != newBatchCount) {
            lastActiveCount = newBatchCount;
        }

        // The walk runs backwards, so removing index i skips no batch, and a batch appended here
        // is not advanced until the next update.
        for(int i = newBatchCount - 1; i >= 0; i--) {
            SnowBatch batch = activeBatches.get(i);
            int state = batch.advance((float) timeStep);
            SnowBatch swap;

            // State 1 comes once per batch, when its window first moves past index 0; the
            // successor starts at age 0.
            if(state == 1) {
                swap = idleBatches.remove(0);
                swap.reset();
                activeBatches.add(swap);
            } else if(state == 2) {
                activeBatches.remove(i);
                idleBatches.add(batch);
            }
        }
    }

    public void draw(float[] mvpMatrix, float[] camera, float fadePhase, float[] color, float intensity) {
        bind();
        GLES20.glUniformMatrix4fv(uniformLocations[0], 1, false, mvpMatrix, 0);

        GLES20.glUniform1f(uniformLocations[1], nearPlaneHeight);
        GLES20.glUniform1i(uniformLocations[3], 0);

        GLES20.glUniform3f(uniformLocations[4], camera[0], camera[1], camera[2]);

        // Mode 0 lifts the tint toward white as 0.6 + 0.6 * color, so channel 1.0 becomes 1.2 and
        // 0.0 becomes 0.6. Higher modes scale the color by 1.8.
        float[] finalColor = new float[3];
        for(int i = 0; i < 3; i++) {
            if(tintMode == 0) {
                finalColor[i] = 0.6f + 0.4f * color[i] * 1.5f;
            } else if(tintMode == 1) {
                finalColor[i] = 1.8f * color[i];
            } else {
                finalColor[i] = 1.8f * color[i];
            }
        }
        GLES20.glUniform3f(uniformLocations[5], finalColor[0], finalColor[1], finalColor[2]);
        int fade = fadePhase < 1.8f ? -1 : (fadePhase == 1.8f ? 0 : 1);

        GLES20.glUniform1i(uniformLocations[6], tintMode <= 1 ? 0 : 1);

        for(int batchIndex = 0; batchIndex < activeBatches.size(); batchIndex++) {
                SnowBatch batch = activeBatches.get(batchIndex);
                GLES20.glUniform1f(uniformLocations[2], batch.age);
                GLES20.glUniformMatrix3fv(uniformLocations[7], 1, false, batch.rotation, 0);
            for (int i = 0; i < textureLayers; i++) {
                // Only tint mode 0 uses the per-layer textures; the other modes draw every layer
                // with the base's textureIds[0].
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, tintMode == 0 ? layerTextureIds[i] : textureIds[0]);
                // For example, layer 2 of a batch with offset 5 starts at vertex 5 + 310 * 2 =
                // 625.
                GLES20.glDrawArrays(GLES20.GL_POINTS, batch.offset + vertexCount * i, batch.count);
            }
        }


        unbind();
    }

    /**
     * Each layer copy of particle id is placed at random: a point within radius 16 on the plane y
     * = topHeight, an x and z drift of up to 0.2 either way, and a y speed from -0.56 to -0.72. It
     * also gets two noise values in 0.2 to 1.0, two in 0 to 1, and the spawn time id / spawnRate,
     * which for id 25 is 2.5.
     */
    void initParticle(int id) {
        double angle;
        double radius;

        for(int layer = 0; layer < textureLayers; layer++) {
            int index = vertexCount * layer + id;
            angle = (Math.random() - 0.5) * Math.PI * 2;
            radius = Math.random() * 16;

            vertexData[vertexStride * index + 0] = (float) (radius * Math.cos(angle));
            vertexData[vertexStride * index + 1] = topHeight;
            vertexData[vertexStride * index + 2] = (float) (radius * Math.sin(angle));

            vertexData[vertexStride * index + 3] = (float) ((Math.random() - 0.5) * 0.4f);
            vertexData[vertexStride * index + 4] = (float) ((-0.7f - 0.2f * Math.random()) * 0.8f);
            vertexData[vertexStride * index + 5] = (float) ((Math.random() - 0.5) * 0.4f);

            vertexData[vertexStride * index + 6] = 0.2f + (float) (Math.random() * 0.8f);
            vertexData[vertexStride * index + 7] = (float) (Math.random() * 1.0);
            vertexData[vertexStride * index + 8] = 0.2f + (float) (Math.random() * 0.8f);
            vertexData[vertexStride * index + 9] = (float) (Math.random() * 1.0);

            vertexData[vertexStride * index + 10] = (float) id / spawnRate;
        }
    }

    public void setTintMode(int mode) {
        tintMode = mode;
    }

    public void setTexture(int index, int id) {
        if(index == 0) {
            setTextureId(id);
        } else {
            // Index 0 goes through setTextureId; indices 1 to textureLayers fill layerTextureIds,
            // so an index above textureLayers throws.
            layerTextureIds[index - 1] = id;
        }
    }

    private class SnowBatch {
        int count, offset;
        float age;
        boolean wrapped = false;
        float[] rotation = new float[9];

        public SnowBatch() {

        }

        /**
         * Restarts the batch at age 0 with a new random turn of 0 to 360 degrees about y. The
         * upper-left 3x3 of the column-major 4x4 is copied so it can go to glUniformMatrix3fv.
         */
        void reset() {
            age = 0.0f;
            float[] matrix = new float[16];
            Matrix.setIdentityM(matrix, 0);
            Matrix.rotateM(matrix, 0, (float) (0 + Math.random() * 360), 0, 1, 0);

            for(int i = 0; i < 3; i++) {
                for(int j = 0; j < 3; j++) {
                    rotation[i * 3 + j] = matrix[i * 4 + j];
                }
            }

            wrapped = false;
            age = 0;
        }

        // return 0 = nothing to swap, 1 = swap idle -> active, 2 = swap active -> idle
        public int advance(float timeDelta) {
            int state = 0;

            // Worked example: at age 12 the offset is 120 - 310 = -190, so indices 0 to 120 are
            // drawn. At age 31.2 the offset is 2, so indices 2 to 309 are drawn and state 1 is
            // returned once. Once age reaches 62, the offset hits 310 and state 2 retires the
            // batch.
            age += timeDelta;
            offset = (int) (age * spawnRate) - particlesPerBatch;
            count = particlesPerBatch;
            if(offset < 0) {
                count = offset + particlesPerBatch + 1;
                offset = 0;
            } else {
                // This test is the same as offset > 0: the window start has left index 0, so only
                // particlesPerBatch - offset indices remain.
                if(offset + particlesPerBatch > particlesPerBatch) {
                    count = particlesPerBatch - offset;
                    if(!wrapped) {
                        wrapped = true;
                        state = 1;
                    }
                }
            }

            if(offset >= particlesPerBatch) {
                state = 2;
            }

            return state;
        }
    }
}
