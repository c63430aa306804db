/*
 * A ScrollView whose X position is read and written as a fraction of its width through
 * SlideAnimationUtil, letting it take part in width-relative slide animations.
 */
package ch.melvelia.uinavigation.animation;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class ScrollViewSlideAnimatable extends ScrollView implements SlideAnimatable{
    public ScrollViewSlideAnimatable(Context context) {
        super(context);
    }

    public ScrollViewSlideAnimatable(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollViewSlideAnimatable(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    @Override
    public float getXFraction() {
        return SlideAnimationUtil.getXFraction(this);
    }

    @Override
    public void setXFraction(float fraction) {
        // The fraction is multiplied by the current width, so a value set before layout leaves X
        // at 0.
        SlideAnimationUtil.setXFraction(this, fraction);
    }
}
