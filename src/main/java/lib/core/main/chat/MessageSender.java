package lib.core.main.chat;

import android.app.Activity;

import java.io.File;

import app.util.ImageLoader;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

/**
 * Uploads a chat message's file (image, video or voice) and hands back its URL.
 */
public class MessageSender {
    public interface ResultCallback {
        void onResult(boolean success, String message, String extra);
    }

    public interface Backend {
        @Multipart
        @POST("/mychat/files")
        Call<UploadRes> upload(@Part MultipartBody.Part file);
    }

    public static final class UploadRes {
        public int error;
        public String message;
        public String url;
    }

    public void uploadFile(Activity activity, String path, String mimeType, ResultCallback callback) {
        File file = new File(path);
        MultipartBody.Part part = MultipartBody.Part.createFormData("file", file.getName(),
                RequestBody.create(MediaType.parse(mimeType == null ? "application/octet-stream" : mimeType), file));
        ImageLoader.getInstance().create(Backend.class).upload(part).enqueue(new Callback<UploadRes>() {
            @Override
            public void onResponse(Call<UploadRes> call, Response<UploadRes> response) {
                UploadRes res = response.body();
                if (response.isSuccessful() && res != null && res.error == 0) {
                    callback.onResult(true, res.message, res.url);
                } else {
                    callback.onResult(false, res == null ? response.message() : res.message, null);
                }
            }

            @Override
            public void onFailure(Call<UploadRes> call, Throwable t) {
                callback.onResult(false, "网络异常，请稍后再试", null);
            }
        });
    }
}
