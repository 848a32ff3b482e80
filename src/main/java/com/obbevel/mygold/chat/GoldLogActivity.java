/*
 * Shows the user's money log as a paged list: an initial request fills the list, then each scroll
 * to the end asks ChatsServiceBackend for 20 more entries, starting after those already held. Both
 * requests go through the service that ImageLoader creates, and both callbacks update the shared
 * quickAdapter, which draws each entry. The load-more listener only reports fail, end or complete
 * to the adapter's load-more module, which decides when to call it again.
 */
package com.obbevel.mygold.chat;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnLoadMoreListener;
import com.chad.library.adapter.base.module.BaseLoadMoreModule;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.common.base.Strings;
import com.obbevel.hbq08.R;
import com.obbevel.mygold.BaseActivity;
import com.obbevel.mygold.chat.service.ChatsServiceBackend;

import app.util.ApiCallback;
import app.util.ImageLoader;
import app.util.ToastHelper;

import com.orhanobut.logger.Logger;

import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class GoldLogActivity extends BaseActivity {
    public QuickAdapter quickAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_gold_log);
        // Reports the close click before finishing so the event is sent while the activity is
        // still alive.
        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                report("click", "close", null);
                finish();
            }
        });

        // Starts with no entries; the first page is set by the request at the end of onCreate.
        quickAdapter =  new QuickAdapter(null);

        RecyclerView logs = findViewById(R.id.logs);
        logs.setLayoutManager(new LinearLayoutManager(this));
        logs.setAdapter(quickAdapter);
        // Next page starts at the number of entries already shown
        quickAdapter.getLoadMoreModule().setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // For example, with 40 entries shown the request asks for offset 40, count 20.
                ImageLoader.getInstance().create(ChatsServiceBackend.class).getMoneyLogs(quickAdapter.getData().size(),20).enqueue(new ApiCallback<ChatsServiceBackend.GetMoneyLogsRes>(GoldLogActivity.this) {
                    @Override public void onFailure(Call<ChatsServiceBackend.GetMoneyLogsRes> call, Throwable e) {
                        // Marking the load as failed lets the load-more module offer a retry
                        // instead of stopping paging.
                        quickAdapter.getLoadMoreModule().loadMoreFail();
                        ToastHelper.show(GoldLogActivity.this, "网络异常：" + e.getMessage());
                    }
                    @Override public void onResponse(Call<ChatsServiceBackend.GetMoneyLogsRes> call, Response<ChatsServiceBackend.GetMoneyLogsRes> response){
                        if (!response.isSuccessful()) {
                            quickAdapter.getLoadMoreModule().loadMoreFail();
                            ToastHelper.show(GoldLogActivity.this.getApplicationContext(), "网络异常：" + response.message());
                            Logger.e(("GoldsServiceBackend getAccountInfo failed1,%s"), response.message());
                            return;
                        }
                        // A missing body or an empty page is treated as the end of the log, so no
                        // further pages are requested.
                        if(response.body() == null || response.body().items.size() == 0) {
                            quickAdapter.getLoadMoreModule().loadMoreEnd();
                        } else {
                            // Appends the new page after the existing entries, and
                            // loadMoreComplete lets the next scroll trigger another load.
                            quickAdapter.addData(response.body().items);
                            quickAdapter.getLoadMoreModule().loadMoreComplete();
                        }
                    }
                });
            }
        });
        // Fetches the first page as soon as the screen is created, using the adapter's current
        // item count as the offset.
        ImageLoader.getInstance().create(ChatsServiceBackend.class).getMoneyLogs(quickAdapter.getItemCount(),20).enqueue(new ApiCallback<ChatsServiceBackend.GetMoneyLogsRes>(this) {
            @Override public void onFailure(Call<ChatsServiceBackend.GetMoneyLogsRes> call, Throwable e) {
                ToastHelper.show(GoldLogActivity.this, "网络异常：" + e.getMessage());
            }
            @Override public void onResponse(Call<ChatsServiceBackend.GetMoneyLogsRes> call, Response<ChatsServiceBackend.GetMoneyLogsRes> response){
                // Unlike the load-more path, a missing body here is shown as a network error
                // rather than as an empty log.
                if (!response.isSuccessful() || response.body() == null) {
                    ToastHelper.show(GoldLogActivity.this, "网络异常：" + response.message());
                    Logger.e(("GoldsServiceBackend getAccountInfo failed1,%s"), response.message());
                    return;
                }

                // Replaces whatever the list holds with the first page, so later offsets count
                // from these entries.
                quickAdapter.setNewData(response.body().items);
            }
        });
    }

    /**
     * Implementing LoadMoreModule is what gives this adapter the load-more module that onCreate
     * configures through getLoadMoreModule.
     */
    public final class QuickAdapter extends BaseQuickAdapter<ChatsServiceBackend.MoneyLog, BaseViewHolder> implements LoadMoreModule{
        @Override
        public BaseLoadMoreModule addLoadMoreModule(BaseQuickAdapter<?, ?> baseQuickAdapter) {
            return new BaseLoadMoreModule(baseQuickAdapter);
        }

        public QuickAdapter(List<ChatsServiceBackend.MoneyLog> items) {
            super(R.layout.chat_money_log_item, items);
        }

        @Override
        public void convert(BaseViewHolder holder, ChatsServiceBackend.MoneyLog item) {
            holder.setText(R.id.title, Strings.nullToEmpty(item.title));
            TextView amount = holder.getViewOrNull(R.id.amount);
            amount.setText(Strings.nullToEmpty(item.amountText));
            // Only positive amounts get the main color; zero and negative amounts use the normal
            // text color.
            if (item.amount > 0) {
                amount.setTextColor(getResources().getColor(R.color.main_color));
            } else {
                amount.setTextColor(getResources().getColor(R.color.textNormal));
            }

            TextView desc = holder.getViewOrNull(R.id.desc);
            desc.setText(Strings.nullToEmpty(item.desc));
            // Entries flagged remind show their description in the error color so they stand out.
            if (item.remind) {
                desc.setTextColor(getResources().getColor(R.color.notification_error));
            } else {
                desc.setTextColor(getResources().getColor(R.color.desc_text2));
            }

            holder.setText(R.id.time, Strings.nullToEmpty( item.time));
        }
    }
}
