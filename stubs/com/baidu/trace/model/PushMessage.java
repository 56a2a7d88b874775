// Stand-in for the Baidu Trace SDK (not served here): a server push message; none is ever sent here.
package com.baidu.trace.model;

public class PushMessage {
}
