// Stand-in for com.facebook.share.model.ShareLinkContent (Facebook SDK 8.2.0, facebook-common): a link to share,
// with a quote.
package com.facebook.share.model;

import android.net.Uri;

/**
 * Keeps only the link and quote, unlike the SDK's class, which extends ShareContent and carries
 * more fields.
 */
public final class ShareLinkContent {

    private final Uri contentUrl;
    private final String quote;

    private ShareLinkContent(Builder builder) {
        this.contentUrl = builder.contentUrl;
        this.quote = builder.quote;
    }

    public Uri getContentUrl() {
        return contentUrl;
    }

    public String getQuote() {
        return quote;
    }

    public static final class Builder {

        private Uri contentUrl;
        private String quote;

        public Builder setContentUrl(Uri contentUrl) {
            this.contentUrl = contentUrl;
            return this;
        }

        public Builder setQuote(String quote) {
            this.quote = quote;
            return this;
        }

        public ShareLinkContent build() {
            return new ShareLinkContent(this);
        }
    }
}
