package app.random;

import java.util.Random;

/**
 * Takes its ints from the java.util.Random that subclasses give.
 */
public abstract class PlatformRandomSource extends ExceptionSink {

    public abstract Random getRandom();

    @Override
    public int nextInt() {
        // Full 32-bit range, negatives included; getRandom is asked again on every call.
        return getRandom().nextInt();
    }
}
