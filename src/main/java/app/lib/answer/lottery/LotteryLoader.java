package app.lib.answer.lottery;

import android.app.Activity;

import com.kongzue.dialog.v3.TipDialog;
import com.kongzue.dialog.v3.WaitDialog;
import com.obbevel.kdvideo.answer.model.LotteryConfigModel;

import androidx.appcompat.app.AppCompatActivity;

import app.util.ImageLoader;
import retrofit2.Call;
import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Fetches a task's lottery from the server, and draws it.
 */
public class LotteryLoader {
    public interface Callback<T> {
        void onResponse(T result);

        void onFailure(Throwable t);
    }

    public interface Backend {
        @GET("/mychat/lottery")
        Call<LotteryConfigModel> getLottery(@Query("taskId") String taskId, @Query("dialogId") String dialogId);

        @POST("/mychat/lottery/draw")
        Call<DrawRes> draw(@Query("taskId") String taskId, @Query("dialogId") String dialogId);
    }

    public static final class DrawRes {
        public int error;
        public String message;
        public int index;
        public String reward;
    }

    public static void load(Activity activity, String taskId, String dialogId, Callback<LotteryConfigModel> callback) {
        TipDialog wait = WaitDialog.show((AppCompatActivity) activity, "");
        ImageLoader.getInstance().create(Backend.class).getLottery(taskId, dialogId).enqueue(new retrofit2.Callback<LotteryConfigModel>() {
            @Override
            public void onResponse(Call<LotteryConfigModel> call, Response<LotteryConfigModel> response) {
                wait.doDismiss();
                if (response.isSuccessful()) {
                    callback.onResponse(response.body());
                } else {
                    callback.onFailure(new IllegalStateException(response.message()));
                }
            }

            @Override
            public void onFailure(Call<LotteryConfigModel> call, Throwable t) {
                wait.doDismiss();
                callback.onFailure(t);
            }
        });
    }
}
