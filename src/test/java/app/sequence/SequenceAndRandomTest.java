/*
 * Checks that a sequence built over an iterator yields its elements once and then refuses a second
 * iteration. It also checks that constrainOnce hands back an already once-only sequence unchanged,
 * and that asSequence rejects a null receiver with a message naming it. Finally it checks that
 * ExceptionSink's default and its implementation both give random ints, and that
 * DefaultExceptionSink keeps one Random per thread.
 */
package app.sequence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

import app.random.DefaultExceptionSink;
import app.random.ExceptionSink;

public class SequenceAndRandomTest {

    @Test
    public void sequenceOverIteratorIsConsumedOnceAndCollectsToList() {
        // toList drains the single iterator, so the second iterator() call must throw rather than
        // quietly give an empty sequence.
        Sequence<String> s = SequencesKt.asSequence(Arrays.asList("a", "b", "c").iterator());
        assertEquals(Arrays.asList("a", "b", "c"), SequencesKt.toList(s));
        try {
            s.iterator();
            fail();
        } catch (IllegalStateException e) {
            assertEquals("This sequence can be consumed only once.", e.getMessage());
        }
    }

    @Test
    public void toListOfEmptyAndSingleAndNullIterator() {
        assertEquals(Collections.emptyList(), SequencesKt.toList(SequencesKt.asSequence(Collections.emptyIterator())));
        assertEquals(Collections.singletonList("x"),
                SequencesKt.toList(SequencesKt.asSequence(Collections.singletonList("x").iterator())));
        // An existing once-only sequence is not wrapped again.
        Sequence<String> once = SequencesKt.asSequence(Collections.<String>emptyIterator());
        assertSame(once, SequenceFactoryKt.constrainOnce(once));
        try {
            SequencesKt.asSequence(null);
            fail();
        } catch (NullPointerException e) {
            // The null check names the receiver "<this>" in its message, so the assertion looks
            // only for that fragment.
            assertTrue(e.getMessage(), e.getMessage().contains("<this>"));
        }
    }

    @Test
    public void defaultAndImplementationGiveRandomIntsFromPerThreadRandom() throws Exception {
        Set<Integer> seen = new HashSet<>();
        for (int i = 0; i < 5; i++) {
            seen.add(ExceptionSink.DEFAULT.nextInt());
            seen.add(ExceptionSink.getImplementation().nextInt());
        }
        // Ten draws from a working generator all giving one value is very unlikely, so more than
        // one distinct value is taken as proof the ints are not fixed.
        assertTrue(seen.size() > 1);
        final DefaultExceptionSink sink = (DefaultExceptionSink) ExceptionSink.getImplementation();
        // Within one thread, getRandom returns the same instance on each call.
        assertSame(sink.getRandom(), sink.getRandom());
        final Object[] other = new Object[1];
        // The array lets the lambda pass its result out, and join makes the write happen before
        // the read below.
        Thread t = new Thread(() -> other[0] = sink.getRandom());
        t.start();
        t.join();
        // Another thread must get an instance of its own.
        assertNotSame(sink.getRandom(), other[0]);
    }
}
