/*
 * Draws the light of a source at (0, 8.4, 0), aimed straight down, as two quads in one shader
 * program. The first is a horizontal 64 by 64 square at y 0; the second is an upright 32 by 52
 * rectangle facing +z, drawn with u_Billboard set to 1. drawSpotlight turns a time value into a
 * cone value and gives each quad its own spot intensity, scaled by brightness.
 */
package app.tree.render;

import android.opengl.GLES20;

import com.norlano.lw.xmastree.R;

import render.TextureRenderer;
import app.gl.GlDrawable;

public class StarIlluminationRenderer extends GlDrawable {

    public StarIlluminationRenderer(TextureRenderer r, int staticBuffer) {
        super(r);
        vertexBufferId = staticBuffer;

        vertexShaderResId = R.raw.e_starilumination_vert;
        fragmentShaderResId = R.raw.e_starilumination_frag;

        attributeNames = new String[]{"a_Position", "a_Normal"};
        setAttributeSizes(new int[]{3, 3});

        uniformNames = new String[]{"u_MVPMatrix", "u_CameraPosition", "u_LightPos", "u_RelatvePos_y", "u_Color", "u_SpotDirNorm", "u_SpotIntensity", "u_Billboard"};
        uniformLocations = new int[uniformNames.length];

        final float size = 32;
        // Each row is a position followed by a normal. Vertices 0 to 5 lie in the plane y 0 with
        // normal +y, and vertices 6 to 11 lie in the plane z 0 with normal +z.
        vertexData = new float[]{
                size, -0.0f,    -size, 0.0f, 1.0f, 0.0f,
                -size, -0.0f,   -size, 0.0f, 1.0f, 0.0f,
                size, -0.0f,    size, 0.0f, 1.0f, 0.0f,

                size, -0.0f,    size, 0.0f, 1.0f, 0.0f,
                -size, -0.0f,   -size, 0.0f, 1.0f, 0.0f,
                -size, -0.0f,    size, 0.0f, 1.0f, 0.0f,
        //Billboard
                16.0f, -26.0f, 0.0f, 0.0f, 0.0f, 1.0f,
                -16.0f, -26.0f, 0.0f, 0.0f, 0.0f, 1.0f,
                16.0f, 26.0f, 0.0f, 0.0f, 0.0f, 1.0f,

                16.0f, 26.0f, 0.0f, 0.0f, 0.0f, 1.0f,
                -16.0f, -26.0f, 0.0f, 0.0f, 0.0f, 1.0f,
                -16.0f, 26.0f, 0.0f, 0.0f, 0.0f, 1.0f
        };
        vertexCount = 6 + 6;

        start();
    }

    public void drawSpotlight(float[] camPos, float[] mvpMatrix, float coneAngleDegrees, float time, float[] color, float brightness) {
        bind();

        float intensity;

        // Intensity ramps from 1.15 at time 0 to about 3.38 at 1.8, then falls from 3.39 to 0 over
        // the next half unit and stays 0. At time 2.05 it is 0.25 * 6.78, about 1.70.
        if(time < 1.8f) {
            intensity = 1.0f + 1.24f * time + 0.15f;
        } else if(time < 2.3f) {
            intensity = (2.3f - time) * 3.39f / 0.5f;
        } else {
            intensity = 0.0f;
        }

        float m = 12;
        // The coneAngleDegrees term is multiplied by 0, so this is cos(12 * intensity degrees); at
        // intensity 1.15 that is cos(13.8°), about 0.971.
        GLES20.glUniform1f(uniformLocations[3], (float) Math.cos(((1.0f - (float) Math.cos(Math.toRadians(coneAngleDegrees))) * 0.0f + m) * intensity * Math.PI / 180));
        GLES20.glUniform3f(uniformLocations[4], color[0] * 1 * 1, color[1] * 1 * 1, color[2] * 1 * 1);

        GLES20.glUniformMatrix4fv(uniformLocations[0], 1, false, mvpMatrix, 0);
        GLES20.glUniform3f(uniformLocations[1], camPos[0], camPos[1], camPos[2]);

        GLES20.glUniform3f(uniformLocations[2], 0, 8.4f, 0);
        GLES20.glUniform3f(uniformLocations[5], 0, -1, 0);
        GLES20.glUniform1f(uniformLocations[6], 3.8f * brightness);
        GLES20.glUniform1f(uniformLocations[7], 0);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, 6);

        // The cone term is multiplied by 0, so the upright quad gets 1.8 * brightness, against the
        // flat quad's 3.8 * brightness.
        GLES20.glUniform1f(uniformLocations[6], 1.8f * brightness * 1 * ((1.0f - (float) Math.cos(Math.toRadians(coneAngleDegrees))) * 0.0f + 1.0f));
        GLES20.glUniform1f(uniformLocations[7], 1);

        GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 6, 6);

        unbind();
    }
}
