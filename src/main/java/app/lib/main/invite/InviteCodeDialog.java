package app.lib.main.invite;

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
 * Asks for the inviter's code, prefilled with the given one, and binds it on the server. Shows as
 * soon as it is made.
 */
public class InviteCodeDialog {
    public InviteCodeDialog(Activity activity, String code) {
        CustomDialog.show((AppCompatActivity) activity, R.layout.dialog_invite_code, (dialog, view) -> {
            EditText input = view.findViewById(R.id.code);
            input.setText(code);
            view.findViewById(R.id.close).setOnClickListener(v -> dialog.doDismiss());
            view.findViewById(R.id.submit).setOnClickListener(v -> {
                UsersServiceBackend.InviteCodeRequest request = new UsersServiceBackend.InviteCodeRequest();
                request.code = input.getText().toString().trim();
                ImageLoader.getInstance().create(UsersServiceBackend.class).bindInviteCode(request).enqueue(new Callback<UsersServiceBackend.BaseRes>() {
                    @Override
                    public void onResponse(Call<UsersServiceBackend.BaseRes> call, Response<UsersServiceBackend.BaseRes> response) {
                        UsersServiceBackend.BaseRes res = response.body();
                        ToastHelper.show(activity, res == null ? response.message() : res.message);
                        if (res != null && res.error == 0) {
                            dialog.doDismiss();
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
