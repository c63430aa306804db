package ch.melvelia.core.threading;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** J19: a processor gets ready on its own looper thread, and work posted to it runs there. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundProcessorTest {

    @Test
    public void postedWorkRunsOnTheProcessorsLooperThread() throws Exception {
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

        assertTrue(done.await(5, TimeUnit.SECONDS));
        assertSame(processor.getLooper(), ranOn[0]);
        assertSame(processor.getLooper(), ranOn[1]);
        assertNotSame(Thread.currentThread(), ranOn[1]);
    }
}
