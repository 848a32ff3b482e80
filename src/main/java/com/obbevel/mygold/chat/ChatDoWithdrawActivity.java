/*
 * Withdrawal screen. onCreate binds the views and calls loadData, which fetches the account limits
 * into moneyInfo and then revalidates. Each edit to the amount field trims it to two decimals,
 * stores it in amount and reruns updateWithdrawView, which enables submit only for a valid amount.
 * Tapping submit may first show a server-supplied confirmation. requestSecuritySession then gets a
 * device session on a worker thread and passes its token to submitWithdraw on the UI thread, which
 * posts the request and shows the outcome in a dialog.
 */
package com.obbevel.mygold.chat;

import com.kongzue.dialog.util.BaseDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.common.base.Strings;
import com.google.common.collect.ImmutableMap;
import com.obbevel.hbq08.R;
import com.obbevel.mygold.BaseActivity;
import com.obbevel.mygold.chat.service.ChatsServiceBackend;

import com.kongzue.dialog.util.TextInfo;
import com.kongzue.dialog.v3.MessageDialog;
import app.util.ImageLoader;
import app.util.ApiCallback;
import app.util.ToastHelper;
import app.client.core.util.OrderUtil;
import app.utils.AppLog2;

import java.math.RoundingMode;
import java.text.DecimalFormat;

import net.security.device.api.SecurityDevice;
import net.security.device.api.SecuritySession;

public class ChatDoWithdrawActivity extends BaseActivity {
  /**
   * Null until loadData succeeds; updateWithdrawView treats null as not ready and keeps submit
   * disabled.
   */
  public ChatsServiceBackend.GetMoneyInfoRes moneyInfo;

  /**
   * Text of the input field after the two-decimal trim; may be empty.
   */
  public String amount;
  public TextView messageView;
  public View submitButton;

  /**
   * Checks run in a fixed order, and the first one that fails sets the message and disables
   * submit: data not ready or withdrawal off, non-positive amount, above the balance, below a
   * non-zero minimum, above the maximum. Only an amount that passes every check re-enables the
   * button.
   */
  public final void updateWithdrawView() {
    int amountInt = moneyInfo == null ? 0 : moneyInfo.amount;
    int maxInt = moneyInfo == null ? 0 : moneyInfo.max;
    int minInt = moneyInfo == null ? 0 : moneyInfo.min;

    if ( Strings.isNullOrEmpty(amount) || moneyInfo == null || !moneyInfo.enableWithdraw) {
      messageView.setText("");
      if (moneyInfo != null) {
        messageView.setText(Strings.nullToEmpty(moneyInfo.defaultMessage));
      }
      submitButton.setEnabled(false);
      return;
    }
    try {
      if (Float.valueOf(amount) <= 0) {
        messageView.setText("输入金额不能是负数");
        submitButton.setEnabled(false);
        return;
      }
      // Server amounts are in units of 1/10000 yuan
      int amountIntInput = Math.round((Float.valueOf(amount) * 10000));
      if (amountIntInput > amountInt) {
        messageView.setText("输入金额超过零钱余额");
        submitButton.setEnabled(false);
        return;
      }
      // A minInt of 0 turns this check off. The minimum is shown in yuan with up to two decimals,
      // so 15000 is shown as 1.5.
      if (amountIntInput < minInt && minInt != 0) {
        DecimalFormat decimalFormat = new DecimalFormat();
        decimalFormat.setMaximumFractionDigits(2);
        messageView.setText("当前最小提现金额为" + (decimalFormat.format(minInt / 10000.0)) + "元");
        submitButton.setEnabled(false);
        return;
      }
      if (amountIntInput > maxInt) {
        messageView.setText("输入金额超过最大提现金额");
        submitButton.setEnabled(false);
        return;
      }
    } catch (Exception e) {
      // An amount that does not parse cannot be submitted.
      submitButton.setEnabled(false);
      return;
    }
    messageView.setText("");
    try {
      if (moneyInfo.decrActive) {
        // The cost is the amount times 1000, truncated to an int; "1.5" gives 1500.
        int cost = (int) (Float.valueOf(amount) * 1000);
        messageView.setText("本次提现将消耗" + cost + "活跃度");
      }
    } catch (Exception e) {

    }

    submitButton.setEnabled(true);
  }

