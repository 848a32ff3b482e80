package com.obbevel.mygold.chat;

import com.bumptech.glide.Glide;
import android.content.res.ColorStateList;
import android.os.Handler;
import android.text.method.LinkMovementMethod;
import android.util.Size;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.airbnb.lottie.LottieAnimationView;
import com.bytedance.sdk.dp.IDPElement;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.module.BaseLoadMoreModule;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.module.UpFetchModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.common.base.Strings;
import com.obbevel.mygold.chat.service.ChatsServiceBackend;
import com.obbevel.mygold.ui.BaseFragment;
import com.tencent.mmkv.MMKV;
import app.ads.NativeFeedAdManager;
import app.utils.CachedFeed;
import app.util.ServiceAware;
import com.orhanobut.logger.Logger;
import app.view.RoomPanel;
import java.util.LinkedList;
import java.util.List;

/**
 * Chat room screen: keeps the room's state, its message list and the adapters for messages, emojis
 * and tools.
 */
public class ChatRoomFragment extends BaseFragment implements NativeFeedAdManager.FeedLoadListener, ServiceAware {
    public boolean afkShown;

    public String roomId;
    public String roomType;

    public Handler delayHandler;

    public boolean isRefreshing = false;
    public boolean isLoading = false;
    public boolean adShownPending;

    public TextView titleText;
    public TextView subtitleText;
    public TextView tipsText;
    public TextView statusText;
    public TextView countText;
    public ChatsServiceBackend.GetInfoRes roomInfo;
    public OnItemClickListener itemClickListener;
    public EmojisQuickAdapter emojisAdapter;
    public RoomPanel roomPanel;
    /**
     * Starts empty, never null.
     */
    public List<ChatsServiceBackend.Message> messages = new LinkedList<>();

    /**
     * Binds each Message to a layout picked by its view type. The load-more and up-fetch module
     * interfaces let the list page in both directions.
     */
    public final class QuickAdapter extends BaseQuickAdapter<ChatsServiceBackend.Message, BaseViewHolder> implements LoadMoreModule, UpFetchModule {
        public QuickAdapter() {
            // Layout id 0 is never inflated because onCreateDefViewHolder picks a layout for every
            // view type.
            super(0);
        }

        /**
         * Maps view type codes to layouts. Any code not listed here, such as 2 or 11, gets the
         * normal message layout.
         */
        @NonNull
        @Override
        public BaseViewHolder onCreateDefViewHolder(@NonNull ViewGroup parent, int viewType) {
            if (viewType == 1) {
                return createBaseViewHolder(parent, com.obbevel.hbq08.R.layout.list_item_chat_message_normal);
            }
            if (viewType == 3) {
                return createBaseViewHolder(parent, com.obbevel.hbq08.R.layout.list_item_chat_message_voice);
            }
            if (viewType == 4) {
                return createBaseViewHolder(parent, com.obbevel.hbq08.R.layout.list_item_chat_message_image);
            }
            if (viewType == 5) {
                return createBaseViewHolder(parent, com.obbevel.hbq08.R.layout.list_item_chat_message_video);
            }
            if (viewType == 6) {
                return createBaseViewHolder(parent, com.obbevel.hbq08.R.layout.list_item_chat_message_redpacket);
            }
            if (viewType == 7) {
                return createBaseViewHolder(parent, com.obbevel.hbq08.R.layout.list_item_chat_message_redpacket_opened);
            }
            if (viewType == 8) {
                return createBaseViewHolder(parent, com.obbevel.hbq08.R.layout.list_item_chat_message_sign);
            }
            if (viewType == 9) {
                return createBaseViewHolder(parent, com.obbevel.hbq08.R.layout.list_item_chat_message_action);
            }
            if (viewType == 10) {
                return createBaseViewHolder(parent, com.obbevel.hbq08.R.layout.list_item_chat_message_ttvideo);
            }
            if (viewType == 100) {
                return createBaseViewHolder(parent, com.obbevel.hbq08.R.layout.list_item_chat_message_ad);
            }
            if (viewType == 101) {
                return createBaseViewHolder(parent, com.obbevel.hbq08.R.layout.list_item_chat_message_notify);
            }
            return createBaseViewHolder(parent, com.obbevel.hbq08.R.layout.list_item_chat_message_normal);
        }

