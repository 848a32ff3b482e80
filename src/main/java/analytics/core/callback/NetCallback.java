/*
 * Worker-thread callback for request outcomes; both methods receive the parameter map and an
 * Exception, even on success.
 */
package analytics.core.callback;

import androidx.annotation.WorkerThread;

import java.util.Map;

public interface NetCallback {
    /**
     * 请求成功
     */
    @WorkerThread
    void onSuccess(Map<String, String> params, Exception exception);

    @WorkerThread
    void onFailure(Map<String, String> params, Exception exception);

}
