/*
 * Shows a message as text that fades in, stays visible, then fades out and hides itself. The text
 * size scales with the screen width. The fade set is built once in init, and each startAnimation
 * call makes the view visible and replays that set.
 */
package ch.melvelia.document_scanner.ui.messages;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;

import ch.melvelia.document_scanner.R;
import ch.melvelia.document_scanner.ui.fontedViews.FontedTextView;

/**
 * View displaying messages above the camera in the UI
 */
public class MessageView extends FontedTextView {

    private AnimationSet animation;

    public MessageView(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.init(context);
    }

    /**
     * Initialization
     */
    private void init(Context context) {

        setBackgroundResource(R.drawable.toast_bg);

        float density = context.getResources().getDisplayMetrics().density;
        // Integer division comes first, then division by density, e.g. 1080 px wide at density 3
        // gives 1080/26 = 41, then 41/3 ≈ 13.7.
        float textSize = context.getResources().getDisplayMetrics().widthPixels/26/density;

        setTextSize(textSize);
        Animation inAnimation;
        inAnimation = new AlphaAnimation(0.0f, 1.0f);
        inAnimation.setInterpolator(new DecelerateInterpolator());
        inAnimation.setDuration(500);
        Animation outAnimation = new AlphaAnimation(1.0f, 0.0f);
        outAnimation.setInterpolator(new DecelerateInterpolator());
        // The fade-out starts 3500 ms after the fade-in begins, so the text stays fully visible
        // for 3000 ms and is gone at 4000 ms.
        outAnimation.setStartOffset(3500);
        outAnimation.setDuration(500);
        animation = new AnimationSet(false);
        animation.addAnimation(inAnimation);
        animation.addAnimation(outAnimation);
    }

    public void startAnimation() {

        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {}

            @Override
            public void onAnimationRepeat(Animation animation) {}

            @Override
            public void onAnimationEnd(Animation animation) {
                // Without this, the view would return to full opacity once the fade-out ends.
                setVisibility(View.INVISIBLE);
            }
        });

        setVisibility(View.VISIBLE);

        setAnimation(animation);
        getAnimation().startNow();
    }
}
