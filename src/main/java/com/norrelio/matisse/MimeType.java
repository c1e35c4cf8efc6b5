/*
 * Lists the five picture formats the picker can offer, each with its MIME name and file
 * extensions, and decides whether a media item belongs to one of them.
 */
package com.norrelio.matisse;

import java.util.EnumSet;
import java.util.Locale;
import java.util.Set;

/**
 * The picture types the picker can offer.
 */
public enum MimeType {
    JPEG("image/jpeg", "jpg", "jpeg"),
    PNG("image/png", "png"),
    GIF("image/gif", "gif"),
    BMP("image/x-ms-bmp", "bmp"),
    WEBP("image/webp", "webp");

    private final String mimeTypeName;
    private final String[] extensions;

    MimeType(String mimeTypeName, String... extensions) {
        this.mimeTypeName = mimeTypeName;
        this.extensions = extensions;
    }

    public static Set<MimeType> ofImage() {
        return EnumSet.of(JPEG, PNG, GIF, BMP, WEBP);
    }

    public boolean isImage() {
        return mimeTypeName.startsWith("image/");
    }

    /**
     * Matches by the MIME type when one is known, otherwise by the file name's extension.
     */
    public boolean matches(String mimeType, String path) {
        if (mimeType != null) {
            return mimeTypeName.equalsIgnoreCase(mimeType);
        }
        // Locale.US keeps the lowercasing independent of the device language; with no MIME type,
        // "IMG_1.JPG" becomes "img_1.jpg" and JPEG matches through its "jpg" extension.
        String name = path.toLowerCase(Locale.US);
        for (String extension : extensions) {
            if (name.endsWith("." + extension)) return true;
        }
        return false;
    }
}
