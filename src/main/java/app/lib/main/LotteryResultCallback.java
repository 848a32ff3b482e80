package app.lib.main;

import com.obbevel.kdvideo.answer.model.LotteryConfigModel;
import com.obbevel.mygold.MainActivityV2;

import app.lib.answer.lottery.LotteryLoader;
import app.util.ToastHelper;

/**
 * Hands a loaded lottery to the main screen, with the task and dialog it was asked for.
 */
public class LotteryResultCallback implements LotteryLoader.Callback<LotteryConfigModel> {
    private final MainActivityV2 activity;
    private final String taskId;
    private final String dialogId;

    public LotteryResultCallback(MainActivityV2 activity, String taskId, String dialogId) {
        this.activity = activity;
        this.taskId = taskId;
        this.dialogId = dialogId;
    }

    @Override
    public void onResponse(LotteryConfigModel model) {
        activity.onLotteryResult(taskId, dialogId, model);
    }

    @Override
    public void onFailure(Throwable t) {
        ToastHelper.show(activity, "网络异常，请稍后再试");
    }
}
