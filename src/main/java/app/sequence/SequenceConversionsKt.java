/*
 * Drains a sequence into collections. toCollection walks one fresh iterator from the sequence and
 * adds each element to a collection the caller supplies. toMutableList feeds it a new ArrayList,
 * and toList passes that list on to optimizeReadOnlyList. A once-only sequence can therefore be
 * converted just once.
 */
package app.sequence;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

class SequenceConversionsKt extends SequenceOperatorsBase {

    /**
     * Returns the destination it was given, so the caller can keep using it; on an empty sequence
     * the destination comes back unchanged.
     */
    public static final <T, C extends Collection<? super T>> C toCollection(final Sequence<? extends T> sequence, final C destination) {
        Intrinsics.checkNotNullParameter(sequence, "<this>");
        Intrinsics.checkNotNullParameter(destination, "destination");
        final Iterator<? extends T> iterator = sequence.iterator();
        while (iterator.hasNext()) {
            destination.add(iterator.next());
        }
        return destination;
    }

    public static <T> List<T> toList(final Sequence<? extends T> sequence) {
        Intrinsics.checkNotNullParameter(sequence, "<this>");
        // Builds an ArrayList first, then passes it to optimizeReadOnlyList for the returned list.
        return CollectionsKt.optimizeReadOnlyList(toMutableList(sequence));
    }

    public static final <T> List<T> toMutableList(final Sequence<? extends T> sequence) {
        Intrinsics.checkNotNullParameter(sequence, "<this>");
        return toCollection(sequence, new ArrayList<T>());
    }
}
