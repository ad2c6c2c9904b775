/*
 * Draws one textured square from (-2, -2) to (2, 2), tinted by a caller-supplied color. The
 * constructor describes the geometry and shader inputs and calls start; each draw binds, sets
 * uniforms, draws and unbinds.
 */
package app.tree.render;

import android.opengl.GLES20;

import com.norlano.lw.xmastree.R;

import render.TextureRenderer;
import app.gl.GlDrawable;

public class SnowFloorRenderer extends GlDrawable {

    public SnowFloorRenderer(TextureRenderer r, int staticBuffer) {
        super(r);

        vertexBufferId = staticBuffer;

        vertexShaderResId = R.raw.e_snowfloor_vert;
        fragmentShaderResId = R.raw.e_snowfloor_frag;

        attributeNames = new String[]{"a_Position", "a_TexCoor"};
        setAttributeSizes(new int[]{2, 2});

        uniformNames = new String[]{"u_MVPMatrix", "u_Color", "u_Texture"};
        uniformLocations = new int[uniformNames.length];

        // Each row is x, y, u, v. The two triangles share the diagonal from (-2, -2) to (2, 2) and
        // map the corners onto texture coordinates 0 to 1.
        vertexData = new float[]{
                2, -2,     1, 0,
                -2, -2,     0, 0,
                2, 2,     1, 1,

                2, 2,    1, 1,
                -2, -2,   0, 0,
                -2, 2,      0, 1,
        };
        vertexCount = 6;

        start();
    }

    public void draw(float[] mvpMatrix, float[] color) {
        bind();

        GLES20.glUniformMatrix4fv(uniformLocations[0], 1, false, mvpMatrix, 0);
        // The tint is scaled by 2.5, so a channel of 0.4 arrives as 1.0.
        GLES20.glUniform3f(uniformLocations[1], color[0] * 2.5f, color[1] * 2.5f, color[2] * 2.5f);
        GLES20.glUniform1i(uniformLocations[2], 0);

        GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, 6);
        unbind();
    }

}
