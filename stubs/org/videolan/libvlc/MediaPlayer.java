// Stand-in for libVLC (served, but its native Android libraries cannot load on this host): keeps the
// attached layout and the media's URI, and marks playing when play() has a URI to play. Nothing is
// decoded or drawn.
package org.videolan.libvlc;

import android.net.Uri;

import org.videolan.libvlc.util.DisplayManager;
import org.videolan.libvlc.util.VLCVideoLayout;

public class MediaPlayer {
    private VLCVideoLayout mVideoLayout;
    private Uri mUri;
    private boolean mPlaying;

    public MediaPlayer(LibVLC libVLC) {
    }

    public void attachViews(VLCVideoLayout surfaceFrame, DisplayManager displayManager, boolean subtitles, boolean textureView) {
        mVideoLayout = surfaceFrame;
    }

    public void detachViews() {
        mVideoLayout = null;
    }

    public void setMedia(Media media) {
        mUri = media != null ? media.getUri() : null;
    }

    public void play() {
        mPlaying = mUri != null;
    }

    public void stop() {
        mPlaying = false;
    }

    public void release() {
        stop();
        detachViews();
        mUri = null;
    }
}
