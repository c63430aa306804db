package ch.melvelia.uinavigation.animation;

import android.view.View;

public class SlideAnimationUtil {

    public static float getXFraction(View view) {
        // if the view's width is 0, then X Fraction will set it's X to be 0
        // no matter what neither layout_X nor pivotX are set
        // therefore lets just hack and pretend
        final int width = view.getWidth();
        // A view with width 0 reports 1 whatever its X. Otherwise X 200 over width 400 gives 0.5.
        return width < 1 ? 1 : view.getX() / width;
    }

    public static void setXFraction(View view, float fraction) {
        final int width = view.getWidth();
        // Without a width the view is pinned to X 0.
        view.setX((width > 0) ? (fraction * width) : 0);
    }
}
