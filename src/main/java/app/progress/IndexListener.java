package app.progress;

/**
 * Notified with the selected index; the caller defines the valid range.
 */
public interface IndexListener {
    void onIndexSelected(int index);
}
