package lib.app.core;

public interface ResultCallback<T> {
    void onResult(T value);
}
