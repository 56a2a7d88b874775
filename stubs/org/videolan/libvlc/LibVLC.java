// Stand-in for libVLC (served, but its native Android libraries cannot load on this host): the
// library instance players and media are made from. Nothing native is started.
package org.videolan.libvlc;

import android.content.Context;

import java.util.List;

public class LibVLC {
    /**
     * The options list is ignored here, unlike libVLC, which applies the options.
     */
    public LibVLC(Context context, List<String> options) {
    }

    public void release() {
    }
}
