// Stand-in for libVLC (served, but its native Android libraries cannot load on this host): the
// display manager type a player's views may be attached with (the app passes null).
package org.videolan.libvlc.util;

public class DisplayManager {
}
