/*
 * Shows an opened red packet as a full-screen CustomDialog, using the same layout as the activity
 * version. show() creates the dialog and onBind wires it up. onBind may insert one cached native
 * feed ad, fills the views from the packet passed in, and sets up as many as two action buttons.
 * It then reloads the packet from the server and overwrites the text, avatar, reward box and
 * record list. The dismiss listener installed in onBind forwards dismissal to the caller's
 * closeListener, if one was given.
 */
package com.obbevel.mygold.chat;

import com.bumptech.glide.Glide;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.common.base.Strings;
import com.obbevel.hbq08.R;
import com.obbevel.mygold.chat.service.ChatsServiceBackend;

import com.kongzue.dialog.interfaces.OnDismissListener;
import com.kongzue.dialog.v3.CustomDialog;
import app.event.NavigateEvent;
import app.util.ImageLoader;
import app.util.ApiCallback;
import app.utils.CachedFeed;
import app.util.ToastHelper;
import app.ads.NativeFeedAdManager;
import app.redpacket.dialog.RedpacketDialog;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Response;

public class RedPacketOpenedDialog implements CustomDialog.OnBindView {
    /**
     * Source of a preloaded feed ad; when it is null, no ad is inserted.
     */
    public NativeFeedAdManager adLoader;
    public ImageView avatarView;
    public TextView descView;
    public TextView titleView;
    public TextView rewardView;
    public TextView unitView;
    public TextView balanceView;
    public QuickAdapter adapter;
    public RecyclerView recyclerView;
    /**
     * Optional callback, invoked from the dialog's dismiss listener.
     */
    public RedpacketDialog.RedpacketListener closeListener;
    /**
     * The caller's packet. onBind fills the views and buttons from it, and loadRedPacket takes its
     * id.
     */
    public ChatsServiceBackend.GetRedpacketRes redPacket;

    public RedPacketOpenedDialog(ChatsServiceBackend.GetRedpacketRes redPacket, RedpacketDialog.RedpacketListener closeListener, NativeFeedAdManager adLoader) {
        this.redPacket = redPacket;
        this.closeListener = closeListener;
        this.adLoader = adLoader;
    }

    /**
     * Builds the dialog over the redpacket_res layout, with a new instance as the view binder, and
     * shows it full screen. onBind runs when CustomDialog binds that layout.
     */
    public static void show(AppCompatActivity context,
                            ChatsServiceBackend.GetRedpacketRes redPacket,
                            RedpacketDialog.RedpacketListener closeListener,
                            NativeFeedAdManager adLoader) {
        CustomDialog.show(context, R.layout.redpacket_res, new RedPacketOpenedDialog(redPacket, closeListener, adLoader))
                .setFullScreen(true)
                .show();
    }

    @Override
    public void onBind(CustomDialog dialog, View rootview) {
        // One feed is polled from the loader, and its view is added at full width and wrapped
        // height. Nothing is added when the layout has no container, the loader is null, or no
        // feed is returned.
        ViewGroup adContainer = rootview.findViewById(R.id.ad_container);
        if (null != adContainer && adLoader != null) {
            CachedFeed cachedFeed = adLoader.pollAd();
            if (null != cachedFeed) {
                ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                );
                adContainer.addView(cachedFeed.view, layoutParams);
            }
        }

        recyclerView = rootview.findViewById(R.id.recycler_view);
        adapter = new QuickAdapter();