  public final void loadData() {
    // Called once, from onCreate. On failure a toast is shown and moneyInfo keeps its old value,
    // so on first load submit stays disabled.
    ImageLoader.getInstance().create(ChatsServiceBackend.class).getWithdrawInfo().enqueue(new ApiCallback<ChatsServiceBackend.GetMoneyInfoRes>(this) {
      @Override
      public void onFailure(retrofit2.Call<ChatsServiceBackend.GetMoneyInfoRes> call, Throwable t) {
        ToastHelper.show(ChatDoWithdrawActivity.this, "网络异常，请稍后再试");
      }

      @Override
      public void onResponse(retrofit2.Call<ChatsServiceBackend.GetMoneyInfoRes> call, retrofit2.Response<ChatsServiceBackend.GetMoneyInfoRes> response) {
        if (!response.isSuccessful() || response.body() == null) {
          ToastHelper.show(ChatDoWithdrawActivity.this, "网络异常，请稍后再试");
          return;
        }

        moneyInfo = response.body();

        // The help view is shown only when moreNote has text; the note_box click handler likewise
        // opens a dialog only in that case.
        if (!Strings.isNullOrEmpty(moneyInfo.moreNote)) {
          findViewById(R.id.help).setVisibility(View.VISIBLE);
        } else {
          findViewById(R.id.help).setVisibility(View.GONE);
        }

        ((TextView) findViewById(R.id.money)).setText(Strings.nullToEmpty(moneyInfo.money));
        ((TextView) findViewById(R.id.note)).setText(Strings.nullToEmpty(moneyInfo.note));
        ((TextView) findViewById(R.id.name)).setText(Strings.nullToEmpty(moneyInfo.name));
        // Revalidates any amount typed before the data arrived.
        updateWithdrawView();
      }
    });
  }

  /**
   * Closes the screen when the success dialog is confirmed.
   */
  private boolean finishAfterConfirm(BaseDialog dialog, View view) {
    finish();
    return false;
  }

  /**
   * deviceToken is the session string from requestSecuritySession. After a network failure, an
   * unsuccessful or empty response, or a server error, submit is enabled again so the user can
   * retry. After success it stays disabled, and confirming the dialog finishes the activity.
   */
  public final void submitWithdraw(String deviceToken) {
    ChatsServiceBackend.WithdrawReq withdrawReq = new ChatsServiceBackend.WithdrawReq();
    withdrawReq.amount = amount;
    withdrawReq.deviceToken = deviceToken;
    ImageLoader.getInstance().create(ChatsServiceBackend.class).withdraw(withdrawReq).enqueue(new ApiCallback<ChatsServiceBackend.WithdrawRes>(ChatDoWithdrawActivity.this) {
      @Override
      public void onFailure(retrofit2.Call<ChatsServiceBackend.WithdrawRes> call, Throwable t) {
        submitButton.setEnabled(true);
        ToastHelper.show(ChatDoWithdrawActivity.this, "网络异常，请稍后再试");
      }

      @Override
      public void onResponse(retrofit2.Call<ChatsServiceBackend.WithdrawRes> call, retrofit2.Response<ChatsServiceBackend.WithdrawRes> response) {
        if (response.body() == null || !response.isSuccessful()) {
          submitButton.setEnabled(true);
          ToastHelper.show(ChatDoWithdrawActivity.this, "网络异常，请稍后再试");
          return;
        }

        if (response.body().error == 0) {
          // The order is recorded only when it has an id and a positive amount3.
          if ((!TextUtils.isEmpty(response.body().orderId))&&(response.body().amount3 > 0)) {
            OrderUtil.recordOrder(response.body().orderId,response.body().amount3);
            AppLog2.log("xxq", "withdraw orderId: res.orderId = " + response.body().orderId + " res.amount3 = " + response.body().amount3);
          }

          MessageDialog.show(ChatDoWithdrawActivity .this, "提现成功", response.body().message, "确定")
                  .setOnOkButtonClickListener((dialog, view) -> finishAfterConfirm(dialog, view))
                  .setMessageTextInfo(new TextInfo().setBold(false).setFontSize(17).setFontColor(getResources().getColor(R.color.main_color)));
        } else {
          MessageDialog.show(ChatDoWithdrawActivity.this, "提现失败", Strings.nullToEmpty(response.body().message), "确定")
                  .setOnOkButtonClickListener((dialog, view) -> false)
                  .setMessageTextInfo(new TextInfo().setBold(false).setFontSize(17).setFontColor(getResources().getColor(R.color.main_color)));
          submitButton.setEnabled(true);
        }
      }
    });
  }

