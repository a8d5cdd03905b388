/*
 * Checks GeneratorSequence: it starts from the seed value and applies the next function until that
 * returns null, and each iteration starts again from the seed.
 */
package app.sequence;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.List;

import kotlin.sequences.SequencesKt;

public class GeneratorSequenceTest {

    @Test
    public void yieldsUntilTheNextValueIsNullAndRestartsForEachIteration() {
        GeneratorSequence<Integer> sequence = new GeneratorSequence<>(() -> 1, x -> x < 4 ? x + 1 : null);
        assertEquals(List.of(1, 2, 3, 4), SequencesKt.toList(sequence));
        // A second pass over the same sequence gives the same values, so the sequence is not used
        // up after one iteration.
        assertEquals(List.of(1, 2, 3, 4), SequencesKt.toList(sequence));
        // A seed of null gives an empty sequence.
        assertEquals(List.of(), SequencesKt.toList(new GeneratorSequence<Integer>(() -> null, x -> x)));
    }
}
