/*
 * Draws a mesh whose vertices carry a position, a texture coordinate and a normal, loaded with
 * loadFromRaw and drawn through an index buffer as a triangle strip. The constructor does not call
 * start. start runs the base setup only once finishedLoading is set and the drawable has not yet
 * started, and it returns started so callers can retry until it reports true.
 */
package app.tree.render;

import android.opengl.GLES20;

import com.norlano.lw.xmastree.R;

import render.TextureRenderer;
import app.gl.GlDrawable;

public class StarRenderer extends GlDrawable {


    public StarRenderer(TextureRenderer r, int staticBuffer, int indexBuffer) {
        super(r);
        vertexBufferId = staticBuffer;
        this.indexBufferId = indexBuffer;

        vertexShaderResId = R.raw.e_star_vert;
        fragmentShaderResId = R.raw.e_star_frag;

        attributeNames = new String[]{"a_Position", "a_TexCoor", "a_Normal"};
        setAttributeSizes(new int[]{3, 2, 3});

        uniformNames = new String[]{"u_MVPMatrix", "u_Texture", "u_Intensity", "u_RelatvePos_y", "u_Color"};
        uniformLocations = new int[uniformNames.length];

        loadFromRaw(R.raw.vertexdata2);
    }

    @Override
    public boolean start() {
        if(finishedLoading && !started) {
            super.start();
        }

        return started;
    }

    public void drawStar(float[] mvpMatrix, float intensity, float relY, float[] color) {
        // Drawing is skipped until start has succeeded.
        if(!started) {
            return;
        }

        bind();
        GLES20.glUniformMatrix4fv(uniformLocations[0], 1, false, mvpMatrix, 0);
        GLES20.glUniform1i(uniformLocations[1], 0);
        GLES20.glUniform1f(uniformLocations[2], intensity);
        GLES20.glUniform1f(uniformLocations[3], relY);
        GLES20.glUniform3f(uniformLocations[4], color[0], color[1], color[2]);

        // The element buffer is bound here, so the final 0 of glDrawElements is a byte offset into
        // it, and indexCount unsigned shorts are read from there.
        GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, indexBufferId);
        GLES20.glDrawElements(GLES20.GL_TRIANGLE_STRIP, indexCount, GLES20.GL_UNSIGNED_SHORT, 0);
        unbind();
    }
}
