/*
 * Builds 200 light drops in a ring around the centre, each with a random start height, fall speed
 * and size, and draws them as points in one call. The constructor fills vertexData once before
 * start(); drawRain binds, sets its six uniforms, including the colour that tints every drop, and
 * draws all vertices. Layouts differ per instance because they come from Math.random.
 */
package app.tree.render;

import android.opengl.GLES20;

import com.norlano.lw.xmastree.R;

import app.gl.GlDrawable;
import render.TextureRenderer;

/**
 * Drops of light falling around the tree as additive point sprites (sparkle texture), tinted
 * with the ornament colour. The shader moves each drop down and wraps it back to the top.
 */
public class RainLightProgram extends GlDrawable {

    public RainLightProgram(TextureRenderer r, int staticBuffer) {
        super(r);
        vertexBufferId = staticBuffer;

        vertexShaderResId = R.raw.rainlight_vert;
        fragmentShaderResId = R.raw.rainlight_frag;

        // x, start height, z; then fall speed and size.
        attributeNames = new String[]{"a_Position", "a_Params"};
        setAttributeSizes(new int[]{3, 2});

        uniformNames = new String[]{"u_MVPMatrix", "u_HeightOfNearPlane", "u_Time", "u_Texture", "u_CameraPosition", "u_Color"};
        uniformLocations = new int[uniformNames.length];

        vertexCount = 200;
        vertexData = new float[vertexCount * vertexStride];
        for (int i = 0; i < vertexCount; i++) {
            double angle = Math.random() * Math.PI * 2;
            // A radius of 1.5 to 7.0 and a start height of 0 to 12 make a hollow column of drops;
            // a radius draw of 0.5 gives 4.25.
            double radius = 1.5 + Math.random() * 5.5;
            vertexData[i * vertexStride + 0] = (float) (radius * Math.cos(angle));
            vertexData[i * vertexStride + 1] = (float) (Math.random() * 12);
            vertexData[i * vertexStride + 2] = (float) (radius * Math.sin(angle));
            // The speed falls in 0.5 to 1.5 and the size in 0.05 to 0.15, the two values of
            // a_Params.
            vertexData[i * vertexStride + 3] = (float) (0.5 + Math.random());
            vertexData[i * vertexStride + 4] = (float) (0.05 + Math.random() * 0.1);
        }

        start();
    }

    /**
     * camera and color are each read at indices 0 to 2, so both need at least three elements.
     */
    public void drawRain(float[] mvpMatrix, float[] camera, float[] color) {
        bind();
        GLES20.glUniformMatrix4fv(uniformLocations[0], 1, false, mvpMatrix, 0);
        GLES20.glUniform1f(uniformLocations[1], nearPlaneHeight);
        GLES20.glUniform1f(uniformLocations[2], (float) elapsedTime);
        GLES20.glUniform1i(uniformLocations[3], 0);
        GLES20.glUniform3f(uniformLocations[4], camera[0], camera[1], camera[2]);
        GLES20.glUniform3f(uniformLocations[5], color[0], color[1], color[2]);
        GLES20.glDrawArrays(GLES20.GL_POINTS, 0, vertexCount);
        unbind();
    }
}
