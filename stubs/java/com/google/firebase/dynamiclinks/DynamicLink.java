package com.google.firebase.dynamiclinks;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/** Stand-in for Firebase Dynamic Links (not served): the link builder the app calls. */
public class DynamicLink {

    public static class Builder {
        private Uri longLink;

        public Builder setLongLink(Uri longLink) {
            this.longLink = longLink;
            return this;
        }

        /**
         * Builds the share link here: the long link itself, and its preview link (the long link
         * with {@code d=1}). Fails when no long link was set.
         */
        public Task<ShortDynamicLink> buildShortDynamicLink(int suffix) {
            if (longLink == null) {
                return Tasks.forException(new IllegalStateException("no long link"));
            }
            final Uri shortLink = longLink;
            final Uri previewLink = longLink.buildUpon().appendQueryParameter("d", "1").build();
            return Tasks.forResult(new ShortDynamicLink() {
                @Override
                public Uri getShortLink() {
                    return shortLink;
                }

                @Override
                public Uri getPreviewLink() {
                    return previewLink;
                }
            });
        }
    }
}
