package app.lib.answer.lottery.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.kongzue.dialog.v3.CustomDialog;
import com.obbevel.hbq08.R;
import com.obbevel.kdvideo.answer.model.LotteryConfigModel;

import java.util.List;

import app.lib.answer.lottery.LotteryLoader;
import app.lib.main.dialog.DialogListener;
import app.util.ImageLoader;
import app.util.ToastHelper;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A lottery wheel: the prizes around it; "start" asks the server for the draw and marks the prize
 * won. Closing it tells the listener.
 */
public class TurntableDialog {
    protected final Activity activity;
    protected final LotteryConfigModel model;

    public TurntableDialog(Activity activity, LotteryConfigModel model) {
        this.activity = activity;
        this.model = model;
    }

    protected int getLayoutId() {
        return R.layout.dialog_turntable;
    }

    public void show(DialogListener listener) {
        CustomDialog.show((AppCompatActivity) activity, getLayoutId(), (dialog, view) -> {
            ((TextView) view.findViewById(R.id.title)).setText(model.title);
            TextView prizes = view.findViewById(R.id.prizes);
            prizes.setText(joinPrizes(model.prizes, -1));
            TextView result = view.findViewById(R.id.result);
            View start = view.findViewById(R.id.start);
            start.setOnClickListener(v -> {
                start.setEnabled(false);
                ImageLoader.getInstance().create(LotteryLoader.Backend.class).draw(model.need, model.type)
                        .enqueue(new Callback<LotteryLoader.DrawRes>() {
                            @Override
                            public void onResponse(Call<LotteryLoader.DrawRes> call, Response<LotteryLoader.DrawRes> response) {
                                LotteryLoader.DrawRes res = response.body();
                                if (!response.isSuccessful() || res == null || res.error != 0) {
                                    ToastHelper.show(activity, res == null ? response.message() : res.message);
                                    return;
                                }
                                prizes.setText(joinPrizes(model.prizes, res.index));
                                result.setText(res.message);
                            }

                            @Override
                            public void onFailure(Call<LotteryLoader.DrawRes> call, Throwable t) {
                                start.setEnabled(true);
                                ToastHelper.show(activity, "网络异常，请稍后再试");
                            }
                        });
            });
            view.findViewById(R.id.close).setOnClickListener(v -> dialog.doDismiss());
        }).setOnDismissListener(listener::onDismiss);
    }

    /** The prizes one per line, the won one marked. */
    static String joinPrizes(List<String> prizes, int won) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; prizes != null && i < prizes.size(); i++) {
            text.append(i == won ? "★ " : "  ").append(prizes.get(i)).append('\n');
        }
        return text.toString().trim();
    }
}
