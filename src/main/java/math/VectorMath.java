package math;

public class VectorMath {

    /**
     * Euclidean length over every component of the vector.
     */
    public static float length(float[] v) {
        // The sum is kept in float; an empty array gives 0.
        float sum = 0;
        for (int i = 0; i < v.length; i++) {
            sum += v[i] * v[i];
        }
        return (float) Math.sqrt(sum);
    }
}
