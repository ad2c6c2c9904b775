package app.sequence;

import java.util.Iterator;

/**
 * A lazily iterated series of values; some sequences can be iterated only once.
 */
public interface Sequence<T> {

    /**
     * Callers that iterate twice must know a sequence may be single-use.
     */
    Iterator<T> iterator();
}
