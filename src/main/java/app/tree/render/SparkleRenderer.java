/*
 * Draws sparks as GL points from 500 particles whose start times climb with their index, 40 per
 * time unit, and replays them in a loop with a period of 12.5. update wraps elapsedTime and turns
 * it into a window of the 80 newest particles. draw submits that window as one range, or, once a
 * wrap has split it, as a head range at the current time and a tail range at time plus period.
 */
package app.tree.render;

import android.opengl.GLES20;

import com.norlano.lw.xmastree.R;

import render.TextureRenderer;
import app.gl.GlDrawable;

public class SparkleRenderer extends GlDrawable {

    int segmentCount = 40;
    float trailLength = 1.4f;
    float period;
    int windowStart, windowEnd, drawStart, windowLength;
    boolean initialPass;

    int[] spareIdsA = new int[]{0, 0}, spareIdsB = new int[4];

    public SparkleRenderer(TextureRenderer r, int staticBuffer) {
        super(r);
        vertexBufferId = staticBuffer;

        vertexShaderResId = R.raw.e_sparkles_vert;
        fragmentShaderResId = R.raw.e_sparkles_frag;

        attributeNames = new String[]{"a_Position", "a_VelocityParams", "a_Time", "a_Duration", "a_Size"};
        setAttributeSizes(new int[]{3, 3, 1, 1, 1});

        uniformNames = new String[]{"u_MVPMatrix", "u_HeightOfNearPlane", "u_Time", "u_Texture"};
        uniformLocations = new int[uniformNames.length];

        vertexCount = 500;
        period = (float) vertexCount / segmentCount;

        windowStart = windowEnd = 0;
        // ceil(1.4) = 2 segments of 40, so the window spans 80 vertices.
        windowLength = segmentCount * (int) Math.ceil(trailLength);
        initialPass = true;

        vertexData = new float[vertexCount * vertexStride];
        for(int i = 0; i < vertexCount; i++) {
            initParticle(i);
        }
        start();
    }

    float batchTime(int index) {
        // The tail range belongs to the previous cycle, so its time is shifted forward by one
        // period.
        return index == 0 ? (float) elapsedTime : (float) elapsedTime + period;
    }

    /**
     * Each particle's velocity is its offset to (0, 8.9, 0) divided by 3, so position plus three
     * times velocity lands on that point. For y 6.4 and x 0.2, the x speed is 0.2 / (3 * -2.5),
     * about -0.027.
     */
    void initParticle(int id) {
        double angle = (Math.random() - 0.5) * Math.PI * 2;
        float y = (float) (6.9f - 1.0 * Math.random());
        // 0.3490658503988659 rad = 20 degrees
        double r = (0.6f * Math.random() + 0.0) * Math.sin(0.3490658503988659);
        double r2 = r * (7.9f - y) / Math.cos(0.3490658503988659);

        vertexData[vertexStride * id + 0] = (float) (r2 * Math.cos(angle));
        vertexData[vertexStride * id + 1] = y;
        vertexData[vertexStride * id + 2] = (float) ((Math.random() - 0.5) * 0.2f);
        vertexData[vertexStride * id + 4] = 1.0f / 3;
        vertexData[vertexStride * id + 3] = vertexData[vertexStride * id + 0] / (3 * (y - 8.9f));
        vertexData[vertexStride * id + 5] = vertexData[vertexStride * id + 2] / (3 * (y - 8.9f));
        // id / segmentCount is integer division, so the first 40 particles start in time 0..1 and the next
        // 40 in time 1..2.
        vertexData[vertexStride * id + 6] = (float) (id / segmentCount + Math.random());
        // Lifetimes run from 0.05 to 1.4. About 15% of particles get a size of 4 to 4.5 instead of
        // 0.9.
        vertexData[vertexStride * id + 7] = (float) (0.05f + Math.random() * 1.35f);
        vertexData[vertexStride * id + 8] = (float) Math.random() < 0.15f ? 0.5f * (float) (Math.random() + 8.0) : 0.90f;
    }

    @Override
    public void update(double timeStep) {
        super.update(timeStep);

        // After the first wrap initialPass stays false, which lets windowStart go negative and the
        // window split in two.
        if(elapsedTime >= period) {
            elapsedTime -= period;
            initialPass = false;
        }

        // The last segment of a cycle is a half one, so the window ends at the buffer's end.
        windowEnd = Math.min(vertexCount, (int) (Math.ceil(elapsedTime) * segmentCount));
        // At time 3.2 the window is 80 to 160; at 0.5 after a wrap it is -40 to 40.
        windowStart = windowEnd - windowLength;

        if(initialPass && windowStart < 0) {
            windowStart = 0;
        }
    }

    public void draw(float[] mvpMatrix) {

        bind();

        GLES20.glUniformMatrix4fv(uniformLocations[0], 1, false, mvpMatrix, 0);
        GLES20.glUniform1f(uniformLocations[1], nearPlaneHeight);
        GLES20.glUniform1i(uniformLocations[3], 0);

        for(int i = 0; i < batchCount(); i++) {
            GLES20.glUniform1f(uniformLocations[2], batchTime(i));
            GLES20.glDrawArrays(GLES20.GL_POINTS, batchStart(i), batchSize(i));
        }
        unbind();
    }

    int batchCount() {
        return initialPass || windowStart >= 0 ? 1 : 2;
    }
    int batchStart(int index) {
        // batchStart stores drawStart for batchSize, so for each index it must be called first, as
        // draw's argument order does. With window -40 to 40, batch 0 covers 0 to 40 and batch 1
        // covers 460 to 500.
        drawStart = index == 0 ? (windowStart >= 0 ? windowStart : 0) : windowStart + vertexCount;
        return drawStart;
    }
    int batchSize(int index) {
        return index == 0 ? windowEnd - drawStart : vertexCount - drawStart;
    }

}
