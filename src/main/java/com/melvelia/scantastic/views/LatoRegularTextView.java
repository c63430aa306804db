/*
 * A TextView inflated from layout XML that swaps its typeface for the shared regular Lato instance
 * from FontCreationUtil.
 */
package com.melvelia.scantastic.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.melvelia.scantastic.utils.FontCreationUtil;

public class LatoRegularTextView extends TextView {

	public LatoRegularTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.setTypeface(FontCreationUtil.getInstance().getLatoRegular());
	}

}
