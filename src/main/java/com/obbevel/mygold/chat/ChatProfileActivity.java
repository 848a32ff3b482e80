/*
 * Hosts the chat profile screen. It enables the status bar, drops any saved instance state so the
 * screen is always rebuilt, inflates the profile layout and shows a close button that finishes the
 * activity.
 */
package com.obbevel.mygold.chat;

import android.os.Bundle;
import android.view.View;

import com.obbevel.hbq08.R;
import com.obbevel.mygold.BaseActivity;

import lib.app.common.statusbar.StatusBarHelper;

public class ChatProfileActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState){
        statusBarEnabled = true;
        if(savedInstanceState != null){
            // 丢弃系统保存的状态，每次重新创建界面
            savedInstanceState.clear();
        }
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_chat_profile);

        StatusBarHelper.apply(this);

        findViewById(R.id.close).setVisibility(View.VISIBLE);
        findViewById(R.id.close).setOnClickListener(v -> finish());
    }
}
