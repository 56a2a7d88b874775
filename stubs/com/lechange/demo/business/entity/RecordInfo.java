// Stand-in for the Lechange open SDK demo business layer (not served here): one recording kept on
// a device, read from a record object of the Business replies (times in ms).
package com.lechange.demo.business.entity;

import org.json.JSONObject;

public class RecordInfo {
    private final long startTime;
    private final long endTime;

    public RecordInfo(JSONObject record) {
        startTime = record.optLong("beginTime");
        endTime = record.optLong("endTime");
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }
}
