package com.google.firebase.dynamiclinks;

import android.net.Uri;

/** Stand-in for Firebase Dynamic Links (not served): a built share link. */
public interface ShortDynamicLink {

    Uri getShortLink();

    Uri getPreviewLink();

    /** The kinds of short link path. */
    final class Suffix {
        public static final int UNGUESSABLE = 1;

        private Suffix() {
        }
    }
}
