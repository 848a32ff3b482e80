/*
 * Full-screen screen for one opened red packet: sender avatar, title, description, reward with
 * unit, balance and the list of claim records. onCreate first fills the views from Intent extras
 * so content appears at once. Each onResume then calls loadData(), which fetches the packet by the
 * "id" extra and overwrites the same views with server data. Tapping a record posts a navigation
 * event for that user. The withdraw button opens one of two withdraw screens, chosen by a stored
 * flag, and closes this one.
 */
package com.obbevel.mygold.chat;

import com.bumptech.glide.Glide;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.module.BaseLoadMoreModule;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.common.base.Strings;
import com.obbevel.hbq08.R;
import com.obbevel.mygold.BaseActivity;
import com.obbevel.mygold.chat.service.ChatsServiceBackend;
import com.tencent.mmkv.MMKV;

import app.event.NavigateEvent;
import app.util.ImageLoader;
import app.util.ApiCallback;
import lib.app.core.util.StatusBarUtils;
import app.util.ToastHelper;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Response;

public class RedPacketOpenedActivity extends BaseActivity {
    public TextView titleView;
    public QuickAdapter adapter;
    public RecyclerView recyclerView;
    public ImageView avatarView;
    public TextView descView;
    public TextView rewardView;
    public TextView unitView;
    public TextView balanceView;
    /**
     * Taken from the "id" extra, with null turned into an empty string; loadData sends it
     * unchanged.
     */
    public String redPacketId;

    /**
     * Fetches the packet asynchronously, passing the flag true and three empty strings. A network
     * failure, a non-2xx status or a null body shows an error toast and finishes the activity, so
     * a failed load closes the screen rather than leaving only the extras' values.
     */
    public final void loadData() {
        ImageLoader
                .getInstance()
                .create(ChatsServiceBackend.class)
                .getRedpacket(redPacketId, true, "", "", "")
                .enqueue(new ApiCallback<ChatsServiceBackend.GetRedpacketRes>(this) {
                    @Override
                    public void onFailure(Call<ChatsServiceBackend.GetRedpacketRes> call, Throwable throwable) {
                        ToastHelper.show(RedPacketOpenedActivity.this, "网络异常,请稍后再试");
                        finish();
                    }

                    @Override
                    public void onResponse(Call<ChatsServiceBackend.GetRedpacketRes> call, Response<ChatsServiceBackend.GetRedpacketRes> response) {
                        ChatsServiceBackend.GetRedpacketRes redPacket = response.body();

                        if (!response.isSuccessful() || redPacket == null) {
                            ToastHelper.show(RedPacketOpenedActivity.this, "网络异常,请稍后再试");
                            finish();
                            return;
                        }
                        if (!Strings.isNullOrEmpty(redPacket.avatar)) {
                            Glide.with(avatarView).load(redPacket.avatar).into(avatarView);
                        }
                        descView.setText(Strings.nullToEmpty(redPacket.desc));

                        // State 1 shows the reward box with amount and unit. State 2 replaces the
                        // description with the server message and hides the box. Any other state
                        // leaves the box visibility and reward texts untouched, while desc keeps
                        // the value set just above.
                        if (redPacket.state == 1) {
                            findViewById(R.id.reward_box).setVisibility(View.VISIBLE);
                            rewardView.setText(Strings.nullToEmpty(redPacket.reward));
                            unitView.setText(Strings.nullToEmpty(redPacket.unit));
                        } else if (redPacket.state == 2) {
                            descView.setText(Strings.nullToEmpty(redPacket.message));
                            findViewById(R.id.reward_box).setVisibility(View.GONE);
                        }

                        // Title, balance and records are set for every state. setNewData replaces
                        // the whole list, so repeated loads from onResume do not append duplicate
                        // rows.
                        titleView.setText(Strings.nullToEmpty(redPacket.title));
                        balanceView.setText(Strings.nullToEmpty(redPacket.balance));
                        adapter.setNewData(redPacket.recodes);
                    }
                });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, so the flag is already true if the base class reads it during
        // its own setup.
        statusBarEnabled = true;

        super.onCreate(savedInstanceState);

        setContentView(R.layout.redpacket_res);

        Window window = getWindow();

        // Hardware acceleration and a translucent pixel format let the window have transparent
        // areas. ADJUST_NOTHING keeps the layout from resizing or panning when a soft keyboard
        // appears.
        window.addFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        window.setFormat(PixelFormat.TRANSLUCENT);
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);

