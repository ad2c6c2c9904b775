package app.math;

/**
 * The 4x4 matrices of one view, column-major as android.opengl.Matrix uses them.
 */
public class MatrixSet {
    /**
     * Each array is 16 floats and starts as all zeros, not identity.
     */
    public float[] projection = new float[16];
    public float[] view = new float[16];
    public float[] model = new float[16];
    public float[] modelView = new float[16];
    public float[] mvp = new float[16];
}
