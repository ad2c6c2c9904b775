/*
 * Draws one 1.8 by 1.8 square centered on the origin. Its per-vertex texture slot carries an angle
 * and a corner number instead of texture coordinates, and the spin angle, elapsed time and a
 * glow-scaled color are passed as uniforms.
 */
package app.tree.render;

import android.opengl.GLES20;

import com.norlano.lw.xmastree.R;

import render.TextureRenderer;
import app.gl.GlDrawable;

public class StarLightRenderer extends GlDrawable {

    public StarLightRenderer(TextureRenderer r, int staticBuffer) {
        super(r);
        vertexBufferId = staticBuffer;

        vertexShaderResId = R.raw.e_starlight_vert;
        fragmentShaderResId = R.raw.e_starlight_frag;

        attributeNames = new String[]{"a_Position", "a_TexCoor"};
        setAttributeSizes(new int[]{2, 2});

        uniformNames = new String[]{"u_MVPMatrix", "u_AngleTex1", "u_Texture", "u_Time", "u_RelatvePos_y", "u_Color", "u_CameraPosition"};
        uniformLocations = new int[uniformNames.length];

        final float size = 0.9f;
        // Each vertex's angle is its own direction from the center, for example 7π/4 for (0.9,
        // -0.9). The corners are numbered 0 to 3 counterclockwise from the top right.
        vertexData = new float[]{
                size, -size,     (float) Math.PI * 7 / 4f, 3,
                -size, -size,     (float) Math.PI * 5 / 4f, 2,
                size, size,     (float) Math.PI * 1 / 4f, 0,

                size, size,     (float) Math.PI * 1 / 4f, 0,
                -size, -size,     (float) Math.PI * 5 / 4f, 2,
                -size,  size,     (float) Math.PI * 3 / 4f, 1
        };
        vertexCount = 6;

        start();
    }

    public void drawStarlight(float[] mvpMatrix, float spinAngle, float alpha, float relativeY, float[] color, float[] camPosition) {
        bind();
        GLES20.glUniformMatrix4fv(uniformLocations[0], 1, false, mvpMatrix, 0);

        GLES20.glUniform1f(uniformLocations[1], spinAngle);
        GLES20.glUniform1i(uniformLocations[2], 0);
        GLES20.glUniform1f(uniformLocations[3], (float) elapsedTime);
        GLES20.glUniform1f(uniformLocations[4], relativeY);
        // glow is 0.35 at alpha 1, 0.77 at alpha 1.2, and 0 at alpha 5/6.
        float glow = (0.5f + (alpha - 1) * 3) * 0.7f;
        GLES20.glUniform3f(uniformLocations[5], color[0] * glow, color[1] * glow, color[2] * glow);
        GLES20.glUniform3f(uniformLocations[6], camPosition[0], camPosition[1], camPosition[2]);

        GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, 6);
        unbind();
    }

}
