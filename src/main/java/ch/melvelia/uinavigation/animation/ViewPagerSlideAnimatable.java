/*
 * A ViewPager made slide-animatable: SlideAnimationUtil handles its X offset as a fraction of its
 * width, so for example fraction -1 on a 360 px wide pager gives X -360.
 */
package ch.melvelia.uinavigation.animation;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class ViewPagerSlideAnimatable extends ViewPager implements SlideAnimatable {

    public ViewPagerSlideAnimatable(Context context) {
        super(context);
    }

    public ViewPagerSlideAnimatable(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public float getXFraction() {
        return SlideAnimationUtil.getXFraction(this);
    }

    @Override
    public void setXFraction(float fraction) {
        SlideAnimationUtil.setXFraction(this, fraction);
    }
}