        /**
         * For ad rows, reuses the card already tagged on the view when its offset matches the
         * message now at this position. Otherwise it builds a new card. A null message leaves the
         * row untouched.
         */
        @Override
        public void onViewAttachedToWindow(@NonNull BaseViewHolder holder) {
            if (holder.getItemViewType() == 100) {
                Object tag = holder.itemView.getTag();
                ChatsServiceBackend.Message msg = ChatRoomFragment.getMessageAdapter(ChatRoomFragment.this)
                        .getItemOrNull(holder.getPosition());
                // A recycled holder can keep a feed from another message, so the offset check is
                // what tells a still-valid card from a stale one.
                if (msg != null && tag instanceof CachedFeed && ((CachedFeed) tag).offset == msg.offset) {
                    ChatRoomFragment.openAdCard(ChatRoomFragment.this, (CachedFeed) tag);
                } else {
                    if (msg != null) {
                        if (tag instanceof CachedFeed) {
                            Logger.d("feedAdEvent conflict");
                        }
                        // The stale tag is cleared before creating a new card, so a null result
                        // leaves no old feed on the view.
                        holder.itemView.setTag(null);
                        CachedFeed feed = ChatRoomFragment.createAdCardItem(ChatRoomFragment.this, holder, msg);
                        if (feed != null) {
                            ChatRoomFragment.openAdCard(ChatRoomFragment.this, feed);
                        }
                    }
                }
            }
            super.onViewAttachedToWindow(holder);
        }

        /**
         * The tag is read before the super call and is not cleared, so a later re-attach can still
         * find it.
         */
        @Override
        public void onViewDetachedFromWindow(@NonNull BaseViewHolder holder) {
            Object tag = holder.itemView.getTag();
            super.onViewDetachedFromWindow(holder);
            if (tag instanceof CachedFeed) {
                ChatRoomFragment.onAdCardClick(ChatRoomFragment.this, (CachedFeed) tag);
            }
        }

        /**
         * Dispatches on message type. Types 101 and 11 share bindReadStatus, and every type not
         * listed falls through to bindMessage.
         */
        @Override
        protected void convert(@NonNull BaseViewHolder helper, final ChatsServiceBackend.Message item) {
            if (item.type == 4) { // IMAGE MESSAGE
                bindContentImage(helper, item);
                return;
            }

            if (item.type == 5) { // LARGE IMAGE MESSAGE
                bindLargeImage(helper, item);
                return;
            }

            if (item.type == 3) { // VOICE/TEXT MESSAGE
                bindVoiceText(helper, item);
                return;
            }

            if (item.type == 9) { // ACTION MSG
                bindActionText(helper, item);
                return;
            }

            if (item.type == 100) { // AD CARD
                bindEmbeddedElement(helper, item);
                return;
            }

            if (item.type == 101) { // NOTIFY MSG
                bindReadStatus(helper, item);
                return;
            }

            if (item.type == 10) {
                bindHelpFinger(helper, item);
                return;
            }

            if (item.type == 11) {
                bindReadStatus(helper, item);
                return;
            }

            bindMessage(helper, item);
        }

