/*
 * Data-binding adapters that animate a view in or out over 250 ms when a bound boolean changes.
 * Two use ObjectAnimator on view properties and set the view GONE once hiding finishes. The third
 * slides by animating the bottom margin in its RelativeLayout params. Auto-cancel pairs each hide
 * with its show: starting one cancels its running counterpart on the same view, and a canceled
 * hide then leaves the view visible.
 */
package com.melvelia.scantastic.views;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.databinding.BindingAdapter;
import android.view.View;
import android.widget.RelativeLayout;

import com.melvelia.scantastic.R;
import com.melvelia.scantastic.application.ScantasticApplication;

public class BindingAnimations {

	/**
	 * Milliseconds, shared by every animation in this class.
	 */
	private static final long duration = 250;

	@BindingAdapter("is_faded_out")
	public static void setFadedOut(final View view, boolean fadeOut) {

		if (fadeOut) {
			ObjectAnimator fadeOutAnimation = ObjectAnimator.ofPropertyValuesHolder(view,
					PropertyValuesHolder.ofFloat("alpha", 0.0f));
			fadeOutAnimation.setDuration(duration);
			// Auto-cancel stops a running ObjectAnimator on the same view with the same property
			// set; the fade-in also animates only alpha, so a fade-in is what cancels a fade-out.
			fadeOutAnimation.setAutoCancel(true);

			fadeOutAnimation.addListener(new Animator.AnimatorListener() {
				// Belongs to this one animation; onAnimationEnd still runs after a cancel, so this
				// flag is the only way to tell the two apart.
				private boolean canceled;

				@Override
				public void onAnimationStart(Animator animator) {

				}

				@Override
				public void onAnimationEnd(Animator animator) {
					// GONE only after the fade, so the view is seen disappearing and then stops
					// taking up layout space. A fade-out cut short by a fade-in leaves it shown.
					if (!canceled) view.setVisibility(View.GONE);
				}

				@Override
				public void onAnimationCancel(Animator animator) {
					canceled = true;
				}

				@Override
				public void onAnimationRepeat(Animator animator) {

				}
			});

			fadeOutAnimation.start();

		} else {
			// Made visible before fading in, otherwise a view left GONE by an earlier fade-out
			// would animate unseen.
			view.setVisibility(View.VISIBLE);
			ObjectAnimator fadeInAnimation = ObjectAnimator.ofPropertyValuesHolder(view,
					PropertyValuesHolder.ofFloat("alpha", 1.0f));
			fadeInAnimation.setDuration(duration);
			fadeInAnimation.setAutoCancel(true);
			fadeInAnimation.start();
		}
	}

	@BindingAdapter("is_zoomed_away")
	public static void setZoomInOut(final View view, boolean zoomAway) {
		if (zoomAway) {
			ObjectAnimator zoomOutAnimation = ObjectAnimator.ofPropertyValuesHolder(view,
					PropertyValuesHolder.ofFloat("scaleX", 0.0f),
					PropertyValuesHolder.ofFloat("scaleY", 0.0f),
					PropertyValuesHolder.ofFloat("alpha", 0f));

			zoomOutAnimation.addListener(new Animator.AnimatorListener() {
				private boolean canceled;

				@Override
				public void onAnimationStart(Animator animator) {

				}

				@Override
				public void onAnimationEnd(Animator animator) {
					// A zoom-out cut short by a zoom-in leaves the view shown.
					if (!canceled) view.setVisibility(View.GONE);
				}

				@Override
				public void onAnimationCancel(Animator animator) {
					canceled = true;
				}

				@Override
				public void onAnimationRepeat(Animator animator) {

				}
			});

			zoomOutAnimation.setDuration(duration);
			// Auto-cancel matches only an animator with all three of these properties, so a
			// zoom-in cancels a zoom-out but a fade from is_faded_out does not.
			zoomOutAnimation.setAutoCancel(true);

			zoomOutAnimation.start();
		} else {
			view.setVisibility(View.VISIBLE);
			ObjectAnimator zoomInAnimation = ObjectAnimator.ofPropertyValuesHolder(view,
					PropertyValuesHolder.ofFloat("scaleX", 1.0f),
					PropertyValuesHolder.ofFloat("scaleY", 1.0f),
					PropertyValuesHolder.ofFloat("alpha", 1f));

			zoomInAnimation.setDuration(duration);
			zoomInAnimation.setAutoCancel(true);
			zoomInAnimation.start();
		}
	}


	@BindingAdapter("is_hidden")
	public static void setBottomToolbarVisibility(final View view, boolean hideView) {
		if (hideView) {
			// The cast needs the view to sit in a RelativeLayout; any other layout params throw
			// ClassCastException.
			final RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();

			// Starting from the current margin makes a reversal continue smoothly: if a slide is
			// at 40 px when it reverses, the new slide runs from 40 to 0 instead of jumping.
			ValueAnimator slideDown = ValueAnimator.ofInt(layoutParams.bottomMargin, (int) ScantasticApplication.getContext().getResources().getDimension(R.dimen.bottom_toolbar_height));
			slideDown.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				public void onAnimationUpdate(ValueAnimator animation) {
					layoutParams.bottomMargin = (Integer) animation.getAnimatedValue();
					// The margin is changed in place on the params object, so each frame must
					// request a layout for the change to show.
					view.requestLayout();
				}
			});
			slideDown.setDuration(duration);
			slideDown.start();
		} else {
			final RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();

			ValueAnimator slideUp = ValueAnimator.ofInt(layoutParams.bottomMargin, 0);

			slideUp.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				public void onAnimationUpdate(ValueAnimator animation) {
					layoutParams.bottomMargin = (Integer) animation.getAnimatedValue();
					view.requestLayout();
				}
			});

			slideUp.setDuration(duration);
			slideUp.start();
		}
	}

}
