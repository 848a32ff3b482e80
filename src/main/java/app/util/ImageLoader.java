package app.util;

import android.os.Handler;
import android.os.Looper;

import com.obbevel.hbq08.R;
import com.obbevel.mygold.Application;
import com.obbevel.mygold.service.AppServer;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The app's API client: one Retrofit over the app's backend, whose base URL is the string resource
 * api_base_url unless the system property of that name overrides it. Every request carries the token
 * that AppServer holds. Answers are delivered on the main thread.
 */
public class ImageLoader {
    private static ImageLoader instance;

    private final Retrofit retrofit;

    private ImageLoader(String baseUrl) {
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(chain -> {
                    Request.Builder request = chain.request().newBuilder();
                    String token = AppServer.getToken();
                    if (!token.isEmpty()) {
                        request.header("Authorization", "Bearer " + token);
                    }
                    return chain.proceed(request.build());
                })
                .build();
        Handler main = new Handler(Looper.getMainLooper());
        retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .callbackExecutor(main::post)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }

    public static synchronized ImageLoader getInstance() {
        String baseUrl = System.getProperty("api_base_url",
                Application.get().getString(R.string.api_base_url));
        if (instance == null || !instance.retrofit.baseUrl().toString().equals(baseUrl)) {
            instance = new ImageLoader(baseUrl);
        }
        return instance;
    }

    public <S> S create(Class<S> service) {
        return retrofit.create(service);
    }
}
