/*
 * Turns an iterator into a sequence that always hands back that same iterator, and then wraps it
 * with constrainOnce. A second iteration would otherwise silently see an exhausted iterator; with
 * the wrapper it throws instead.
 */
package app.sequence;

import java.util.Iterator;

import kotlin.jvm.internal.Intrinsics;

class SequenceFactoryKt extends SequenceBase {

    public static <T> Sequence<T> asSequence(final Iterator<? extends T> iterator) {
        Intrinsics.checkNotNullParameter(iterator, "<this>");
        return constrainOnce(new Sequence<T>() {
            @Override
            public Iterator<T> iterator() {
                return (Iterator<T>) iterator;
            }
        });
    }

    public static final <T> Sequence<T> constrainOnce(final Sequence<? extends T> sequence) {
        Intrinsics.checkNotNullParameter(sequence, "<this>");
        // A sequence that is already once-only is returned as is rather than being wrapped twice.
        return !(sequence instanceof ConsumeOnceSequence) ? new ConsumeOnceSequence<T>(sequence) : (Sequence<T>) sequence;
    }
}
