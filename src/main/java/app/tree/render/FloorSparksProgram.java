/*
 * Builds 120 point sprites scattered in a ring just above the floor, each with a random twinkle
 * phase, and draws them in one call. The constructor fills vertexData once, before start();
 * drawSparks then binds, sets its five uniforms and draws every vertex as a point. Positions come
 * from Math.random, so each new instance lays out a different ring.
 */
package app.tree.render;

import android.opengl.GLES20;

import com.norlano.lw.xmastree.R;

import app.gl.GlDrawable;
import render.TextureRenderer;

/**
 * Sparks twinkling on the snow around the tree as additive point sprites (light11 texture).
 */
public class FloorSparksProgram extends GlDrawable {

    public FloorSparksProgram(TextureRenderer r, int staticBuffer) {
        super(r);
        vertexBufferId = staticBuffer;

        vertexShaderResId = R.raw.floorsparks_vert;
        fragmentShaderResId = R.raw.floorsparks_frag;

        // Position on the floor, then the twinkle phase in 0..1.
        attributeNames = new String[]{"a_Position", "a_Phase"};
        setAttributeSizes(new int[]{3, 1});

        uniformNames = new String[]{"u_MVPMatrix", "u_HeightOfNearPlane", "u_Time", "u_Texture", "u_CameraPosition"};
        uniformLocations = new int[uniformNames.length];

        vertexCount = 120;
        vertexData = new float[vertexCount * vertexStride];
        for (int i = 0; i < vertexCount; i++) {
            double angle = Math.random() * Math.PI * 2;
            // The radius is uniform in 1.5 to 7.5, so a draw of 0.5 gives 4.5 and no spark lies
            // nearer the centre than 1.5.
            double radius = 1.5 + Math.random() * 6;
            vertexData[i * vertexStride + 0] = (float) (radius * Math.cos(angle));
            vertexData[i * vertexStride + 1] = 0.05f;
            vertexData[i * vertexStride + 2] = (float) (radius * Math.sin(angle));
            vertexData[i * vertexStride + 3] = (float) Math.random();
        }

        start();
    }

    public void drawSparks(float[] mvpMatrix, float[] camera) {
        bind();
        GLES20.glUniformMatrix4fv(uniformLocations[0], 1, false, mvpMatrix, 0);
        GLES20.glUniform1f(uniformLocations[1], nearPlaneHeight);
        GLES20.glUniform1f(uniformLocations[2], (float) elapsedTime);
        // The sampler reads texture unit 0; the indices used here follow the order of
        // uniformNames.
        GLES20.glUniform1i(uniformLocations[3], 0);
        GLES20.glUniform3f(uniformLocations[4], camera[0], camera[1], camera[2]);
        GLES20.glDrawArrays(GLES20.GL_POINTS, 0, vertexCount);
        unbind();
    }
}
