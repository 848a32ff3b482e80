/*
 * Hosts the ChatRoomFragment declared in its layout and passes it the room type and id from the
 * intent extras with an empty third parameter. It shows the fragment's back button and bottom bar
 * and finishes when the fragment closes. Sticky login-required events start a silent or
 * interactive login, but only while this activity is on top.
 */
package com.obbevel.mygold.chat;

import android.os.Bundle;

import com.obbevel.hbq08.R;
import com.obbevel.mygold.BaseActivity;

import app.main.core.event.LoginRequiredEvent;
import lib.app.common.statusbar.StatusBarHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ChatRoomActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState){
        statusBarEnabled = true;
        if(savedInstanceState != null){
            // 丢弃系统保存的状态，每次重新创建 fragment
            savedInstanceState.clear();
        }
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_chat_room);

        StatusBarHelper.apply(this);

        String type = getIntent().getStringExtra("type");
        String id = getIntent().getStringExtra("id");

        // The cast requires the fragment with id fragment in activity_chat_room to be a
        // ChatRoomFragment. Clearing the saved state means it is created fresh rather than
        // restored.
        ChatRoomFragment fragment = (ChatRoomFragment) getSupportFragmentManager().findFragmentById(R.id.fragment);

        fragment.setBackButtonVisible(true);
        fragment.setBottomBarVisible(true);
        fragment.setOnCloseListener(it -> finish());
        fragment.setParams(type, id, "");
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void requireLogin(LoginRequiredEvent event) {
        // The sticky event is removed before the top-of-stack check, so it is consumed even when
        // this activity ignores it.
        EventBus.getDefault().removeStickyEvent(event);
        if (!isTopShowing()) {
            return;
        }

        // event.silent chooses between loginWithWechatSilent and loginWithWechat.
        if(event.silent){
            loginWithWechatSilent();
        }else {
            loginWithWechat();
        }
    }
}
