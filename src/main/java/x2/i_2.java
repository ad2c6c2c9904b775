package x2;

/**
 * Null checks for parameters that must not be null.
 */
public final class i_2 {

    private i_2() {}

    /**
     * Throws a NullPointerException naming the parameter when value is null.
     */
    public static void e(final Object value, final String name) {
        if (value == null) {
            throw new NullPointerException("Parameter specified as non-null is null: parameter " + name);
        }
    }
}
