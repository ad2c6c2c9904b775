package resources;

import com.norlano.lw.xmastree.R;

/**
 * Raw ids of the textured quad shader used by app.gl.ShaderProgram (the upscaling pair).
 */
public class ShaderResources {
    /**
     * Ids from the com.norlano.lw.xmastree R class; both raw files must exist there.
     */
    public static final int vertexShader = R.raw.e_upscaling_vert;
    public static final int fragmentShader = R.raw.e_upscaling_frag;
}
