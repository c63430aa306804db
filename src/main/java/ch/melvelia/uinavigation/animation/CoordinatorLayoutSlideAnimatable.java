/*
 * A CoordinatorLayout whose horizontal position can be read and set as a fraction of its own
 * width, so slide animations can move it in whole-width steps; both accessors delegate to
 * SlideAnimationUtil.
 */
package ch.melvelia.uinavigation.animation;

import android.content.Context;
import android.support.design.widget.CoordinatorLayout;
import android.util.AttributeSet;

public class CoordinatorLayoutSlideAnimatable extends CoordinatorLayout implements SlideAnimatable{
    public CoordinatorLayoutSlideAnimatable(Context context) {
        super(context);
    }

    public CoordinatorLayoutSlideAnimatable(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CoordinatorLayoutSlideAnimatable(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    @Override
    public float getXFraction() {
        // Returns getX() divided by the width, or 1 while the width is still 0.
        return SlideAnimationUtil.getXFraction(this);
    }

    @Override
    public void setXFraction(float fraction) {
        SlideAnimationUtil.setXFraction(this, fraction);
    }
}