        rootview.findViewById(R.id.outer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Consumes clicks on the content area
            }
        });
        rootview.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismissing here also reaches the dismiss listener below.
                dialog.doDismiss();
            }
        });

        // The close button, both action buttons and every failed-reload path end in doDismiss, so
        // each of them leads here and notifies closeListener when it is set.
        dialog.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                if (null != closeListener) {
                    closeListener.onClose();
                }
            }
        });

        // The dialog's activity backs the list layout. Records appear only after the reload,
        // because the first fill below does not touch the adapter.
        recyclerView.setLayoutManager(new LinearLayoutManager(dialog.context.get()));
        recyclerView.setAdapter(adapter);

        avatarView = rootview.findViewById(R.id.avatar);
        titleView = rootview.findViewById(R.id.title);
        descView = rootview.findViewById(R.id.desc);
        rewardView = rootview.findViewById(R.id.reward);
        unitView = rootview.findViewById(R.id.unit);
        balanceView = rootview.findViewById(R.id.balance);

        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                ChatsServiceBackend.RedPacketRecode recode = (ChatsServiceBackend.RedPacketRecode) adapter.getItem(position);
                EventBus.getDefault().post(new NavigateEvent("user", recode.uid));
            }
        });

        // The first fill uses the caller's packet, so the dialog is populated before the network
        // reply. Null text fields become empty strings.
        if (!Strings.isNullOrEmpty(redPacket.avatar)) {
            Glide.with(avatarView).load(redPacket.avatar).into(avatarView);
        }
        titleView.setText(Strings.nullToEmpty(redPacket.title));
        descView.setText(Strings.nullToEmpty(redPacket.desc));
        rewardView.setText(Strings.nullToEmpty(redPacket.reward));
        unitView.setText(Strings.nullToEmpty(redPacket.unit));
        balanceView.setText(Strings.nullToEmpty(redPacket.balance));

        // A non-empty resBt1 hides the close button and shows the withdraw view and button 1,
        // labelled with that text. A click handler is attached only when resBt1Act is set. It
        // posts NavigateEvent with the action and its two parameters, then dismisses. The
        // debouncing listener ignores taps that come too soon after the previous one, so a double
        // tap posts a single event.
        if (!Strings.isNullOrEmpty(redPacket.resBt1)) {
            rootview.findViewById(R.id.close).setVisibility(View.GONE);
            rootview.findViewById(R.id.withdraw).setVisibility(View.VISIBLE);
            rootview.findViewById(R.id.bt1).setVisibility(View.VISIBLE);

            TextView buttonText = rootview.findViewById(R.id.bt1text);
            buttonText.setText(redPacket.resBt1);
            if (!Strings.isNullOrEmpty(redPacket.resBt1Act)) {
                rootview.findViewById(R.id.bt1).setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
                    @Override
                    public void doClick(View view) {
                        EventBus.getDefault().post(new NavigateEvent(redPacket.resBt1Act, redPacket.resBt1P0, redPacket.resBt1P1));
                        dialog.doDismiss();
                    }
                });
            }
        }

        // Button 2 follows the same rules with its own fields, and adds a flag label shown only
        // when resBt2Flag is non-empty. When both labels are empty, the close button, the withdraw
        // view and both buttons keep their layout visibility.
        if (!Strings.isNullOrEmpty(redPacket.resBt2)) {
            rootview.findViewById(R.id.close).setVisibility(View.GONE);
            rootview.findViewById(R.id.withdraw).setVisibility(View.VISIBLE);

            rootview.findViewById(R.id.bt2).setVisibility(View.VISIBLE);

            TextView buttonText = rootview.findViewById(R.id.bt2text);
            buttonText.setText(redPacket.resBt2);

            if (!Strings.isNullOrEmpty(redPacket.resBt2Flag)) {
                TextView flag = rootview.findViewById(R.id.bt2flag);
                flag.setVisibility(View.VISIBLE);
                flag.setText(redPacket.resBt2Flag);
            }

            if (!Strings.isNullOrEmpty(redPacket.resBt2Act)) {
                rootview.findViewById(R.id.bt2).setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
                    @Override
                    public void doClick(View view) {
                        EventBus.getDefault().post(new NavigateEvent(redPacket.resBt2Act, redPacket.resBt2P0, redPacket.resBt2P1));
                        dialog.doDismiss();
                    }
                });
            }
        }

        // Runs after the buttons are set up. The reload below changes text, avatar, reward box
        // and list, but never the buttons.
        loadRedPacket(dialog, rootview);
    }

    /**
     * Returns silently when the dialog's activity is gone, because the callback and its toasts
     * need that activity. Otherwise it requests the packet by the field packet's id, with the flag
     * true and three empty strings.
     */
    public final void loadRedPacket(CustomDialog dialog, View rootView) {
        Activity activity = dialog.context.get();
        if (null == activity) {
            return;
        }
        ImageLoader
                .getInstance()
                .create(ChatsServiceBackend.class)
                .getRedpacket(redPacket.id, true, "", "", "")
                .enqueue(new ApiCallback<ChatsServiceBackend.GetRedpacketRes>(activity) {
                    @Override
                    public void onFailure(retrofit2.Call<ChatsServiceBackend.GetRedpacketRes> call, Throwable throwable) {
                        ToastHelper.show(activity, "网络异常,请稍后再试");
                        // Network failure ends with the same dialog.doDismiss() call the close button
                        // uses.
                        dialog.doDismiss();
                    }

                    @Override
                    public void onResponse(retrofit2.Call<ChatsServiceBackend.GetRedpacketRes> call, Response<ChatsServiceBackend.GetRedpacketRes> response) {
                        // This local shadows the field, so the field keeps the constructor's
                        // packet even after a successful reload.
                        ChatsServiceBackend.GetRedpacketRes redPacket = response.body();

                        // A non-2xx status or a null body is handled like a network failure: a
                        // toast, then dismiss.
                        if (!response.isSuccessful() || redPacket == null) {
                            ToastHelper.show(activity, "网络异常,请稍后再试");
                            dialog.doDismiss();
                            return;
                        }
                        if (!Strings.isNullOrEmpty(redPacket.avatar)) {
                            Glide.with(avatarView).load(redPacket.avatar).into(avatarView);
                        }
                        descView.setText(Strings.nullToEmpty(redPacket.desc));

                        // State 1 shows the reward box with the fresh amount and unit. State 2
                        // puts the server message in place of desc and hides the box. Any other
                        // value leaves the box and reward texts from the first fill.
                        if (redPacket.state == 1) {
                            rootView.findViewById(R.id.reward_box).setVisibility(View.VISIBLE);
                            rewardView.setText(Strings.nullToEmpty(redPacket.reward));
                            unitView.setText(Strings.nullToEmpty(redPacket.unit));
                        } else if (redPacket.state == 2) {
                            descView.setText(Strings.nullToEmpty(redPacket.message));
                            rootView.findViewById(R.id.reward_box).setVisibility(View.GONE);
                        }

                        // Title, balance and records are set for every state. The record list
                        // stays empty until this point, and setNewData replaces it as a whole.
                        titleView.setText(Strings.nullToEmpty(redPacket.title));
                        balanceView.setText(Strings.nullToEmpty(redPacket.balance));
                        adapter.setNewData(redPacket.recodes);
                    }
                });
    }

    /**
     * Row binding matches the activity's adapter, but this adapter has no load-more module.
     */
    public static final class QuickAdapter extends BaseQuickAdapter<ChatsServiceBackend.RedPacketRecode, BaseViewHolder> {
        public QuickAdapter() {
            super(R.layout.list_item_redpacket_recode);
        }

        @Override
        public void convert(@NonNull BaseViewHolder helper, ChatsServiceBackend.RedPacketRecode record) {

            // Clearing the drawable before loading keeps a recycled row from showing another
            // record's avatar when this record has none.
            ImageView avatar = helper.getViewOrNull(R.id.avatar);
            if (null != avatar) {
                avatar.setImageDrawable(null);
                if (!Strings.isNullOrEmpty(record.avatar)) {
                    Glide.with(avatar).load(record.avatar).into(avatar);
                }
            }

            helper.setText(R.id.name, record.name);
            helper.setText(R.id.time, record.time);
            helper.setText(R.id.amount, record.reward);
        }
    }
}
