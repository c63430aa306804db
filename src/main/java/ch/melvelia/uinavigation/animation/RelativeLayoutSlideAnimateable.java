/*
 * A RelativeLayout implementing SlideAnimatable by delegating to SlideAnimationUtil, so its X
 * offset can be animated in multiples of its own width.
 */
package ch.melvelia.uinavigation.animation;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class RelativeLayoutSlideAnimateable extends RelativeLayout implements SlideAnimatable{
    public RelativeLayoutSlideAnimateable(Context context) {
        super(context);
    }

    public RelativeLayoutSlideAnimateable(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RelativeLayoutSlideAnimateable(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    @Override
    public float getXFraction() {
        // Before the view has a width, this reports 1, the same value a view placed exactly one
        // width to the right would give.
        return SlideAnimationUtil.getXFraction(this);
    }

    @Override
    public void setXFraction(float fraction) {
        SlideAnimationUtil.setXFraction(this, fraction);
    }
}
