package app.lib.answer.lottery.dialog;

import android.app.Activity;

import com.obbevel.hbq08.R;
import com.obbevel.kdvideo.answer.model.LotteryConfigModel;

/**
 * The nine-grid lottery: the same draw as the wheel, its prizes laid out in a grid.
 */
public class JiugonggeDialog extends TurntableDialog {
    public JiugonggeDialog(Activity activity, LotteryConfigModel model) {
        super(activity, model);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_jiugongge;
    }
}
