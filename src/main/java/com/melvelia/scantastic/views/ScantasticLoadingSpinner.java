/*
 * Shows a frame-by-frame loading animation. The static binding adapter works on any ImageView and
 * also switches its visibility. The instance method only starts or stops the animation and leaves
 * visibility to its caller.
 */
package com.melvelia.scantastic.views;

import android.content.Context;
import android.databinding.BindingAdapter;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.melvelia.scantastic.R;

public class ScantasticLoadingSpinner extends ImageView {

	public ScantasticLoadingSpinner(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@BindingAdapter("is_loading")
	public static void setIsLoading(ImageView view, boolean isLoading) {
		if(view != null){
			if(isLoading){
				view.setVisibility(View.VISIBLE);
				view.setImageResource(R.drawable.scantastic_logo_animation);
				// The cast expects this resource to load as an AnimationDrawable; the null check
				// only covers a view with no drawable.
				AnimationDrawable loadingAnimation = (AnimationDrawable) view.getDrawable();
				if (loadingAnimation != null) {
					loadingAnimation.start();
				}
			}else {
				// The view's drawable must be an AnimationDrawable or null here, or the cast
				// throws.
				AnimationDrawable loadingAnimation = (AnimationDrawable) view.getDrawable();
				if (loadingAnimation != null) {
					loadingAnimation.stop();
				}
				// INVISIBLE rather than GONE keeps the spinner's space, so the views around it do
				// not shift.
				view.setVisibility(View.INVISIBLE);
			}
		}
	}
	public void setIsLoading(boolean isLoading) {
			if(isLoading){
				setImageResource(R.drawable.scantastic_logo_animation);
				AnimationDrawable loadingAnimation = (AnimationDrawable) this.getDrawable();
				if (loadingAnimation != null) {
					loadingAnimation.start();
				}
			}else {
				AnimationDrawable loadingAnimation = (AnimationDrawable) this.getDrawable();
				if (loadingAnimation != null) {
					loadingAnimation.stop();
				}
			}
	}
}
