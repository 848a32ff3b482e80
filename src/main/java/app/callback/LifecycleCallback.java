package app.callback;

/**
 * Paired start and stop hooks; the caller decides when each one runs.
 */
public interface LifecycleCallback {

    void start();

    void stop();
}
