/*
 * Stand-in for the ByteDance AppLog SDK (com.bytedance.applog), an analytics service, not rebuilt.
 */
package com.bytedance.applog;

public interface IOaidObserver {
}
