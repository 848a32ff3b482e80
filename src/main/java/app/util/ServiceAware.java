package app.util;

/**
 * A screen part that reloads its data from the server on request.
 */
public interface ServiceAware {
    void refresh();
}