        // Passing false selects the non-light status bar style. Clearing the fullscreen flag then
        // keeps the status bar visible.
        StatusBarUtils.setLightStatusBar(this, false);
        window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        recyclerView = findViewById(R.id.recycler_view);
        adapter = new QuickAdapter();

        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // Load-more is switched off, because each response carries the whole record list and this
        // screen never asks for further pages.
        adapter.getLoadMoreModule().setEnableLoadMore(false);
        recyclerView.setAdapter(adapter);

        avatarView = findViewById(R.id.avatar);
        titleView = findViewById(R.id.title);
        descView = findViewById(R.id.desc);
        rewardView = findViewById(R.id.reward);
        unitView = findViewById(R.id.unit);
        balanceView = findViewById(R.id.balance);

        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // getItem returns the RedPacketRecode bound at that position, and its uid travels
                // with the "user" navigation event.
                ChatsServiceBackend.RedPacketRecode recode = (ChatsServiceBackend.RedPacketRecode) adapter.getItem(position);
                EventBus.getDefault().post(new NavigateEvent("user", recode.uid));
            }
        });

        findViewById(R.id.withdraw).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads useWithdrawV3 from the multi-process default MMKV store, with false when
                // the key is absent. The V3 withdraw screen opens only when the flag is true. Both
                // branches finish this activity, so pressing back from the withdraw screen skips
                // it.
                if (MMKV.defaultMMKV(MMKV.MULTI_PROCESS_MODE, null).getBoolean("useWithdrawV3", false)) {
                    Intent intent = new Intent(RedPacketOpenedActivity.this, ChatDoWithdrawV3Activity.class);
                    RedPacketOpenedActivity.this.startActivity(intent);
                    RedPacketOpenedActivity.this.finish();
                } else {
                    Intent intent = new Intent(RedPacketOpenedActivity.this, ChatWithdrawActivity.class);
                    RedPacketOpenedActivity.this.startActivity(intent);
                    RedPacketOpenedActivity.this.finish();
                }
            }
        });

        // The extras prefill the views before the network load. A missing text extra shows as
        // empty text; a missing avatar leaves the image as the layout defines it. The balance
        // comes from the extra named "balanceView".
        String avatar = getIntent().getStringExtra("avatar");
        if (!Strings.isNullOrEmpty(avatar)) {
            Glide.with(avatarView).load(avatar).into(avatarView);
        }
        titleView.setText(Strings.nullToEmpty(getIntent().getStringExtra("title")));
        descView.setText(Strings.nullToEmpty(getIntent().getStringExtra("desc")));
        rewardView.setText(Strings.nullToEmpty(getIntent().getStringExtra("reward")));
        unitView.setText(Strings.nullToEmpty(getIntent().getStringExtra("unit")));
        balanceView.setText(Strings.nullToEmpty(getIntent().getStringExtra("balanceView")));

        redPacketId = Strings.nullToEmpty(getIntent().getStringExtra("id"));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs after onCreate and every time the activity returns to the front. The first call
        // replaces the prefilled values with server data.
        loadData();
    }

    /**
     * Adapter for claim rows. Implementing LoadMoreModule with addLoadMoreModule gives it a
     * BaseLoadMoreModule, which onCreate reaches through getLoadMoreModule() to disable.
     */
    public static final class QuickAdapter extends BaseQuickAdapter<ChatsServiceBackend.RedPacketRecode, BaseViewHolder> implements LoadMoreModule {
        public QuickAdapter() {
            super(R.layout.list_item_redpacket_recode);
        }

        @NonNull
        @Override
        public BaseLoadMoreModule addLoadMoreModule(@NonNull BaseQuickAdapter<?, ?> baseQuickAdapter) {
            return new BaseLoadMoreModule(baseQuickAdapter);
        }

        @Override
        public void convert(@NonNull BaseViewHolder helper, ChatsServiceBackend.RedPacketRecode beanData) {
            // The row layout may have no avatar view, hence getViewOrNull. The image is cleared
            // first so a recycled row does not keep the previous record's avatar when this record
            // has none.
            ImageView avatar = helper.getViewOrNull(R.id.avatar);
            if (null != avatar) {
                avatar.setImageDrawable(null);
                if (!Strings.isNullOrEmpty(beanData.avatar)) {
                    Glide.with(avatar).load(beanData.avatar).into(avatar);
                }
            }

            // Name, time and reward are shown exactly as the record holds them.
            helper.setText(R.id.name, beanData.name);
            helper.setText(R.id.time, beanData.time);
            helper.setText(R.id.amount, beanData.reward);
        }
    }
}
