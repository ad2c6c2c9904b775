/*
 * Runs a SparkleRenderer, built over the texture renderer from TreeLightsRendererTest, frame by
 * frame. It checks that every draw batch it reports lies inside its vertex count. It also checks
 * that reload copies replaced vertex data into the buffer, and sizes the buffer to a new length.
 */
package app.tree.render;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SparkleRendererTest {

    @Test
    public void theDrawWindowStaysInsideTheBuffer() {
        SparkleRenderer sparkles = new SparkleRenderer(TreeLightsRendererTest.manager(), 1);
        // Two cycles of 12.5 s at 30 frames a second.
        for (int frame = 0; frame < 800; frame++) {
            // 800 frames at 1/30 s make about 26.7 s, a little over two 12.5 s cycles.
            sparkles.update(1 / 30.0);
            for (int i = 0; i < sparkles.batchCount(); i++) {
                int start = sparkles.batchStart(i);
                // A batch must start at 0 or later and must not end past vertexCount. The message
                // gives the frame and the start.
                assertTrue(frame + ": " + start, start >= 0 && start + sparkles.batchSize(i) <= sparkles.vertexCount);
            }
        }
    }

    @Test
    public void aReloadUploadsNewVertexData() {
        SparkleRenderer sparkles = new SparkleRenderer(TreeLightsRendererTest.manager(), 1);
        float[] replaced = new float[sparkles.vertexData.length];
        replaced[0] = 42;
        sparkles.vertexData = replaced;
        sparkles.reload();
        // Only element 0 was set, so reading 42 back shows the new array reached the buffer.
        assertEquals(42, sparkles.vertexBuffer.get(0), 0);
        // Data of another length gets a buffer of its size.
        sparkles.vertexData = new float[replaced.length * 2];
        sparkles.reload();
        assertEquals(sparkles.vertexData.length, sparkles.vertexBuffer.capacity());
    }
}
