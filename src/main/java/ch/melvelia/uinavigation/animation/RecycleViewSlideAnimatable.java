/*
 * A RecyclerView that can be slid sideways by fractions of its width, passing the SlideAnimatable
 * accessors to SlideAnimationUtil, so fraction 1 places it one full width to the right and -1 one
 * width to the left.
 */
package ch.melvelia.uinavigation.animation;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class RecycleViewSlideAnimatable extends RecyclerView implements SlideAnimatable {
    public RecycleViewSlideAnimatable(Context context) {
        super(context);
    }

    public RecycleViewSlideAnimatable(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public RecycleViewSlideAnimatable(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    @Override
    public float getXFraction() {
        // Before layout, when the width is 0, this reports 1.
        return SlideAnimationUtil.getXFraction(this);
    }

    @Override
    public void setXFraction(float fraction) {
        SlideAnimationUtil.setXFraction(this, fraction);
    }
}
