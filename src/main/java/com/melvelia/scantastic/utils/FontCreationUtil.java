/*
 * Loads the regular and bold Lato typefaces from assets once, when the eager singleton is first
 * touched, and hands every caller the same instances; the application context must be available by
 * then.
 */
package com.melvelia.scantastic.utils;

import android.graphics.Typeface;

import com.melvelia.scantastic.application.ScantasticApplication;

public class FontCreationUtil {

	private static FontCreationUtil ourInstance = new FontCreationUtil();

	private Typeface latoRegular;
	private Typeface latoBold;


	public static FontCreationUtil getInstance() {
		return ourInstance;
	}

	private FontCreationUtil() {
		latoRegular = Typeface.createFromAsset(ScantasticApplication.getContext().getAssets(), "fonts/lato-regular.ttf");
		latoBold = Typeface.createFromAsset(ScantasticApplication.getContext().getAssets(), "fonts/lato-bold.ttf");
	}

	public Typeface getLatoRegular() {
		return latoRegular;
	}

	public Typeface getLatoBold() {
		return latoBold;
	}
}
