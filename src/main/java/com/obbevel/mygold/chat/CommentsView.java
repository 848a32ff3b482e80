package com.obbevel.mygold.chat;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obbevel.mygold.chat.service.ChatsServiceBackend;

/**
 * The comment strip under a previewed chat image: its title names the room and message it belongs
 * to.
 */
public class CommentsView extends LinearLayout {
    private final TextView title;
    private boolean alwaysShowTitle;

    public CommentsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        title = new TextView(context);
        title.setText("评论");
        addView(title);
    }

    public void setAlwaysShowTitle(boolean always) {
        alwaysShowTitle = always;
        title.setVisibility(always ? VISIBLE : GONE);
    }

    public void bindRoom(String type, String id, String msgId, ChatsServiceBackend.GetInfoRes roomInfo) {
        title.setText("评论 · " + type + ":" + id + " #" + msgId);
        title.setVisibility(VISIBLE);
    }

    /** The strip takes the lower third of a portrait screen, none of a landscape one. */
    public int computeHeight(int width, int height) {
        return height > width ? height / 3 : (alwaysShowTitle ? title.getHeight() : 0);
    }
}
