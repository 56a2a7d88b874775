// Stand-in for the Baidu Trace SDK (not served here): the answer to a HistoryTrackRequest, the
// points of the page asked for and the total number in the time range.
package com.baidu.trace.api.track;

import java.util.List;

public class HistoryTrackResponse {
    private final int status;
    private final String message;
    private final int total;
    private final List<TrackPoint> trackPoints;

    public HistoryTrackResponse(int status, String message, int total, List<TrackPoint> trackPoints) {
        this.status = status;
        this.message = message;
        this.total = total;
        this.trackPoints = trackPoints;
    }

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public int getTotal() {
        return total;
    }

    public List<TrackPoint> getTrackPoints() {
        return trackPoints;
    }
}
