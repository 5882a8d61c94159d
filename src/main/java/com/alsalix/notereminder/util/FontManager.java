package com.alsalix.notereminder.util;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.alsalix.notereminder.R;

import java.util.Hashtable;

public class FontManager {
	/**
	 * Shared by all threads and keyed by asset path; entries are never removed, so each font stays
	 * loaded for the life of the process.
	 */
	private static final Hashtable<String, Typeface> typefaceCache = new Hashtable<>();

	public static Typeface loadTypeface(Context ctx, String path) {
		// The lock makes the check and the put one step, so two threads asking for the same path
		// do not both create a Typeface.
		synchronized (typefaceCache) {
			if (!typefaceCache.containsKey(path)) {
				// createFromAsset throws if the path is missing from assets, and then nothing is
				// cached for it.
				Typeface tf = Typeface.createFromAsset(ctx.getAssets(), path);
				typefaceCache.put(path, tf);
			}
			return typefaceCache.get(path);
		}
	}

	public enum FontStyle {
		FNT_LIGHT("fonts/Roboto-Light.ttf"),
		FNT_BOLD("fonts/Roboto-Bold.ttf"),
		FNT_REGULAR("fonts/Roboto-Regular.ttf"),
		FNT_SEMI_BOLD("fonts/RobotoCondensed-Bold.ttf"),
		FNT_MEDIUM("fonts/Roboto-Medium.ttf"),
        FNT_ITALIC("fonts/Roboto-Italic.ttf");

		public final String path;

		FontStyle(String path) { this.path = path; }
	}

	/**
	 * Unknown indexes fall to FNT_MEDIUM: 0, which is the default when the attribute is absent,
	 * gives FNT_MEDIUM, and so do 7 and -1; 5 also maps to it explicitly.
	 */
	public static FontStyle getFontStyle(int index) {
		switch (index) {
			case 1:
				return FontStyle.FNT_LIGHT;
			case 2:
				return FontStyle.FNT_BOLD;
			case 3:
				return FontStyle.FNT_REGULAR;
			case 4:
				return FontStyle.FNT_SEMI_BOLD;
			case 5:
				return FontStyle.FNT_MEDIUM;
            case 6:
                return FontStyle.FNT_ITALIC;
			default:
				return FontStyle.FNT_MEDIUM;
		}
	}

	public static void applyCustomFont(Context ctx, AttributeSet attrs, TextView textView) {
		TypedArray array = ctx.obtainStyledAttributes(attrs, R.styleable.customView);
		applyFontStyle(textView, array.getInteger(R.styleable.customView_customFont, 0));
		// The TypedArray must be recycled only after getInteger has read the value.
		array.recycle();
	}

	private static void applyFontStyle(TextView textView, int index) {
		FontStyle style = getFontStyle(index);
		if (textView != null) {
			// The font is loaded through the view's own context, not the ctx passed to
			// applyCustomFont.
			Typeface tf = loadTypeface(textView.getContext(), style.path);
			textView.setTypeface(tf);
		}
	}
}
