package resources;

import com.norlano.lw.xmastree.R;

/**
 * Raw ids of the textured quad shader used by app.gl.ShaderProgram.
 */
public class ShaderResources {
    public static final int vertexShader = R.raw.quad_vert;
    public static final int fragmentShader = R.raw.quad_frag;
}
