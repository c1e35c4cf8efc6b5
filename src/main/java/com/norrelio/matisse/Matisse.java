package com.norrelio.matisse;

import android.app.Activity;

import com.norrelio.matisse.internal.entity.SelectionSpec;

import java.util.Set;

/**
 * Sets up the picker (MatisseActivity) before it is started.
 */
public final class Matisse {

    private Matisse() {
    }

    public static Matisse from(Activity activity) {
        return new Matisse();
    }

    /**
     * The picker offers only files of these types.
     *
     * @param mediaTypeExclusive whether one pick may mix types; the picker picks one file anyway
     */
    public void choose(Set<MimeType> mimeTypes, boolean mediaTypeExclusive) {
        SelectionSpec.getInstance().setMimeTypes(mimeTypes);
    }
}
