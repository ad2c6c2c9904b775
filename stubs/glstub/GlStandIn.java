package glstub;

import android.opengl.GLES20;

import java.nio.IntBuffer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stands in for the GL driver (android.opengl.GLES20) in tests: there is no real GL on the host.
 * It replaces Robolectric's own GLES20 shadow and answers what that one leaves null or 0 and the
 * renderer needs: an extension string, buffer and renderbuffer ids, and the viewport it was given.
 * Like Robolectric's, it hands out framebuffer, texture, shader and program ids from 1, reports
 * compile and link success and complete framebuffers. Every other call does nothing.
 */
@Implements(GLES20.class)
public class GlStandIn {
    private static int lastId;
    private static final int[] viewport = new int[4];

    private static void gen(int n, int[] ids, int offset) {
        for (int i = 0; i < n; i++) ids[offset + i] = ++lastId;
    }

    @Implementation
    protected static String glGetString(int name) {
        return name == GLES20.GL_EXTENSIONS ? "GL_OES_texture_npot GL_OES_compressed_ETC1_RGB8_texture" : "GL stand-in";
    }

    @Implementation
    protected static void glGenBuffers(int n, int[] buffers, int offset) {
        gen(n, buffers, offset);
    }

    @Implementation
    protected static void glGenRenderbuffers(int n, int[] renderbuffers, int offset) {
        gen(n, renderbuffers, offset);
    }

    @Implementation
    protected static void glGenFramebuffers(int n, int[] framebuffers, int offset) {
        gen(n, framebuffers, offset);
    }

    @Implementation
    protected static void glGenTextures(int n, int[] textures, int offset) {
        gen(n, textures, offset);
    }

    @Implementation
    protected static int glCreateShader(int type) {
        return ++lastId;
    }

    @Implementation
    protected static int glCreateProgram() {
        return ++lastId;
    }

    @Implementation
    protected static void glGetShaderiv(int shader, int pname, int[] params, int offset) {
        // Writes 1 whatever pname asks, so info-log lengths and attribute counts read 1 as well,
        // unlike GL, which answers each pname separately.
        params[offset] = 1;
    }

    @Implementation
    protected static void glGetProgramiv(int program, int pname, int[] params, int offset) {
        params[offset] = 1;
    }

    @Implementation
    protected static int glCheckFramebufferStatus(int target) {
        return GLES20.GL_FRAMEBUFFER_COMPLETE;
    }

    @Implementation
    protected static void glViewport(int x, int y, int width, int height) {
        viewport[0] = x;
        viewport[1] = y;
        viewport[2] = width;
        viewport[3] = height;
    }

    @Implementation
    protected static void glGetIntegerv(int pname, IntBuffer params) {
        if (pname == GLES20.GL_VIEWPORT) params.put(viewport, 0, 4).rewind();
    }
}
