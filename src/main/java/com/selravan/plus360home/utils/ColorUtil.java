package com.selravan.plus360home.utils;

import android.graphics.Color;
import android.util.Log;

/**
 * Methods related to color manipulation or retrieval
 */
public class ColorUtil {
	public static final String TAG = "Color Utility";
	/**
	 * Dark gray is returned for text on light backgrounds.
	 */
	public static final int FOREGROUND_DARK = Color.rgb(51, 51, 51);
	public static final int FOREGROUND_LIGHT = Color.rgb(255, 255, 255);
	
	/**
	 * Parses a String representation of a color as a valid color. The
	 * method automatically trims both leading and trailing whitespace.
	 * If the color string cannot be parsed, the default color is returned.
	 * 
	 * @param colorString the color string to parse
	 * @param defaultColor the color to return if the color string cannot be parsed
	 * @return a real color value, or the default color if colorString cannot be parsed
	 */
	public static int parseColor(String colorString, int defaultColor) {
		if (colorString == null) return defaultColor;
		colorString = colorString.trim();
		if (colorString.isEmpty()) return defaultColor;
		int color;
		try {
			// Color.parseColor accepts #RRGGBB, #AARRGGBB and a set of color names, and throws
			// IllegalArgumentException for anything else.
			color = Color.parseColor(colorString.trim());
		} catch (Exception e) {
			Log.e(TAG, "Error parsing color \"" + colorString + "\"", e);
			color = defaultColor;
		}
		return color;
	}
	
	/**
	 * Returns a contrasting color for foreground to be legible, depending on the context
	 */
	public static int getContrastingColor(int color) {
		return getContrastingColor(color, FOREGROUND_DARK, FOREGROUND_LIGHT);
	}
	
	/**
	 * Returns a contrasting color between @param dark and @param light,
	 * given a particular background color.
	 * 
	 * @param color the background color to contrast
	 * @param dark the dark color to return if the background is light
	 * @param light the light color to return if the background is dark
	 * @return dark if color is a light color, light otherwise
	 */
	public static int getContrastingColor(int color, int dark, int light) {
		int r, g, b;
		r = Color.red(color);
		g = Color.green(color);
		b = Color.blue(color);
		
		// The weights per thousand (299, 587, 114) make green count most. Example: pure red gives
		// 255*299/1000 = 76, below 128, so the light color is returned.
		int avg = (r * 299) + (g * 587) + (b * 114);
		avg = avg / 1000;
		
		int returnColor;
		// An average of exactly 128 counts as a light background and gets the dark color.
		if (avg < 128) {
			returnColor = light;
		} else {
			returnColor = dark;
		}
		
		return returnColor;
	}
	
	/**
	 * Blends two colors together by averaging 
	 * their respective red, blue, and green values.
	 * 
	 * @param first one of the two colors to blend
	 * @param second one of the two colors to blend
	 * @return the blended color
	 */
	public static int blendColors(int first, int second) {
		// Integer division truncates, so 255 and 0 blend to 127.
		int red = (Color.red(first) + Color.red(second)) / 2;
		int blue = (Color.blue(first) + Color.blue(second)) / 2;
		int green = (Color.green(first) + Color.green(second)) / 2;
		
		// Alpha is dropped and the result is always opaque.
		return Color.rgb(red, green, blue);
	}
}
