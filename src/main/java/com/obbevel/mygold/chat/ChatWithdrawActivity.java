/*
 * Shows the user's balance and a short money log, and leads to the withdrawal screens. onResume
 * calls loadMoneyLogs every time, so coming back from a withdrawal refreshes the screen. A good
 * response sets the money, note, help icon and withdraw button, then feeds the items to
 * MoneyLogAdapter with the shared endMarker appended as a footer that opens GoldLogActivity. A
 * failed or empty response shows a toast and closes the activity. The click handlers read
 * moneyLogs, so they do nothing until the first load succeeds.
 */
package com.obbevel.mygold.chat;

import com.kongzue.dialog.util.TextInfo;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.common.base.Strings;
import com.obbevel.hbq08.R;
import com.obbevel.mygold.BaseActivity;
import com.obbevel.mygold.chat.service.ChatsServiceBackend;

import lib.app.common.statusbar.StatusBarHelper;
import app.util.ApiCallback;
import app.util.ImageLoader;
import app.util.ToastHelper;
import com.kongzue.dialog.v3.MessageDialog;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class ChatWithdrawActivity extends BaseActivity {
    // Marker item shown as the footer row that opens the gold log
    public static ChatsServiceBackend.MoneyLog endMarker = new ChatsServiceBackend.MoneyLog();

    public ListView logList;
    public MoneyLogAdapter adapter;
    /**
     * Last response body; null until a load succeeds, so the click handlers check for null first.
     */
    public ChatsServiceBackend.GetMoneyLogsRes moneyLogs;

    public final void loadMoneyLogs() {
        final ChatsServiceBackend chatsService = ImageLoader.getInstance().create(ChatsServiceBackend.class);
        chatsService.getMoneyLogs(0, 4).enqueue(new ApiCallback<ChatsServiceBackend.GetMoneyLogsRes>(this) {
            @Override
            public void onFailure(Call<ChatsServiceBackend.GetMoneyLogsRes> call, Throwable err) {
                ToastHelper.show(ChatWithdrawActivity.this, "网络异常,请稍后再试");
                ChatWithdrawActivity.this.finish();
            }

            @Override
            public void onResponse(Call<ChatsServiceBackend.GetMoneyLogsRes> call, Response<ChatsServiceBackend.GetMoneyLogsRes> response) {
                moneyLogs = response.body();
                if (response.isSuccessful() && moneyLogs != null) {
                    // The withdraw button follows the server's enableWithdraw flag on every
                    // reload.
                    findViewById(R.id.withdraw).setEnabled(moneyLogs.enableWithdraw);
                    ((TextView) findViewById(R.id.money)).setText(Strings.nullToEmpty(moneyLogs.money));
                    ((TextView) findViewById(R.id.note)).setText(Strings.nullToEmpty(moneyLogs.note));
                    // The help icon is shown only when moreNote has text, the same condition the
                    // note_box click uses to open the dialog.
                    if (!Strings.isNullOrEmpty(moneyLogs.moreNote)) {
                        findViewById(R.id.help).setVisibility(View.VISIBLE);
                    } else {
                        findViewById(R.id.help).setVisibility(View.GONE);
                    }
                    // The footer is appended only to a non-empty list: 3 items give a count of 4
                    // with the footer at position 3, while 0 items show nothing.
                    if (moneyLogs.items.size() > 0) {
                        moneyLogs.items.add(endMarker);
                    }
                    // The adapter copies the items into its own list; notifyDataSetChanged then
                    // redraws the rows.
                    adapter.replaceLogs(moneyLogs.items);
                    adapter.notifyDataSetChanged();
                } else {
                    ToastHelper.show(ChatWithdrawActivity.this, "网络异常,请稍后再试");
                    ChatWithdrawActivity.this.finish();
                }
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the value is already in place when the base class's
        // onCreate runs.
        statusBarEnabled = true;
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.chat_withdraw);
        StatusBarHelper.apply(this);
        logList = findViewById(R.id.logs);
        adapter = new MoneyLogAdapter();
        logList.setAdapter(adapter);
        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                report("back", "ButtonClick", null);
                finish();
            }
        });
        findViewById(R.id.note_box).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                report("help", "ButtonClick", null);
                if (moneyLogs != null && !Strings.isNullOrEmpty(moneyLogs.moreNote)) {
                    // moreNote is rendered as HTML in a left-aligned dialog at font size 17.
                    MessageDialog.show(ChatWithdrawActivity.this, "提示", Html.fromHtml(moneyLogs.moreNote))
                            .setMessageTextInfo(new TextInfo()
                                    .setFontSize(17)
                                    .setGravity(Gravity.LEFT));
                }
            }
        });
        findViewById(R.id.withdraw).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (moneyLogs != null) {
                    Intent intent;
                    // The server's v2 flag picks which withdrawal screen opens.
                    if (moneyLogs.v2) {
                        intent = new Intent(ChatWithdrawActivity.this, ChatDoWithdrawV2Activity.class);
                    } else {
                        intent = new Intent(ChatWithdrawActivity.this, ChatDoWithdrawActivity.class);
                    }
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, including the first one right after onCreate.
        loadMoneyLogs();
    }

    public final class MoneyLogAdapter extends BaseAdapter {
        public ArrayList<ChatsServiceBackend.MoneyLog> logs = null;

        public MoneyLogAdapter() {
            logs = new ArrayList<>();
        }

        /**
         * Clears and refills the same list, so the adapter never holds the caller's list itself.
         */
        public void replaceLogs(List<ChatsServiceBackend.MoneyLog> items) {
            logs.clear();
            logs.addAll(items);
        }

        @Override
        public int getCount() {
            return logs.size();
        }

        @Override
        public Object getItem(int position) {
            return logs.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position serves as the id, so ids change whenever the list is replaced.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ChatsServiceBackend.MoneyLog item = logs.get(position);
            // Checked first, so the footer row never reads the item fields below.
            if (item == endMarker) {
                View rowView = LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_money_log_end, null);
                rowView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(ChatWithdrawActivity.this, GoldLogActivity.class);
                        startActivity(intent);
                    }
                });
                return rowView;
            }
            View rowView = LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_money_log_item, null);
            ((TextView) rowView.findViewById(butterknife.R.id.title)).setText(Strings.nullToEmpty(item.title));
            TextView amount = rowView.findViewById(R.id.amount);
            amount.setText(Strings.nullToEmpty(item.amountText));
            // Positive amounts use the main color, and zero or negative ones the normal text
            // color: 5 shows main_color, -5 or 0 shows textNormal.
            if (item.amount > 0) {
                amount.setTextColor(getResources().getColor(R.color.main_color));
            } else {
                amount.setTextColor(getResources().getColor(R.color.textNormal));
            }
            TextView descTextView = rowView.findViewById(R.id.desc);
            descTextView.setText(Strings.nullToEmpty(item.desc));
            // remind switches the description to the error color, and otherwise desc_text2 is
            // used.
            if (item.remind) {
                descTextView.setTextColor(getResources().getColor(R.color.notification_error));
            } else {
                descTextView.setTextColor(getResources().getColor(R.color.desc_text2));
            }
            ((TextView) rowView.findViewById(butterknife.R.id.time)).setText(Strings.nullToEmpty(item.time));
            return rowView;
        }
    }
}
