// Stand-in for com.facebook.share.widget.ShareDialog (Facebook SDK 8.2.0, facebook-share, which leaves the build with
// the rest of the SDK): Facebook can't be reached here, so the share shows a plain dialog with the link and quote.
// Its "Share" button (android:id/button1) reports success to the registered callback; "Cancel"
// (android:id/button2) or back reports onCancel.
package com.facebook.share.widget;

import android.app.Activity;
import android.app.AlertDialog;

import androidx.fragment.app.Fragment;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;

public class ShareDialog {

    private final Activity activity;
    private FacebookCallback<Sharer.Result> callback;

    public ShareDialog(Activity activity) {
        this.activity = activity;
    }

    public ShareDialog(Fragment fragment) {
        this(fragment.requireActivity());
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback) {
        this.callback = callback;
    }

    public void show(ShareLinkContent content) {
        String quote = content.getQuote() == null ? "" : content.getQuote() + "\n";
        new AlertDialog.Builder(activity)
                .setTitle("Share on Facebook")
                .setMessage(quote + (content.getContentUrl() == null ? "" : content.getContentUrl()))
                .setPositiveButton("Share", (dialog, which) -> {
                    if (callback != null) {
                        callback.onSuccess(new Sharer.Result());
                    }
                })
                .setNegativeButton("Cancel", (dialog, which) -> dialog.cancel())
                .setOnCancelListener(dialog -> {
                    if (callback != null) {
                        callback.onCancel();
                    }
                })
                .show();
    }
}
