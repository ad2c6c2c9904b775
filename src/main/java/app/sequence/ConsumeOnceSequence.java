/*
 * Wraps a sequence so that it can be iterated only once. The first iterator() call atomically
 * takes the wrapped sequence out of the reference, so even under concurrent calls exactly one
 * caller gets its iterator and every later call throws IllegalStateException.
 */
package app.sequence;

import java.util.Iterator;
import java.util.concurrent.atomic.AtomicReference;

import kotlin.jvm.internal.Intrinsics;

public final class ConsumeOnceSequence<T> implements Sequence<T> {

    private final AtomicReference<Sequence<T>> sequenceRef;

    public ConsumeOnceSequence(final Sequence<? extends T> sequence) {
        Intrinsics.checkNotNullParameter(sequence, "sequence");
        this.sequenceRef = new AtomicReference<Sequence<T>>((Sequence<T>) sequence);
    }

    @Override
    public Iterator<T> iterator() {
        // The wrapped sequence is handed out once; later calls find null
        final Sequence<T> sequence = this.sequenceRef.getAndSet(null);
        if (sequence != null) {
            return sequence.iterator();
        }
        throw new IllegalStateException("This sequence can be consumed only once.");
    }
}
