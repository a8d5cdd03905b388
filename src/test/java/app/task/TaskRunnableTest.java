/*
 * Checks that TaskRunnable, when it meets a StrictModeViolation, lets that same instance reach the
 * caller of run() rather than a wrapper.
 */
package app.task;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import app.strictmode.StrictModeChecker;
import app.strictmode.StrictModeViolation;

import org.junit.Test;

public class TaskRunnableTest {

    @Test
    public void aStrictModeViolationIsRethrownAsItself() {
        StrictModeViolation violation = new StrictModeViolation("fragment reused");
        try {
            new TaskRunnable(new StrictModeChecker.Policy(), 1, violation).run();
            fail();
        } catch (StrictModeViolation thrown) {
            // Same instance, not merely the same type.
            assertSame(violation, thrown);
        }
    }
}
