// Stand-in for the Baidu Trace SDK (not served here): how gaps in a track are filled (kept only).
package com.baidu.trace.api.track;

public enum SupplementMode {
    no_supplement, straight, walking, riding, driving
}
