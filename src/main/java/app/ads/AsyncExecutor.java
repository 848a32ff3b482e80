/*
 * Holds one shared thread pool and a main-thread Handler for the ad code; tasks go either straight
 * to the pool or through it to the main looper.
 */
package app.ads;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class AsyncExecutor {
    public static final int cpuCount = Runtime.getRuntime().availableProcessors();
    public static final int poolSize = Math.max(cpuCount, 5);
    /**
     * Core and maximum sizes match, so there are at most poolSize threads (at least 5, or 8 on 8
     * cores). Once all threads are busy and 128 tasks are waiting, new tasks are rejected with
     * RejectedExecutionException.
     */
    public static ThreadPoolExecutor executor = new ThreadPoolExecutor(poolSize, poolSize, 30, TimeUnit.SECONDS,
            new LinkedBlockingQueue<Runnable>(128));
    public static Handler mainHandler = new Handler(Looper.getMainLooper());

    public static <T> Future<T> submit(Callable<T> callable) {
        return executor.submit(callable);
    }

    public static void execute(Runnable runnable) {
        executor.execute(runnable);
    }

    /**
     * The task reaches the main thread only after a pool thread runs the posting step, so it waits
     * behind work already queued on the pool.
     */
    public static void postToMain(final Runnable task) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                mainHandler.post(task);
            }
        });
    }
}
