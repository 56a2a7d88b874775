// Stand-in for the Baidu Trace SDK (not served here): sort order of track points (answers are ascending).
package com.baidu.trace.model;

public enum SortType {
    asc
}
