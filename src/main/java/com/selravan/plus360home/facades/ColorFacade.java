/*
 * Resolves the banner and text colors to draw with, plus a color for currency amounts. Each theme
 * color is looked up in order: a student-specific color from user preferences, then the district
 * color from app preferences, then a resource default read once at construction. Parsing goes
 * through ColorUtil with that same default passed as the fallback.
 */
package com.selravan.plus360home.facades;

import android.content.Context;

import com.google.inject.Inject;
import com.google.inject.Singleton;
import com.selravan.plus360home.R;
import com.selravan.plus360home.facades.preferences.AppPreferenceFacade;
import com.selravan.plus360home.facades.preferences.UserPreferenceFacade;
import com.selravan.plus360home.utils.ColorUtil;

@Singleton
public class ColorFacade {

	private Context context;
	private AppPreferenceFacade appPreferenceFacade;
	private UserPreferenceFacade userPreferenceFacade;
	private int defaultBannerColor;
	private int defaultTextColor;
	
	@Inject
	public ColorFacade(Context context, AppPreferenceFacade appPreferenceFacade, UserPreferenceFacade userPreferenceFacade) {
		this.context = context;
		this.appPreferenceFacade = appPreferenceFacade;
		this.userPreferenceFacade = userPreferenceFacade;
		defaultBannerColor = context.getResources().getColor(R.color.defaultBannerColor);
		defaultTextColor = context.getResources().getColor(R.color.defaultTextColor);
	}
	
	/**
	 * A non-null student color string ends the search, so the app-preference color is not
	 * consulted in that case, whatever the string parses to.
	 */
	public int getBannerColor() {
		String studentColor = userPreferenceFacade.getStudentBannerColor();
		if (studentColor != null) {
			return ColorUtil.parseColor(studentColor, defaultBannerColor);
		}
		String prefColor = appPreferenceFacade.getBannerColor();
		if (prefColor != null) {
			return ColorUtil.parseColor(prefColor, defaultBannerColor);
		}
		return defaultBannerColor;
	}
	
	public int getTextColor() {
		String studentColor = userPreferenceFacade.getStudentTextColor();
		if (studentColor != null) {
			return ColorUtil.parseColor(studentColor, defaultTextColor);
		}
		String prefColor = appPreferenceFacade.getTextColor();
		if (prefColor != null) {
			return ColorUtil.parseColor(prefColor, defaultTextColor);
		}
		return defaultTextColor;
	}
	
	/**
	 * The sign picks the color: 12.5 gives red, -3 gives green, and 0 or -0.0 falls through both
	 * comparisons to darkGray.
	 */
	public int getCurrencyTextColor(float balance) {
		int colorRef;
		if (balance > 0) {
			colorRef = R.color.red;
		} else if (balance < 0) {
			colorRef = R.color.green;
		} else {
			colorRef = R.color.darkGray;
		}
		return context.getResources().getColor(colorRef);
	}

}
