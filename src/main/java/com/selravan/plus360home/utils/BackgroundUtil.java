package com.selravan.plus360home.utils;

import android.app.ActionBar;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.PaintDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.view.View;

public class BackgroundUtil {
	
	/**
	 * Applies a two-tone vertically-oriented gradient to the background of the given view.
	 * 
	 * @param view			the view to apply the background
	 * @param primaryColor	the color to start the gradient with (at the top of the view)
	 * @param secondaryColor the color to end with (at the bottom of the view)
	 */
	public static void applyGradient(View view, int primaryColor, int secondaryColor) {
		// Colors and positions pair one-to-one: position 0 is the top edge and 1 the bottom.
		int[] colors = new int[] { primaryColor, secondaryColor };
		float[] positions = new float[] { 0f, 1f };
		Drawable gradient = createGradientDrawable(view.getHeight(), colors, positions);
		applyBackground(view, gradient);
	}
	
	/**
	 * Applies a three-tone vertically-oriented gradient to the background of the given view.
	 * 
	 * @param view			the view to apply the background
	 * @param primary		the color to start the gradient with (at the top of the view)
	 * @param secondary		the color in the middle of the gradient
	 * @param tertiary		the color to end with (at the bottom of the view)
	 */
	public static void applyGradient(View view, int primary, int secondary, int tertiary) {
		int[] colors = new int[] { primary, secondary, tertiary };
		// The middle color sits exactly halfway down.
		float[] positions = new float[] { 0f, 0.5f, 1.0f };
		
		Drawable gradient = createGradientDrawable(50, colors, positions);
		applyBackground(view, gradient);
	}
	
	/**
	 * Builds a gradient for the given ActionBar. The gradient is not applied to the ActionBar.
	 */
	public static void applyGradient(ActionBar actionBar, int primary, int secondary, int tertiary) {
		int[] colors = new int[] { primary, secondary, tertiary };
		float[] positions = new float[] { 0f, 0.5f, 1.0f };
		Drawable gradient = createGradientDrawable(30, colors, positions);
	}
	
	/**
	 * Applies a background drawable to a view.
	 * 
	 * @param view	the view to apply the drawable on
	 * @param bg	the background to apply
	 */
	public static void applyBackground(View view, Drawable bg) {
		// View.setBackground requires API level 16 or later.
		view.setBackground(bg);
	}
	
	/**
	 * Creates a gradient Drawable with the given parameters.
	 * 
	 * @param height	the height of the gradient
	 * @param colors	the colors to use in the gradient. Length should be equal to that of @{positions}
	 * @param positions the color position ratios to use in the gradient. Length should be equal to that of @{colors}
	 */
	private static Drawable createGradientDrawable(final int height, final int[] colors, final float[] positions) {
		// The factory runs again whenever the drawable's bounds change, so the gradient is rebuilt
		// for each new size.
		ShapeDrawable.ShaderFactory shaderFactory = new ShapeDrawable.ShaderFactory() {
			@Override
			public Shader resize(int width, int height) {
				// Start and end x are both 0, so the gradient is purely vertical. It spans the
				// height passed to resize, the drawable's own bounds, so the height argument given
				// to createGradientDrawable (such as 50) does not set the gradient's extent.
				return new LinearGradient(0, 0, 0, height, colors, positions, Shader.TileMode.REPEAT);
			}
		};
		
		PaintDrawable paint = new PaintDrawable();
		// A RectShape fills the whole bounds with square corners.
		paint.setShape(new RectShape());
		paint.setShaderFactory(shaderFactory);
		return paint;
	}
}
