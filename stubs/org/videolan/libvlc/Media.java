// Stand-in for libVLC (served, but its native Android libraries cannot load on this host): a media
// item, keeping the URI it was made from. Options are accepted and not applied, as nothing decodes.
package org.videolan.libvlc;

import android.net.Uri;

public class Media {
    private final Uri mUri;

    public Media(LibVLC libVLC, Uri uri) {
        mUri = uri;
    }

    public void addOption(String option) {
    }

    public void release() {
    }

    Uri getUri() {
        return mUri;
    }
}
