package texture;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.ETC1;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import app.log.Logger;

/**
 * Loads textures from the assets into GL. Each call needs a current GL context and returns the
 * texture id, or 0 when the asset can't be read.
 */
public class TextureLoader {

    public static int loadPng(Context context, String asset) {
        Bitmap bitmap;
        try (InputStream in = context.getAssets().open(asset)) {
            bitmap = BitmapFactory.decodeStream(in);
        } catch (IOException ex) {
            Logger.log("loadPng " + asset + ": " + ex);
            return 0;
        }
        // decodeStream gives null for data it can't decode; no texture is made then.
        if (bitmap == null) return 0;
        int id = createTexture();
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
        // The pixels are already uploaded to GL, so the bitmap can go.
        bitmap.recycle();
        // Unbound, so later texture calls can't change this one.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        return id;
    }

    /**
     * A PKM file is a 16-byte header ("PKM 10", format, padded width and height, width and
     * height, all big-endian) followed by the ETC1 blocks, 8 bytes per 4x4 pixels.
     */
    public static int loadPkm(Context context, String asset) {
        byte[] data;
        try (InputStream in = context.getAssets().open(asset)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] chunk = new byte[4096];
            int n;
            while ((n = in.read(chunk)) > 0) out.write(chunk, 0, n);
            data = out.toByteArray();
        } catch (IOException ex) {
            Logger.log("loadPkm " + asset + ": " + ex);
            return 0;
        }
        // Only the four magic bytes are checked; the header is 16 bytes.
        if (data.length < ETC1.ETC_PKM_HEADER_SIZE || data[0] != 'P' || data[1] != 'K' || data[2] != 'M' || data[3] != ' ') return 0;
        ByteBuffer header = ByteBuffer.wrap(data, 0, ETC1.ETC_PKM_HEADER_SIZE).order(ByteOrder.BIG_ENDIAN);
        // The mask reads unsigned shorts: 0x8000 gives 32768, not -32768.
        int paddedWidth = header.getShort(8) & 0xffff;
        int paddedHeight = header.getShort(10) & 0xffff;
        int width = header.getShort(12) & 0xffff;
        int height = header.getShort(14) & 0xffff;
        // Example: padded 256x128 gives 64 * 32 * 8 = 16384 bytes.
        int size = (paddedWidth / 4) * (paddedHeight / 4) * ETC1.ENCODED_BLOCK_SIZE;
        // A truncated file returns 0 before any texture is made.
        if (data.length < ETC1.ETC_PKM_HEADER_SIZE + size) return 0;
        // GL needs a direct buffer; position 0 makes it read from the first block.
        ByteBuffer blocks = ByteBuffer.allocateDirect(size).order(ByteOrder.nativeOrder());
        blocks.put(data, ETC1.ETC_PKM_HEADER_SIZE, size).position(0);
        int id = createTexture();
        // The real width and height go to GL, with the size of the padded blocks.
        GLES20.glCompressedTexImage2D(GLES20.GL_TEXTURE_2D, 0, ETC1.ETC1_RGB8_OES, width, height, 0, size, blocks);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        return id;
    }

    // Creates and binds a texture with linear filtering, clamped to the edge.
    static int createTexture() {
        // Leaves the new texture bound; every caller unbinds it after the upload.
        int[] ids = new int[1];
        GLES20.glGenTextures(1, ids, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, ids[0]);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        return ids[0];
    }
}
