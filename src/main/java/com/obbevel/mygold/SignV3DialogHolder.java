/*
 * Fills the sign dialog and keeps the state its listeners share. The header icon depends on
 * `info.type`. A horizontal list shows every item except the last, which gets its own cell. One
 * detail area shows a single item, chosen by `bindSignItem`. `onBind` fills that area with today's
 * item, and later taps from the list or the last cell refill it through the two item listeners.
 * Those listeners, the action button and the close button all hold this holder and the same dialog
 * and root view.
 */
package com.obbevel.mygold;

import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.google.common.base.Strings;
import com.obbevel.hbq08.R;
import com.obbevel.mygold.chat.service.ChatsServiceBackend;

import com.kongzue.dialog.v3.CustomDialog;

/**
 * Binds the sign dialog from one GetSignV3Info. The adapter and layout manager are created anew
 * each time onBind() runs.
 */
public class SignV3DialogHolder implements CustomDialog.OnBindView {
    public final SignV3InfoCallback infoCallback;
    public final ChatsServiceBackend.GetSignV3Info info;
    /**
     * Null until `onBind` runs, then replaced on each bind. `layoutManager` below is used for the
     * scroll to today's item.
     */
    public MainActivityV2.SignV3ItemAdapter signItemAdapter;
    public LinearLayoutManager layoutManager;


    public SignV3DialogHolder(SignV3InfoCallback infoCallback, ChatsServiceBackend.GetSignV3Info info) {
        this.infoCallback = infoCallback;
        this.info = info;
    }

    /**
     * Writes the item's title, desc and note into the detail area of the dialog root, parsing each
     * as HTML after `nullToEmpty`. Progress is a percentage scaled to Lottie's 0–1 range; for
     * example, 40 becomes 0.4. Values outside 0–100 are passed on unscaled.
     */
    public void bindSignItem(CustomDialog dialog, View view, ChatsServiceBackend.SignV3Item item) {
        ((TextView) view.findViewById(R.id.tv_task_title)).setText(Html.fromHtml(Strings.nullToEmpty(item.title)));
        ((TextView) view.findViewById(R.id.tv_task_desc)).setText(Html.fromHtml(Strings.nullToEmpty(item.desc)));
        ((TextView) view.findViewById(R.id.progressText)).setText(Html.fromHtml(Strings.nullToEmpty(item.note)));
        ((LottieAnimationView) view.findViewById(R.id.progress)).setProgress((float) item.progress / 100f);


    }


    @Override
    public void onBind(CustomDialog dialog, View view) {
        ImageView imgMoneyIc = view.findViewById(R.id.money_ic);
        // Three exact type values each select their own drawable. Any other value clears the
        // image, so no stale icon remains.
        if (info.type == 188) {
            imgMoneyIc.setImageDrawable(infoCallback.mainActivity.getResources().getDrawable(R.mipmap.money_188));
        } else if (info.type == 688) {
            imgMoneyIc.setImageDrawable(infoCallback.mainActivity.getResources().getDrawable(R.mipmap.money_688));
        } else if (info.type == 1888) {
            imgMoneyIc.setImageDrawable(infoCallback.mainActivity.getResources().getDrawable(R.mipmap.money_1888));
        } else {
            imgMoneyIc.setImageDrawable(null);
        }


        ((TextView) view.findViewById(R.id.tv_dialog_title)).setText(Html.fromHtml(Strings.nullToEmpty(info.title)));
        ((TextView) view.findViewById(R.id.tv_bt)).setText(Strings.nullToEmpty(info.button));
        ((TextView) view.findViewById(R.id.sign_tip)).setText(Strings.nullToEmpty(info.tip));
        // The icon uses the same `showAd` test as `SignV3ActionClickListener`, so it is visible
        // exactly when the button starts an ad.
        view.findViewById(R.id.img_icon).setVisibility("showAd".equals(info.action) ? View.VISIBLE : View.GONE);
        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        signItemAdapter = new MainActivityV2.SignV3ItemAdapter(R.layout.signv3_item);
        recyclerView.setAdapter(signItemAdapter);
        // Horizontal and not reversed, so position 0 is at the start edge.
        recyclerView.setLayoutManager(layoutManager = new LinearLayoutManager(view.getContext(), RecyclerView.HORIZONTAL, false));
        // With null or empty items the adapter stays empty. The last-item cell then gets no name,
        // listener or background change.
        if (info.items != null && info.items.size() > 0) {
            // The last item is shown on its own, outside the list
            signItemAdapter.setNewInstance(info.items.subList(0, info.items.size() - 1));
            // Given 7 items, list positions 0–5 hold items 0–5 and item 6 goes into the separate
            // cell. With 1 item, `subList(0, 0)` is empty and the only item appears just in the
            // separate cell.
            ChatsServiceBackend.SignV3Item lastItem = info.items.get(info.items.size() - 1);
            TextView textView = view.findViewById(R.id.sign_name);
            textView.setText(lastItem.name);
            view.findViewById(R.id.lastOne).setOnClickListener(new SignV3LastItemClickListener(this, dialog, view, lastItem));
            // `done` picks both the cell background and the name colour.
            if (lastItem.done) {
                view.findViewById(R.id.lastOne).setBackgroundResource(R.drawable.sign_item_bk_done);
                textView.setTextColor(infoCallback.mainActivity.getResources().getColor(R.color.white));
            } else {
                view.findViewById(R.id.lastOne).setBackgroundResource(R.drawable.sign_item_bk_normal);
                textView.setTextColor(infoCallback.mainActivity.getResources().getColor(R.color.desc_text2));
            }
        }
        // Set even when the list is empty. Taps then have no items to reach.
        signItemAdapter.setOnItemClickListener(new SignV3ItemClickListener(this, dialog, view));
        // Show today's item and scroll so that it sits two positions from the start
        int i = 0;
        // `i` counts the items before the first one marked today. That item is bound into the
        // detail area, and the list scrolls to two positions earlier. For example, today at index
        // 5 scrolls to 3, and index 1 gives -1, clamped to 0. If no item is marked today, the
        // detail area keeps its layout defaults and no scroll happens.
        if (info.items != null) {
            for (ChatsServiceBackend.SignV3Item item : info.items) {
                if (item.today) {
                    bindSignItem(dialog, view, item);
                    i -= 2;
                    if (i < 0) i = 0;
                    layoutManager.scrollToPosition(i);
                    break;
                } else {
                    i++;
                }
            }
        }
        // `cl_bt` is the main action button. Its listener dismisses and then acts on
        // `info.action`.
        view.findViewById(R.id.cl_bt).setOnClickListener(new SignV3ActionClickListener(this, dialog));
        view.findViewById(R.id.img_dialog_close).setOnClickListener(new SignV3CloseListener(this, dialog));
    }
}
