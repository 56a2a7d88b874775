// Stand-in for the Baidu Trace SDK (not served here): receives track query answers.
package com.baidu.trace.api.track;

public abstract class OnTrackListener {
    public void onHistoryTrackCallback(HistoryTrackResponse response) {
    }
}
