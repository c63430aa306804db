/*
 * A LinearLayout that exposes its X position as a fraction of its width for slide animations, with
 * the arithmetic shared through SlideAnimationUtil.
 */
package ch.melvelia.uinavigation.animation;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class LinearLayoutSlideAnimateable extends LinearLayout implements SlideAnimatable {
    public LinearLayoutSlideAnimateable(Context context) {
        super(context);
    }

    public LinearLayoutSlideAnimateable(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LinearLayoutSlideAnimateable(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public float getXFraction() {
        return SlideAnimationUtil.getXFraction(this);
    }

    @Override
    public void setXFraction(float fraction) {
        // Fraction 0.5 on a 400 px wide view puts X at 200; at width 0, X is set to 0 instead.
        SlideAnimationUtil.setXFraction(this, fraction);
    }
}
