package app.lib.main.verify;

import android.app.Activity;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.kongzue.dialog.v3.CustomDialog;
import com.obbevel.hbq08.R;
import com.obbevel.mygold.service.UsersServiceBackend;

import app.util.ImageLoader;
import app.util.ToastHelper;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The real-name check: a name and an 18-character ID number, sent to the server; the listener hears
 * when the server accepts them.
 */
public class IdCardDialog {
    public interface OnSuccessListener {
        void success();
    }

    private final Activity activity;

    public IdCardDialog(Activity activity) {
        this.activity = activity;
    }

    /** The ID number's form: 17 digits, then a digit or X. */
    public static boolean isValidNumber(String number) {
        return number != null && number.matches("\\d{17}[\\dXx]");
    }

    public void show(OnSuccessListener listener) {
        CustomDialog.show((AppCompatActivity) activity, R.layout.dialog_idcard, (dialog, view) -> {
            view.findViewById(R.id.close).setOnClickListener(v -> dialog.doDismiss());
            view.findViewById(R.id.submit).setOnClickListener(v -> {
                UsersServiceBackend.IdCardRequest request = new UsersServiceBackend.IdCardRequest();
                request.name = ((EditText) view.findViewById(R.id.name)).getText().toString().trim();
                request.idcard = ((EditText) view.findViewById(R.id.idcard)).getText().toString().trim();
                if (request.name.isEmpty() || !isValidNumber(request.idcard)) {
                    ToastHelper.show(activity, "请输入正确的姓名和身份证号");
                    return;
                }
                ImageLoader.getInstance().create(UsersServiceBackend.class).verifyIdCard(request).enqueue(new Callback<UsersServiceBackend.BaseRes>() {
                    @Override
                    public void onResponse(Call<UsersServiceBackend.BaseRes> call, Response<UsersServiceBackend.BaseRes> response) {
                        UsersServiceBackend.BaseRes res = response.body();
                        if (response.isSuccessful() && res != null && res.error == 0) {
                            dialog.doDismiss();
                            listener.success();
                        } else {
                            ToastHelper.show(activity, res == null ? "认证失败" : res.message);
                        }
                    }

                    @Override
                    public void onFailure(Call<UsersServiceBackend.BaseRes> call, Throwable t) {
                        ToastHelper.show(activity, "网络异常，请稍后再试");
                    }
                });
            });
        });
    }
}
