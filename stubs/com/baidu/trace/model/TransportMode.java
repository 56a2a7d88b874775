// Stand-in for the Baidu Trace SDK (not served here): transport mode of a track query.
package com.baidu.trace.model;

public enum TransportMode {
    auto, driving
}
