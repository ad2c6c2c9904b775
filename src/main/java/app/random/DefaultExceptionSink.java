/*
 * Returns the calling thread's own Random, which RandomStorage creates on first use.
 */
package app.random;

import java.util.Random;

public final class DefaultExceptionSink extends PlatformRandomSource {

    private final RandomStorage randomStorage = new RandomStorage();

    @Override
    public Random getRandom() {

        return randomStorage.get();

    }

}