        /**
         * The old drawable is cleared first so a recycled row doesn't show the previous image
         * while the new one loads. When the message carries both dimensions, the view gets a fixed
         * size from computeMediaSize; if either is 0, it wraps its content instead.
         */
        public void bindContentImage(@NonNull BaseViewHolder helper,
                                     final ChatsServiceBackend.Message item) {
            ImageView iv = (ImageView) helper.getViewOrNull(com.obbevel.hbq08.R.id.content_image);
            if (iv != null) {
                iv.setImageDrawable(null);

                if (item.width != 0 && item.height != 0) {
                    // Bounds passed are 84 to 267 wide and 84 to 180 high, with the final flag
                    // true.
                    Size size = ChatRoomFragment.computeMediaSize(ChatRoomFragment.this, item.width, item.height, 84, 84, 267, 180, true);
                    ViewGroup.LayoutParams lp = iv.getLayoutParams();
                    lp.height = size.getHeight();
                    lp.width = size.getWidth();
                    iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    iv.setAdjustViewBounds(false);
                    iv.setLayoutParams(lp);
                } else {
                    ViewGroup.LayoutParams lp = iv.getLayoutParams();
                    lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                    iv.setAdjustViewBounds(true);
                    iv.setLayoutParams(lp);
                }

                // With no file, the view stays empty after the clear above.
                if (!Strings.isNullOrEmpty(item.file)) {
                    Glide.with(iv.getContext()).load(item.file)
                            .override(Integer.MIN_VALUE, Integer.MIN_VALUE)
                            .into(iv);
                }
            }
        }

