/*
 * Binds the main withdraw dialog: a four-column grid of withdraw options that MoneyInfoCallback
 * fills asynchronously, with tap-to-select, header navigation and close buttons. The selected
 * option carries colorflag 1. handleSelectedItem reads it and routes it by action to a
 * speed-selection dialog, an info dialog, an inner withdraw or a navigation event. The caller's
 * runnable runs when this dialog is dismissed, unless a path first clears the dismiss listener and
 * hands the runnable to the withdraw flow. quickAdapter and moneyInfo stay null until onBind runs
 * and the request answers.
 */
package com.obbevel.mygold.chat;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.google.common.base.Strings;
import com.obbevel.hbq08.R;
import com.obbevel.mygold.chat.service.ChatsServiceBackend;

import com.kongzue.dialog.interfaces.OnDismissListener;
import com.kongzue.dialog.v3.CustomDialog;
import app.event.NavigateEvent;
import app.util.ImageLoader;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class WithdrawGridDialog implements CustomDialog.OnBindView {
    public final String scene;
    public final Runnable runnable;
    /**
     * Assigned in onBind; handleSelectedItem returns early while it is null.
     */
    public WithdrawOkDialog.QuickAdapter quickAdapter;
    public final AppCompatActivity activity;
    /**
     * The last successful money-info response. MoneyInfoCallback writes it; the dialogs opened
     * from handleSelectedItem read it.
     */
    public ChatsServiceBackend.GetMoneyInfoRes moneyInfo;

    public WithdrawGridDialog(String scene, Runnable runnable, AppCompatActivity activity) {
        this.scene = scene;
        this.runnable = runnable;
        this.activity = activity;
    }

    @Override
    public void onBind(CustomDialog dialog, View contentView) {
        // Default dismiss behaviour is to run the caller's runnable. Paths that continue into a
        // withdraw set the listener to null before dismissing.
        dialog.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                if (runnable != null) {
                    runnable.run();
                }
            }
        });

        RecyclerView recyclerView = contentView.findViewById(R.id.list);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(activity, 4);
        recyclerView.setLayoutManager(gridLayoutManager);
        quickAdapter = new WithdrawOkDialog.QuickAdapter();
        recyclerView.setAdapter(quickAdapter);

        contentView.findViewById(R.id.header).setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                EventBus.getDefault().post(new NavigateEvent("withdraw"));
            }
        });

        quickAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {

                List<?> data = adapter.getData();

                // Tapping a used option changes nothing and does not refresh.
                if (((ChatsServiceBackend.WithdrawConfigItem) data.get(position)).used) {
                    return;
                }

                // Example: for options used, A, B and a tap on B, A gets colorflag 0 and B gets 1,
                // while the used option keeps its flag. Only a tapped withdraw_any option also
                // posts a navigation event with param0.
                for (int i = 0; i < data.size(); i++) {
                    ChatsServiceBackend.WithdrawConfigItem option = (ChatsServiceBackend.WithdrawConfigItem) data.get(i);
                    if (option.used) {
                        continue;
                    }

                    if (i == position) {
                        option.colorflag = 1;
                        if ("withdraw_any".equals(option.action)) {
                            EventBus.getDefault().post(new NavigateEvent(option.action, option.param0));
                        }
                    } else {
                        option.colorflag = 0;
                    }
                }

                // A full refresh is needed because the view type, and so the layout, depends on
                // colorflag.
                adapter.notifyDataSetChanged();
            }
        });

        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // A single option fills the row, big options take two columns
                if (WithdrawGridDialog.this.quickAdapter.getItemCount() == 1) {
                    return 4;
                }

                // Example: items normal, big, normal take spans 1, 2 and 1 of the 4 columns; a
                // null item also takes 1.
                ChatsServiceBackend.WithdrawConfigItem dataItem = WithdrawGridDialog.this.quickAdapter.getItemOrNull(position);
                return dataItem != null && dataItem.big ? 2 : 1;
            }
        });

        // Both the ok and close buttons only dismiss, and the listener set above then runs the
        // runnable.
        contentView.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.doDismiss();
            }
        });

        contentView.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.doDismiss();
            }
        });

        // The request starts after the adapter and views are set up, because MoneyInfoCallback
        // writes into both.
        ImageLoader.getInstance().create(ChatsServiceBackend.class).getWithdrawInfoV3(scene).enqueue(new MoneyInfoCallback(this, activity, contentView, dialog));

    }

    /**
     * Finds the first option with colorflag 1 and acts on its action. It returns with no effect,
     * leaving the dialog open, while the adapter, money info or data is missing or nothing is
     * selected.
     */
    public final void handleSelectedItem(AppCompatActivity activity, CustomDialog dialog) {
        if (quickAdapter == null) {
            return;
        }

        if (moneyInfo == null) {
            return;
        }

        List<? extends ChatsServiceBackend.WithdrawConfigItem> data = quickAdapter.getData();
        if (data == null) {
            return;
        }

        ChatsServiceBackend.WithdrawConfigItem item = null;

        for (ChatsServiceBackend.WithdrawConfigItem o : data) {
            if (o.colorflag == 1) {
                item = o;
                break;
            }
        }

        if (item == null) {
            return;
        }

        if ("selectOption".equals(item.action)) {
            // The grid dialog stays open underneath and is handed to the new dialog, so that
            // dialog's handlers can close it later.
            CustomDialog.show(activity, R.layout.withdraw_select, new SelectOptionDialog(this, item, dialog, activity)).setFullScreen(true).show();
        } else if ("showInfo".equals(item.action)) {
            CustomDialog.show(activity, R.layout.withdraw_info_dlg, new WithdrawInfoDialog(this, item, activity, dialog))
                    .setFullScreen(true).show();
        } else if ("withdrawInner".equals(item.action)) {
            // The listener is removed first so dismissing does not run the runnable;
            // startSecureWithdraw carries it instead.
            dialog.setOnDismissListener(null);
            WithdrawOkDialog.startSecureWithdraw(activity, scene, item, runnable);
            dialog.doDismiss();
        } else if (!Strings.isNullOrEmpty(item.action)) {
            // Any other non-empty action navigates with param0 and an empty second parameter;
            // dismissing still runs the runnable.
            EventBus.getDefault().post(new NavigateEvent(item.action, item.param0, ""));
            dialog.doDismiss();
        } else {
            // A null or empty action only closes the dialog.
            dialog.doDismiss();
        }
    }

    /**
     * Static entry point that MoneyInfoOkClickListener uses for the showSelect action.
     */
    public static void dispatchSelectedItem(WithdrawGridDialog gridDialog, AppCompatActivity activity, CustomDialog dialog) {
        gridDialog.handleSelectedItem(activity, dialog);
    }
}
