package com.obbevel.mygold.chat;

import android.os.Bundle;
import android.widget.TextView;

import com.obbevel.hbq08.R;
import com.obbevel.mygold.BaseActivity;

/**
 * Creating a chat room, of the kind in extra param0.
 */
public class CreateRoomActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_page);
        ((TextView) findViewById(R.id.title)).setText("创建群聊");
        ((TextView) findViewById(R.id.desc)).setText(getIntent().getStringExtra("param0"));
        findViewById(R.id.close).setOnClickListener(v -> finish());
    }
}
