/*
 * Attaches a Sized layout to a plain activity, runs the main looper, then asks for a second layout
 * and runs it again. It checks that sizeReady was called exactly once and that the size was
 * already known when it ran.
 */
package ch.melvelia.uinavigation.layouts;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.util.AttributeSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J19: a size-calculated layout hears sizeReady once, after its first layout, with its size known. */
@RunWith(RobolectricTestRunner.class)
public class RelativeLayoutSizeCalculatedTest {

    @Test
    public void sizeReadyComesOnceAfterTheFirstLayout() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Sized layout = new Sized(activity);
        // Before the layout is attached, sizeReady has not run.
        assertTrue(layout.widths.isEmpty());

        activity.setContentView(layout);
        shadowOf(Looper.getMainLooper()).idle();
        // A second layout pass; it must not call sizeReady again, so the count stays at 1.
        layout.requestLayout();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, layout.widths.size());
        assertTrue(layout.widths.get(0) > 0);
        assertTrue(layout.isSizeReady());
    }

    static class Sized extends RelativeLayoutSizeCalculated {
        final List<Integer> widths = new ArrayList<>();

        Sized(Context context) {
            super(context);
        }

        @Override
        public void init(Context context, AttributeSet attrs) {
        }

        @Override
        public void sizeReady() {
            // Records -1 if called before isSizeReady is true, so a call that comes too early
            // fails the width check.
            widths.add(isSizeReady() ? getWidth() : -1);
        }
    }
}
