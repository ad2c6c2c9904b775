package app.tree.render;

import android.opengl.GLES20;

import com.norlano.lw.xmastree.R;

import app.gl.GlDrawable;
import render.TextureRenderer;

/**
 * A black full-screen quad drawn with a given alpha. It shares the upscaling quad's buffer, so it
 * covers the screen whatever the aspect ratio.
 */
public class FadeProgram extends GlDrawable {

    public FadeProgram(TextureRenderer r, UpscalingRenderer quad) {
        super(r);
        source = quad;
        // The quad's buffer id is copied now, so the quad must already hold it when this is built.
        vertexBufferId = quad.vertexBufferId;

        vertexShaderResId = R.raw.fade_vert;
        fragmentShaderResId = R.raw.fade_frag;

        // The same layout as the upscaling quad: x,y then s,t.
        attributeNames = new String[]{"a_Position", "a_TexCoor"};
        setAttributeSizes(new int[]{2, 2});

        uniformNames = new String[]{"u_MVPMatrix", "u_Alpha"};
        uniformLocations = new int[uniformNames.length];

        // No data of its own: the quad's vertices are already in the shared buffer.
        vertexData = new float[0];
        // Two triangles of the shared quad; nothing is uploaded from here.
        vertexCount = 6;

        start();
    }

    /**
     * alpha reaches the shader as given; values outside 0..1 are not clamped here.
     */
    public void drawFade(float[] mvpMatrix, float alpha) {
        bind();
        GLES20.glUniformMatrix4fv(uniformLocations[0], 1, false, mvpMatrix, 0);
        GLES20.glUniform1f(uniformLocations[1], alpha);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, 6);
        unbind();
    }
}
