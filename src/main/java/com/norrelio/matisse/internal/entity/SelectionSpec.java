/*
 * Holds the picker's allowed types in one process-wide instance: callers store the types before
 * the picker opens, and the picker asks it whether each media item is allowed.
 */
package com.norrelio.matisse.internal.entity;

import com.norrelio.matisse.MimeType;

import java.util.EnumSet;
import java.util.Set;

/**
 * The picker's settings, shared between the screen that opens the picker and the picker.
 */
public final class SelectionSpec {

    private static final SelectionSpec INSTANCE = new SelectionSpec();

    private Set<MimeType> mimeTypes = MimeType.ofImage();

    private SelectionSpec() {
    }

    public static SelectionSpec getInstance() {
        return INSTANCE;
    }

    public Set<MimeType> getMimeTypes() {
        return mimeTypes;
    }

    public void setMimeTypes(Set<MimeType> mimeTypes) {
        // An empty set falls back to all image types, which also keeps EnumSet.copyOf from failing
        // on an empty collection; the copy keeps later changes to the caller's set away from the
        // picker.
        this.mimeTypes = mimeTypes.isEmpty() ? MimeType.ofImage() : EnumSet.copyOf(mimeTypes);
    }

    public boolean onlyShowImages() {
        for (MimeType mimeType : mimeTypes) {
            if (!mimeType.isImage()) return false;
        }
        return true;
    }

    public boolean accepts(String mimeType, String path) {
        // An item is accepted as soon as any allowed type matches it.
        for (MimeType type : mimeTypes) {
            if (type.matches(mimeType, path)) return true;
        }
        return false;
    }
}
