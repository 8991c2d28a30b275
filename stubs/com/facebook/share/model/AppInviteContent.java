// Stand-in for the content of a Facebook app invite.
package com.facebook.share.model;

public class AppInviteContent {
    private String applinkUrl, previewImageUrl;

    @Override
    public String toString() {
        return "AppInviteContent{applinkUrl=" + applinkUrl + ", previewImageUrl=" + previewImageUrl + "}";
    }

    public static class Builder {
        private final AppInviteContent content = new AppInviteContent();

        public Builder setApplinkUrl(String url) {
            content.applinkUrl = url;
            return this;
        }

        public Builder setPreviewImageUrl(String url) {
            content.previewImageUrl = url;
            return this;
        }

        /**
         * Returns its one instance, which later setters change; the SDK copies.
         */
        public AppInviteContent build() {
            return content;
        }
    }
}
