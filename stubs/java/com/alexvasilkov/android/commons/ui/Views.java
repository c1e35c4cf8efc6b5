// Stand-in for com.alexvasilkov.android.commons.ui.Views (alexvasilkov android-commons), which no
// registry here serves. Only the two helpers the app calls: find and inflate.
package com.alexvasilkov.android.commons.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public final class Views {

    private Views() {
    }

    /** findViewById with the cast done here; the caller's type decides T. */
    @SuppressWarnings("unchecked")
    public static <T extends View> T find(View parent, int viewId) {
        return (T) parent.findViewById(viewId);
    }

    /** Inflates layoutId with parent's layout params, without attaching it to parent. */
    @SuppressWarnings("unchecked")
    public static <T extends View> T inflate(View parent, int layoutId) {
        ViewGroup root = parent instanceof ViewGroup ? (ViewGroup) parent : null;
        return (T) LayoutInflater.from(parent.getContext()).inflate(layoutId, root, false);
    }
}
