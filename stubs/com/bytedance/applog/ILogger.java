// Stand-in for ByteDance AppLog's logger callback interface (the AppLog SDK is not on a public registry).
package com.bytedance.applog;

public interface ILogger {
    void log(String msg, Throwable th);
}
