/*
 * Loads typefaces from the fonts/ asset folder and keeps each one in a static map keyed by name,
 * so each font file is read once per process. A failed load returns null and is not cached, so it
 * is tried again on the next call.
 */
package com.teltario.calculator.tool;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

import java.util.Hashtable;

public class FontLoader {
	
	private static Hashtable<String, Typeface> typefaceCache = new Hashtable<String, Typeface>();
	
	public static Typeface loadTypeface(String font, Context context) {

		Typeface typeface = typefaceCache.get(font);
		if( typeface == null ) {
			try {
				typeface = Typeface.createFromAsset(context.getAssets(),"fonts/"+font);
			} catch( Exception e ) {
				return null;
			}
			typefaceCache.put(font, typeface);
		}
		return typeface;
	}
	
	/**
	 * Asks the platform for a font family by name rather than loading an asset, and does not use
	 * the cache.
	 */
	public static void applyTypeface(TextView text, String font, int style ) {
		text.setTypeface(Typeface.create(font, style));
	}

}
