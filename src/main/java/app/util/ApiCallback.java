package app.util;

import android.app.Activity;

import retrofit2.Callback;

/**
 * A Retrofit callback made for a screen; it keeps the activity that asked.
 */
public abstract class ApiCallback<T> implements Callback<T> {
    protected final Activity activity;

    public ApiCallback(Activity activity) {
        this.activity = activity;
    }
}
