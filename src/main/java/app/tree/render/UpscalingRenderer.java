/*
 * Draws a textured quad whose corners setAspect rewrites to plus or minus width / height in x and
 * plus or minus 1 in y, re-uploading the vertex buffer each time.
 */
package app.tree.render;

import android.opengl.GLES20;

import com.norlano.lw.xmastree.R;

import render.TextureRenderer;
import app.gl.GlDrawable;

public class UpscalingRenderer extends GlDrawable {

    public UpscalingRenderer(TextureRenderer r, int staticBuffer) {
        super(r);
        vertexBufferId = staticBuffer;

        vertexShaderResId = R.raw.e_upscaling_vert;
        fragmentShaderResId = R.raw.e_upscaling_frag;

        attributeNames = new String[]{"a_Position", "a_TexCoor"};
        setAttributeSizes(new int[]{2, 2});

        uniformNames = new String[]{"u_MVPMatrix", "u_Texture"};
        uniformLocations = new int[uniformNames.length];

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

    public void draw(float[] mvpMatrix) {
        bind();

        GLES20.glUniformMatrix4fv(uniformLocations[0], 1, false, mvpMatrix, 0);
        GLES20.glUniform1i(uniformLocations[1], 0);

        GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, 6);
        unbind();
    }

    /**
     * Only each coordinate's sign is kept, so repeated calls work: 1080 by 1920 gives x of plus or
     * minus 0.5625, and texture coordinates are left unchanged. A width of 0 turns x to 0, and
     * signum keeps it 0 on later calls.
     */
    public void setAspect(int width, int height) {
        float aspectRatio = width / (float) height;
        for(int i = 0; i < 6; i++) {
            vertexData[i * 4 + 0] = aspectRatio * Math.signum(vertexData[i * 4 + 0]);
            vertexData[i * 4 + 1] = 1.0f * Math.signum(vertexData[i * 4 + 1]);
        }

        // clear followed by flip leaves position 0 and the limit at the data length, so
        // glBufferData reads the whole array from the start. These GL calls need the current GL
        // context.
        vertexBuffer.clear();
        vertexBuffer.put(vertexData, 0, vertexData.length);
        vertexBuffer.flip();

        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vertexBufferId);
        // Re-uploads the whole vertex array into vertexBufferId with the same usage as the first
        // upload.
        GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, Float.BYTES * vertexData.length, vertexBuffer, usage);
    }

}
