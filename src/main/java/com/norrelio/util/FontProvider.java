/*
 * Loads typefaces from the app's assets by font name and caches each one after its first load.
 * Only "OpenSans" is mapped, to OpenSans_Bold.ttf.
 */
package com.norrelio.util;

import android.content.res.Resources;
import android.graphics.Typeface;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FontProvider {

    private static final String DEFAULT_FONT_NAME = "OpenSans";

    private final Resources resources;
    private final List<String> fontNames;
    private final Map<String, Typeface> typefaces;
    private final Map<String, String> fontNameToTypefaceFile;

    public FontProvider(Resources resources) {
        this.resources = resources;
        typefaces = new HashMap<>();
        fontNameToTypefaceFile = new HashMap<>();
        fontNameToTypefaceFile.put(DEFAULT_FONT_NAME, "OpenSans_Bold.ttf");
        // The name list is copied once here, so it holds only the names mapped in this
        // constructor.
        fontNames = new ArrayList<>(fontNameToTypefaceFile.keySet());
    }

    public Typeface getTypeface(String fontName) {
        // A null or empty name returns the system default without using the cache or the assets.
        if (TextUtils.isEmpty(fontName)) {
            return Typeface.DEFAULT;
        }

        // The typeface is built from "fonts/" plus the mapped file name on its first request, and
        // later requests reuse the cached one.
        if (typefaces.get(fontName) == null) {
            typefaces.put(fontName, Typeface.createFromAsset(resources.getAssets(),
                    "fonts/" + fontNameToTypefaceFile.get(fontName)));
        }
        return typefaces.get(fontName);
    }

    public List<String> getFontNames() {
        return fontNames;
    }

    public String getDefaultFontName() {
        return DEFAULT_FONT_NAME;
    }
}