  /**
   * getSession runs on a worker thread, and its results come back through runOnUiThread, because
   * views may only be changed on the UI thread. A successful session is not used if the activity
   * is already finishing or destroyed, so no request starts for a closed screen.
   */
  public final void requestSecuritySession() {
    // Disabled at once so repeated taps cannot start parallel submissions. If the session code is
    // anything but 10000, the button is enabled again for a retry.
    submitButton.setEnabled(false);
    Thread proceedThread = new Thread() {

      private void submitSession(SecuritySession session) {
        submitWithdraw(session.session);
      }

      @Override
      public void run() {
        SecuritySession session = SecurityDevice.getInstance().getSession();
        if (10000 != session.code) {
          report("getSessionFailed", "SecurityDevice", ImmutableMap.of("code", Integer.toString(session.code)));
          runOnUiThread(() -> submitButton.setEnabled(true));
        } else {
          report("getSessionOk", "SecurityDevice", ImmutableMap.of("session", Strings.nullToEmpty(session.session)));
          if (!isDestroyed() && !isFinishing()) {
            runOnUiThread(() -> submitSession(session));
          }
        }
      }
    };
    proceedThread.start();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    statusBarEnabled = true;
    super.onCreate(savedInstanceState);
    setContentView(R.layout.dialog_chat_withdraw);
    findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        ChatDoWithdrawActivity.this.finish();
      }
    });

    findViewById(R.id.note_box).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        ChatDoWithdrawActivity.this.report("help", "ButtonClick",null);
        if (moneyInfo != null && !Strings.isNullOrEmpty(moneyInfo.moreNote)) {
          MessageDialog.show(ChatDoWithdrawActivity.this, "提示", Html.fromHtml(moneyInfo.moreNote))
                  .setMessageTextInfo(new TextInfo().setFontSize(17).setGravity(Gravity.LEFT));
        }
      }
    });

    submitButton = findViewById(R.id.button);
    // Stays disabled until loadData and a valid amount enable it through updateWithdrawView.
    submitButton.setEnabled(false);
    messageView = findViewById(R.id.message);
    EditText input = findViewById(R.id.input);
    findViewById(R.id.all).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (moneyInfo == null) return;
        DecimalFormat decimalFormat = new DecimalFormat();
        decimalFormat.setMaximumFractionDigits(2);
        decimalFormat.setRoundingMode(RoundingMode.DOWN);
        // Fills in the maximum, not the balance, in yuan rounded down to two decimals. For
        // example, a max of 123456 becomes 1234 after the integer division by 100, then 12.34
        // after the division by 100.0.
        input.setText(decimalFormat.format(moneyInfo.max / 100 / 100.0));
      }
    });
    input.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {

      }

      @Override
      public void afterTextChanged(Editable s) {
        String str = s.toString();
        if (!Strings.isNullOrEmpty(str)) {
          // Keep at most two decimal places
          String[] splitStrings = str.split("\\.");
          try {
            if (splitStrings.length > 1) {
              if (splitStrings[1].length() > 2) {
                String newStr = splitStrings[0] + "." + splitStrings[1].substring(0, 2);
                s.replace(0, s.length(), newStr);
              }
            }
          } catch (Exception e) {
            // Any failure while trimming clears the field.
            s.replace(0, s.length(), "");
          }
        }
        ChatDoWithdrawActivity.this.amount = s.toString();
        ChatDoWithdrawActivity.this.updateWithdrawView();
      }
    });
    submitButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // A non-empty reAskTitle requires confirmation first. Only the dialog's OK button goes on
        // to requestSecuritySession; cancel just reports the choice.
        if (moneyInfo != null && !Strings.isNullOrEmpty(moneyInfo.reAskTitle)) {
          MessageDialog.show(ChatDoWithdrawActivity.this, "提醒", moneyInfo.reAskTitle, moneyInfo.reAskOk, moneyInfo.reAskCancel)
                  .setOnOkButtonClickListener((dialog, view) -> onCloseConfirm(dialog, view))
                  .setOnCancelButtonClickListener((dialog, view) -> onCancelConfirm(dialog, view))
                  .setMessageTextInfo(new TextInfo().setBold(false).setFontSize(17))
                  .setButtonPositiveTextInfo(new TextInfo().setBold(false).setFontColor(Color.rgb(128, 128, 128)))
                  .setButtonTextInfo(new TextInfo().setBold(false).setFontColor(getResources().getColor(R.color.main_color)));
        } else {
          ChatDoWithdrawActivity.this.requestSecuritySession();
        }
      }

      private boolean onCloseConfirm(BaseDialog dialog, View view) {
        report("onClose", "withdraw", null);
        requestSecuritySession();
        return false;
      }

      private boolean onCancelConfirm(BaseDialog dialog, View view) {
        report("onCancel", "withdraw", null);
        return false;
      }
    });

    // Called after submitButton and messageView are bound, because the response handler calls
    // updateWithdrawView, which uses them.
    loadData();
  }
}
