/*
 * A TextView built from layout XML that always draws its text in the shared bold Lato typeface.
 */
package com.melvelia.scantastic.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.melvelia.scantastic.utils.FontCreationUtil;

public class LatoBoldTextView extends TextView {
	public LatoBoldTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.setTypeface(FontCreationUtil.getInstance().getLatoBold());
	}

}