        /**
         * A long press opens showAdMenu for the whole row. LinkMovementMethod makes link spans in
         * the built prompt clickable.
         */
        public final void bindActionText(@NonNull final BaseViewHolder helper,
                                         final ChatsServiceBackend.Message item) {
            TextView msgTv = (TextView) helper.getViewOrNull(butterknife.R.id.text);
            msgTv.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    ChatRoomFragment.showAdMenu(ChatRoomFragment.this, helper.itemView, item);
                    return true;
                }
            });

            msgTv.setText(ChatRoomFragment.buildPrompt(ChatRoomFragment.this, item.text, msgTv));
            msgTv.setMovementMethod(LinkMovementMethod.getInstance());
        }

        /**
         * The finger animation shows only when the shared "redpackFingerShow" flag is false or
         * absent and room info exists with finger0 set. Multi-process mode makes that flag shared
         * across the app's processes. In every other case the animation is hidden.
         */
        public void bindHelpFinger(@NonNull BaseViewHolder helper,
                                   final ChatsServiceBackend.Message item) {
            helper.setText(butterknife.R.id.text, item.text);
            helper.setText(com.obbevel.hbq08.R.id.desc, item.desc);
            LottieAnimationView fingerHelper = (LottieAnimationView) helper.getViewOrNull(com.obbevel.hbq08.R.id.help_finger);
            if (fingerHelper != null) {
                if (!MMKV.defaultMMKV(MMKV.MULTI_PROCESS_MODE, null).getBoolean("redpackFingerShow", false)
                        && ChatRoomFragment.getRoomInfo2(ChatRoomFragment.this) != null
                        && ChatRoomFragment.getRoomInfo2(ChatRoomFragment.this).finger0) {
                    fingerHelper.setVisibility(View.VISIBLE);
                    fingerHelper.r();
                } else {
                    if (fingerHelper.p()) {
                        fingerHelper.h();
                    }
                    fingerHelper.setVisibility(View.GONE);
                }
            }
        }

        /**
         * A read state above 0 dims the triangle and box to 30% and hides the unread flag. Every
         * branch sets all three views, so a recycled row never keeps the previous row's state.
         */
        public void bindReadStatus(@NonNull BaseViewHolder helper,
                                   final ChatsServiceBackend.Message item) {
            helper.setText(butterknife.R.id.text, item.text);
            helper.setText(com.obbevel.hbq08.R.id.desc, item.desc);
            View unreadFlag = helper.getViewOrNull(com.obbevel.hbq08.R.id.unread_flag);
            if (ChatRoomFragment.loadReadStateOf(item) > 0) {
                helper.getViewOrNull(com.obbevel.hbq08.R.id.msg_triangle).setAlpha(0.3f);
                helper.getViewOrNull(com.obbevel.hbq08.R.id.content_box).setAlpha(0.3f);
                unreadFlag.setVisibility(View.GONE);
            } else {
                helper.getViewOrNull(com.obbevel.hbq08.R.id.msg_triangle).setAlpha(1.0f);
                helper.getViewOrNull(com.obbevel.hbq08.R.id.content_box).setAlpha(1.0f);
                unreadFlag.setVisibility(View.VISIBLE);
            }
        }

        /**
         * The view's tag remembers which element was bound for which message offset. If both are
         * unchanged, binding returns early so the element isn't loaded again. Otherwise the old
         * element is dropped from the queue and destroyed, and the tag is cleared before a new one
         * is taken.
         */
        public void bindEmbeddedElement(@NonNull BaseViewHolder helper,
                                        final ChatsServiceBackend.Message item) {
            Object tag = helper.itemView.getTag();
            if (tag instanceof IndexedElement) {
                IndexedElement elem = (IndexedElement) tag;
                if (elem.element == null || item.offset != elem.index) {
                    for (IDPElement eh : ChatRoomFragment.getElementQueue(ChatRoomFragment.this)) {
                        if (eh == elem.element) {
                            ChatRoomFragment.getElementQueue(ChatRoomFragment.this).remove(elem.element);
                            break;
                        }
                    }

                    elem.element.destroy();
                    helper.itemView.setTag(null);
                } else {
                    // 没有变化，无需重复加载
                    return;
                }
            }

            // Taking one element and then calling load() keeps the helper supplied for the next ad
            // row.
            IDPElement element = ChatRoomFragment.getAdHelper(ChatRoomFragment.this).pop();
            ChatRoomFragment.getAdHelper(ChatRoomFragment.this).load();

            ViewGroup wrapper = (ViewGroup) helper.getViewOrNull(com.obbevel.hbq08.R.id.content_image);
            // Emptying the wrapper stops a recycled row from keeping the previous element's view.
            // With no element available, the row shows neither a view nor a title.
            wrapper.removeAllViews();
            if (element == null) {
                helper.setGone(butterknife.R.id.text, true);
            } else {
                element.getApiDatas();
                if (Strings.isNullOrEmpty(element.getTitle())) {
                    helper.setGone(butterknife.R.id.text, true);
                } else {
                    helper.setVisible(butterknife.R.id.text, true);
                    helper.setText(butterknife.R.id.text, element.getTitle());
                }

                // Queued so a later rebind of this row can find the element and remove it.
                ChatRoomFragment.getElementQueue(ChatRoomFragment.this).push(element);
                helper.itemView.setTag(new IndexedElement(element, item.offset));
                wrapper.addView(element.getView(), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
        }

        /**
         * The voice indicator shows only when action is exactly "voice"; a null action hides it.
         * Here the bubble background goes on the text view, while bindMessage puts it on
         * content_box.
         */
        public final void bindVoiceText(@NonNull final BaseViewHolder helper,
                                        final ChatsServiceBackend.Message item) {
            if ("voice".equals(item.action)) {
                helper.setVisible(com.obbevel.hbq08.R.id.voice_playing, true);
            } else {
                helper.setVisible(com.obbevel.hbq08.R.id.voice_playing, false);
            }

            TextView msgTv = (TextView) helper.getViewOrNull(butterknife.R.id.text);
            msgTv.setText(ChatRoomFragment.buildPrompt(ChatRoomFragment.this, item.text, msgTv));
            msgTv.setMovementMethod(LinkMovementMethod.getInstance());
            msgTv.setLongClickable(false);
            msgTv.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    ChatRoomFragment.showAdMenu(ChatRoomFragment.this, helper.itemView, item);
                    return true;
                }
            });

            View contentBox = helper.getViewOrNull(com.obbevel.hbq08.R.id.content_box);
            ImageView triangle = (ImageView) helper.getViewOrNull(com.obbevel.hbq08.R.id.msg_triangle);
            if (item.self) {
                if (triangle != null) {
                    triangle.setImageTintList(ColorStateList.valueOf(triangle.getResources().getColor(com.obbevel.hbq08.R.color.self_chat_background)));
                }
                msgTv.setBackground(contentBox.getResources().getDrawable(com.obbevel.hbq08.R.drawable.chat_message_background_self));
            } else {
                if (triangle != null) {
                    triangle.setImageTintList(ColorStateList.valueOf(triangle.getResources().getColor(com.obbevel.hbq08.R.color.white)));
                }
                msgTv.setBackground(contentBox.getResources().getDrawable(com.obbevel.hbq08.R.drawable.chat_message_background_v2));
            }
        }

        /**
         * Same flow as bindContentImage, but with bounds 84 to 267 wide and 150 to 313 high, and
         * the final flag false.
         */
        public void bindLargeImage(@NonNull BaseViewHolder helper,
                                   final ChatsServiceBackend.Message item) {
            ImageView iv = (ImageView) helper.getViewOrNull(com.obbevel.hbq08.R.id.content_image);
            if (iv != null) {
                iv.setImageDrawable(null);

                if (item.width != 0 && item.height != 0) {
                    Size size = ChatRoomFragment.computeMediaSize(ChatRoomFragment.this, item.width, item.height, 84, 150, 267, 313, false);
                    ViewGroup.LayoutParams lp = iv.getLayoutParams();
                    lp.height = size.getHeight();
                    lp.width = size.getWidth();
                    iv.setAdjustViewBounds(false);
                    iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    iv.setLayoutParams(lp);
                } else {
                    ViewGroup.LayoutParams lp = iv.getLayoutParams();
                    lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                    iv.setAdjustViewBounds(true);
                    iv.setLayoutParams(lp);
                }

                if (!Strings.isNullOrEmpty(item.file)) {
                    Glide.with(iv.getContext()).load(item.file)
                            .override(Integer.MIN_VALUE, Integer.MIN_VALUE)
                            .into(iv);
                }
            }
        }

        /**
         * Binds plain messages. Long press opens showAdMenu, and a tap reports the row's list
         * index to itemClickListener.
         */
        public void bindMessage(@NonNull final BaseViewHolder helper,
                                final ChatsServiceBackend.Message item) {
            TextView msgTv = (TextView) helper.getViewOrNull(butterknife.R.id.text);

            helper.getViewOrNull(com.obbevel.hbq08.R.id.convert).setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    ChatRoomFragment.showAdMenu(ChatRoomFragment.this, helper.itemView, item);
                    return true;
                }
            });

            helper.getViewOrNull(com.obbevel.hbq08.R.id.convert).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // -1 means the holder no longer has an adapter position, so the tap is
                    // ignored.
                    int idx = helper.getAdapterPosition();
                    if (idx == -1) {
                        return;
                    }

                    // Header rows are subtracted to get the list index; for example, adapter
                    // position 5 with 1 header gives 4.
                    int position = idx - ChatRoomFragment.getMessageAdapter(ChatRoomFragment.this).getHeaderLayoutCount();
                    outerFragment().itemClickListener.onItemClick(QuickAdapter.this,
                            helper.itemView,
                            position);
                }
            });

            // With empty text, the row shows the duration instead, e.g. 12 gives "12 秒".
            if (!Strings.isNullOrEmpty(item.text)) {
                msgTv.setText(ChatRoomFragment.buildPrompt(ChatRoomFragment.this, item.text, msgTv));
                msgTv.setMovementMethod(LinkMovementMethod.getInstance());
            } else {
                helper.setText(butterknife.R.id.text, item.duration + " 秒");
            }

            View contentBox = helper.getViewOrNull(com.obbevel.hbq08.R.id.content_box);
            View unreadFlag = helper.getViewOrNull(com.obbevel.hbq08.R.id.unread_flag);
            // Own messages never show the unread flag.
            if (item.self || ChatRoomFragment.isRead(item)) {
                unreadFlag.setVisibility(View.GONE);
            } else {
                unreadFlag.setVisibility(View.VISIBLE);
            }

            ImageView triangle = (ImageView) helper.getViewOrNull(com.obbevel.hbq08.R.id.msg_triangle);
            if (item.self) {
                if (triangle != null) {
                    triangle.setImageTintList(ColorStateList.valueOf(triangle.getResources().getColor(com.obbevel.hbq08.R.color.self_chat_background)));
                }
            } else {
                if (triangle != null) {
                    triangle.setImageTintList(ColorStateList.valueOf(triangle.getResources().getColor(com.obbevel.hbq08.R.color.white)));
                }
            }

            if (item.self) {
                contentBox.setBackground(contentBox.getResources().getDrawable(com.obbevel.hbq08.R.drawable.chat_message_background_self));
            } else {
                contentBox.setBackground(contentBox.getResources().getDrawable(com.obbevel.hbq08.R.drawable.chat_message_background_v2));
            }
        }

        final ChatRoomFragment outerFragment() {
            return ChatRoomFragment.this;
        }
    }

    /**
     * Emoji picker backed by a fixed list built once per adapter.
     */
    public static final class EmojisQuickAdapter extends BaseQuickAdapter<String, BaseViewHolder> implements LoadMoreModule {
        public EmojisQuickAdapter() {
            super(com.obbevel.hbq08.R.layout.list_item_chat_emoji_item, getEmojis());
        }

        public static List<String> getEmojis() {
            String[] ems = new String[] {"😃", "😄", "😁", "😆", "😅", "😂", "🙂", "🙃", "😉", "😊", "😇", "😍", "😘", "😗", "☺️", "😚", "😙", "😋", "😛", "😜", "😝", "🤑", "🤗", "🤔", "🤐",
                    "😐", "😑", "😶", "😏", "😒", "🙄", "😬", "😌", "😔", "😪", "😴", "😷", "🤒", "🤕", "😵", "😎", "🤓", "😕", "😟", "🙁", "☹️", "😮", "😯", "😲", "😳", "😦", "😧", "😨", "😰",
                    "😥", "😢", "😭", "😱", "😖", "😣", "😞", "😓", "😩", "😫", "😤", "😡", "😠", "😈", "☠️", "💩", "💋", "💔", "❤️", "💯", "💣", "👌", "✌️", "👍", "👎", "👏", "🙏", "🐵", "🐶", "🐷"};
            List<String> result = new LinkedList<>();
            // Copies exactly the first 84 entries, so the table must hold at least 84.
            for (int i = 0; i < 84; i++) {
                result.add(ems[i]);
            }
            return result;
        }

        @Override
        public BaseLoadMoreModule addLoadMoreModule(@NonNull BaseQuickAdapter<?, ?> baseQuickAdapter) {
            return new BaseLoadMoreModule(baseQuickAdapter);
        }

        @Override
        public void convert(@NonNull BaseViewHolder helper, String item) {
            helper.setText(butterknife.R.id.title, item);
        }
    }

    public List<CachedFeed> adCards = new LinkedList<>();

    /**
     * Pairs an element with the message offset it was bound for, so a rebind can tell whether it
     * is still current.
     */
    public static class IndexedElement {
        public int index;
        public IDPElement element;

        public IndexedElement(IDPElement element, int index) {
            this.index = index;
            this.element = element;
        }
    }

    /**
     * Shows each tool's name and image. The image view is cleared first, so a tool without an
     * image shows none rather than a recycled one.
     */
    public static final class ToolsQuickAdapter extends BaseQuickAdapter<ChatsServiceBackend.Tool, BaseViewHolder> {
        public ToolsQuickAdapter(List<ChatsServiceBackend.Tool> data) {
            super(com.obbevel.hbq08.R.layout.list_item_chat_room_tool, data);
        }

        @Override
        public void convert(BaseViewHolder helper, ChatsServiceBackend.Tool item) {
            helper.setText(butterknife.R.id.title, item.name);

            ImageView iv = (ImageView) helper.getViewOrNull(com.kwad.sdk.R.id.image);
            if (iv != null) {
                iv.setImageDrawable(null);

                if (!Strings.isNullOrEmpty(item.image)) {
                    Glide.with(iv).load(item.image).into(iv);
                }
            }
        }
    }

    public View noticeBarBox;
    public TextView noticeText;
}
