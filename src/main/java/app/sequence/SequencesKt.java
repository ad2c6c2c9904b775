/*
 * Raw-typed public entry points that forward to the generic asSequence and toList helpers.
 */
package app.sequence;

import java.util.Iterator;
import java.util.List;

public final class SequencesKt extends SequenceConversionsKt {

    public static Sequence asSequence(final Iterator iterator) {
        return SequenceFactoryKt.asSequence(iterator);
    }

    public static List toList(final Sequence sequence) {
        return SequenceConversionsKt.toList(sequence);
    }
}
