/*
 * Swaps one of Typeface's static default fonts for the whole process: setDefaultFont loads a font
 * from the app assets, then replaceFont writes it into the named static field by reflection,
 * sending errors to Debugger.
 */
package com.melladex.elcanomovil.utils;

import android.content.Context;
import android.graphics.Typeface;

import java.lang.reflect.Field;

public final class FontsOverride {

	public static void setDefaultFont(Context context, String fontStyle, String assetFile) {
		// A missing asset makes createFromAsset throw, and that exception is not caught here.
		final Typeface regular = Typeface.createFromAsset(context.getAssets(), assetFile);
		replaceFont(fontStyle, regular);
	}

	protected static void replaceFont(String staticTypefaceFieldName, final Typeface newTypeface) {
			try {
				final Field staticField = Typeface.class.getDeclaredField(staticTypefaceFieldName);
				staticField.setAccessible(true);
				// The receiver is null because the field is static.
				staticField.set(null, newTypeface);
			} catch (NoSuchFieldException e) {
				Debugger.logError(e.getMessage());
			} catch (IllegalAccessException e) {
				Debugger.logError(e.getMessage());
			}
	}
}
