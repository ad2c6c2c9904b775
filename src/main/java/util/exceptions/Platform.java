package util.exceptions;

import app.random.DefaultExceptionSink;
import app.random.ExceptionSink;

/**
 * Platform implementation; ExceptionSink's static initializer takes its default random from here,
 * so defaultRandom must not touch ExceptionSink.DEFAULT or getImplementation().
 */
public class Platform {

    /**
     * Made in the static initializer, so it exists before ExceptionSink's initializer asks for it.
     */
    public static final Platform implementation = new Platform();

    public ExceptionSink defaultRandom() {
        // A new sink on every call.
        return new DefaultExceptionSink();
    }
}
