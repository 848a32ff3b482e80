package app.util;

import android.app.Activity;

import retrofit2.Callback;

/**
 * A Retrofit callback made for a screen: the activity that asked is named where it is made.
 */
public abstract class ApiCallback<T> implements Callback<T> {
    public ApiCallback(Activity activity) {
    }
}
