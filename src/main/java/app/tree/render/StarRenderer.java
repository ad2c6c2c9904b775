package app.tree.render;

import android.opengl.GLES20;

import com.norlano.lw.xmastree.R;

import render.TextureRenderer;
import gl.GlDrawable;

/**
 * A star mesh drawn from an index buffer as a triangle strip, loaded from a raw resource.
 */
public class StarRenderer extends GlDrawable {


    public StarRenderer(TextureRenderer r, int staticBuffer, int indexBuffer) {
        super(r);
        vertexBuffer = staticBuffer;
        this.indexBuffer = indexBuffer;

        vertexShaderRes = R.raw.e_star_vert;
        fragmentShaderRes = R.raw.e_star_frag;

        attribNames = new String[]{"a_Position", "a_TexCoor", "a_Normal"};
        setAttribSizes(new int[]{3, 2, 3});

        uniformNames = new String[]{"u_MVPMatrix", "u_Texture", "u_Intensity", "u_RelatvePos_y", "u_Color"};
        uniformLocations = new int[uniformNames.length];

        loadVertexData(R.raw.vertexdata2);
    }

    /**
     * The upload happens only once, after the data is ready. Calling it repeatedly is harmless and
     * reports whether the buffers exist.
     */
    @Override
    public boolean loadBuffers() {
        if(dataReady && !buffersReady) {
            super.loadBuffers();
        }

        return buffersReady;
    }

    public void drawStar(float[] mvpMatrix, float intensity, float relY, float[] color) {
        // Drawing is skipped until loadBuffers has succeeded.
        if(!buffersReady) {
            return;
        }

        useProgram();
        GLES20.glUniformMatrix4fv(uniformLocations[0], 1, false, mvpMatrix, 0);
        GLES20.glUniform1i(uniformLocations[1], 0);
        GLES20.glUniform1f(uniformLocations[2], intensity);
        GLES20.glUniform1f(uniformLocations[3], relY);
        GLES20.glUniform3f(uniformLocations[4], color[0], color[1], color[2]);

        GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, indexBuffer);
        GLES20.glDrawElements(GLES20.GL_TRIANGLE_STRIP, indexCount, GLES20.GL_UNSIGNED_SHORT, 0);
        endDraw();
    }
}
