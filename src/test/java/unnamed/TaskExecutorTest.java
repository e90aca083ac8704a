/*
 * Checks that tasks handed to TaskExecutor while an earlier task is still running all run. The
 * first task signals its start and blocks on a latch. Three more tasks are added meanwhile and
 * given 200 ms before the first is released, and all four must count down the shared latch within
 * 5 s.
 */
package unnamed;

import static org.junit.Assert.assertTrue;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The executor the card sends and the editor's renders run on. */
@RunWith(RobolectricTestRunner.class)
public class TaskExecutorTest {

    @Test
    public void tasksAddedWhileOneRunsAllRun() throws Exception {
        TaskExecutor tasks = new TaskExecutor();
        CountDownLatch started = new CountDownLatch(1);
        CountDownLatch release = new CountDownLatch(1);
        CountDownLatch ran = new CountDownLatch(4);
        tasks.addTask(() -> {
            started.countDown();
            try {
                release.await();
            } catch (InterruptedException ignored) {
            }
            ran.countDown();
        });
        assertTrue(started.await(5, TimeUnit.SECONDS));
        for (int i = 0; i < 3; i++) {
            tasks.addTask(ran::countDown);
        }
        Thread.sleep(200);
        release.countDown();
        try {
            assertTrue(ran.await(5, TimeUnit.SECONDS));
        } finally {
            // Clears the executor's running flag and shuts down its threads so they do not outlive
            // the test.
            tasks.running.set(false);
            tasks.executor.shutdownNow();
        }
    }
}
