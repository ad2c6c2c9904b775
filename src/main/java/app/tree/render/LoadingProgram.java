package app.tree.render;

import android.opengl.GLES20;

import com.norlano.lw.xmastree.R;

import app.gl.GlDrawable;
import render.TextureRenderer;

/**
 * The loading screen: a square textured quad (loading.png) in the middle of the screen, drawn
 * with alpha so it can fade out.
 */
public class LoadingProgram extends GlDrawable {

    /**
     * Read on every drawLoading; 1 is opaque, lower values fade the quad.
     */
    public float alpha = 1;

    public LoadingProgram(TextureRenderer r, int staticBuffer) {
        super(r);
        vertexBufferId = staticBuffer;

        vertexShaderResId = R.raw.e_upscaling_vert;
        fragmentShaderResId = R.raw.loading_frag;

        attributeNames = new String[]{"a_Position", "a_TexCoor"};
        setAttributeSizes(new int[]{2, 2});

        uniformNames = new String[]{"u_MVPMatrix", "u_Texture", "u_Alpha"};
        uniformLocations = new int[uniformNames.length];

        // A ±0.5 square in two triangles; updateQuadSize keeps only the sign of each x and y.
        vertexData = new float[]{
                0.5f, -0.5f,    1, 1,
                -0.5f, -0.5f,   0, 1,
                0.5f, 0.5f,     1, 0,

                0.5f, 0.5f,     1, 0,
                -0.5f, -0.5f,   0, 1,
                -0.5f, 0.5f,    0, 0,
        };
        vertexCount = 6;

        start();
    }

    /**
     * The full-screen view spans ±width/height by ±1, so the shorter side spans 2 * min(1,
     * width/height). The quad's side is 2/zoom of that; the default zoom of 5 gives 40%.
     */
    public void updateQuadSize(int width, int height, float zoom) {
        // E.g. 1080x1920 at zoom 5: min(1, 0.5625) * 2 / 5 = 0.225 half-side.
        float half = Math.min(1f, width / (float) height) * 2f / zoom;
        for (int i = 0; i < 6; i++) {
            // Taking the sign lets the square be resized again from its last values. With width 0,
            // half is 0 and every later call leaves the corners at 0.
            vertexData[i * 4 + 0] = half * Math.signum(vertexData[i * 4 + 0]);
            vertexData[i * 4 + 1] = half * Math.signum(vertexData[i * 4 + 1]);
        }
        // Refilled from position 0 and flipped, so glBufferData reads exactly these floats.
        vertexBuffer.clear();
        vertexBuffer.put(vertexData, 0, vertexData.length);
        vertexBuffer.flip();
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vertexBufferId);
        // Replaces the whole contents of the buffer the constructor was given.
        GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, Float.BYTES * vertexData.length, vertexBuffer, usage);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
    }

    public void drawLoading(float[] mvpMatrix) {
        bind();
        GLES20.glUniformMatrix4fv(uniformLocations[0], 1, false, mvpMatrix, 0);
        // Texture unit 0; loading.png must be bound there.
        GLES20.glUniform1i(uniformLocations[1], 0);
        GLES20.glUniform1f(uniformLocations[2], alpha);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, 6);
        unbind();
    }
}
