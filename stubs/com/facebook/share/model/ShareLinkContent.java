// Stand-in for the content of a Facebook link share.
package com.facebook.share.model;

import android.net.Uri;

public class ShareLinkContent {
    private String contentTitle, contentDescription;
    private Uri contentUrl;

    @Override
    public String toString() {
        return "ShareLinkContent{title=" + contentTitle + ", description=" + contentDescription + ", url=" + contentUrl + "}";
    }

    public static class Builder {
        private final ShareLinkContent content = new ShareLinkContent();

        public Builder setContentTitle(String title) {
            content.contentTitle = title;
            return this;
        }

        public Builder setContentDescription(String description) {
            content.contentDescription = description;
            return this;
        }

        public Builder setContentUrl(Uri url) {
            content.contentUrl = url;
            return this;
        }

        /**
         * Returns its one instance, which later setters still change; the SDK builds a new one.
         */
        public ShareLinkContent build() {
            return content;
        }
    }
}
