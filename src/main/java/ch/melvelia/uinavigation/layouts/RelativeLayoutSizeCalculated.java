package ch.melvelia.uinavigation.layouts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;

import ch.melvelia.uinavigation.animation.RelativeLayoutSlideAnimateable;

/**
 * Class that implements a setup, that checks if a layout is finished initializing itself
 * (run all needed calculations).
 * The class has an additional method for a custom code blocks, where child element can be updated.
 */
public abstract class RelativeLayoutSizeCalculated extends RelativeLayoutSlideAnimateable {

    /**
     * Set once by the first global layout pass and never reset to false.
     */
    boolean isSizeReady = false;

    public RelativeLayoutSizeCalculated(Context context) {
        super(context);
        // The layout listener is registered before init runs. init is called from this
        // constructor, so fields of the implementing class are not yet initialized when it runs.
        baseInit();
        init(context, null);
    }

    public RelativeLayoutSizeCalculated(Context context, AttributeSet attrs) {
        super(context, attrs);
        baseInit();
        init(context, attrs);
    }

    public RelativeLayoutSizeCalculated(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        baseInit();
        init(context, attrs);
    }

    /**
     * Getter for status if the layout size is ready.
     *
     * @return returns true if ready.
     */
    public boolean isSizeReady() {
        return isSizeReady;
    }

    /**
     * Setup of the view.
     */
    private void baseInit() {
        addLayoutListener();
    }

    /**
     * Registers a callback that is called once when the layout process is finished.
     */
    private void addLayoutListener() {
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself first, so sizeReady fires only once. The flag is set
                // before the call, so code inside sizeReady already sees isSizeReady() as true.
                getViewTreeObserver().removeOnGlobalLayoutListener(this);
                isSizeReady = true;
                RelativeLayoutSizeCalculated.this.sizeReady();
            }
        });
    }

    /**
     * Abstract method, should contain the initialisation operations needed in the implementing
     * class.
     */
    public abstract void init(Context context, AttributeSet attrs);

    /**
     * Abstract method, add here every custom code, that is able to set up the child.
     */
    public abstract void sizeReady();
}
