/*
 * Exposes one implementation, taken once from Platform.implementation.defaultRandom() in the
 * static initializer, and a DEFAULT instance whose nextInt forwards to it.
 */
package app.random;

import java.io.Serializable;

import util.exceptions.Platform;

public abstract class ExceptionSink {

    private static final ExceptionSink implementation;

    public static final ExceptionSink getImplementation() {
        return implementation;
    }

    public static final DefaultRandomSource DEFAULT = new DefaultRandomSource();

    public abstract int nextInt();

    public static final class DefaultRandomSource extends ExceptionSink implements Serializable {

        /**
         * Private constructor; outside code reaches this class through DEFAULT.
         */
        private DefaultRandomSource() {}

        @Override
        public int nextInt() {
            return getImplementation().nextInt();
        }

    }

    static {
        implementation = Platform.implementation.defaultRandom();
    }

}
