/*
 * Drives BackgroundProcessor through anonymous subclasses and waits on latches that the
 * processor's thread counts down. The first test records the thread that runs onProcessorReady and
 * the thread that runs work posted from it; the second checks that a slow field initialiser has
 * finished before onProcessorReady runs. Each callback quits its own looper so the background
 * thread can end, and the test thread idles the main looper before waiting.
 */
package ch.melvelia.core.threading;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J19: a processor gets ready on its own looper thread once constructed, and work posted to it runs there. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundProcessorTest {

    @Test
    public void postedWorkRunsOnTheProcessorsLooperThread() throws Exception {
        // Arrays give the anonymous classes somewhere to write: slot 0 for onProcessorReady, slot
        // 1 for the posted work.
        final Thread[] ranOn = new Thread[2];
        final CountDownLatch done = new CountDownLatch(1);
        BackgroundProcessor processor = new BackgroundProcessor() {
            @Override
            public void onProcessorReady() {
                ranOn[0] = Thread.currentThread();
                getLooper().post(new Runnable() {
                    @Override
                    public void run() {
                        ranOn[1] = Thread.currentThread();
                        done.countDown();
                        Looper.myLooper().quitSafely();
                    }
                });
            }
        };
        shadowOf(Looper.getMainLooper()).idle();

        // A five-second bound makes the test fail instead of hanging if the processor never gets
        // ready.
        assertTrue(done.await(5, TimeUnit.SECONDS));
        assertSame(processor.getLooper(), ranOn[0]);
        assertSame(processor.getLooper(), ranOn[1]);
        // The posted work must not have run on the test thread.
        assertNotSame(Thread.currentThread(), ranOn[1]);
    }

    @Test
    public void aSubclassIsConstructedBeforeItGetsReady() throws Exception {
        final CountDownLatch ready = new CountDownLatch(1);
        final String[] seen = new String[1];
        new BackgroundProcessor() {
            // If onProcessorReady ran before the subclass finished constructing, name would still
            // be null and the assertion would see null instead of "scanner"; the 200 ms sleep
            // widens that window.
            private final String name = slowly("scanner");

            @Override
            public void onProcessorReady() {
                seen[0] = name;
                ready.countDown();
                // quitSafely lets the looper finish its pending messages and then stop, so the
                // thread does not keep looping after the test.
                Looper.myLooper().quitSafely();
            }
        };
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(ready.await(5, TimeUnit.SECONDS));
        assertEquals("scanner", seen[0]);
    }

    /** A field initialiser that takes a while, as real set-up work does. */
    private static String slowly(String value) {
        try {
            Thread.sleep(200);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        return value;
    }
}
