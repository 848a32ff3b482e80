package com.obbevel.mygold.chat;

import android.os.Bundle;
import android.widget.TextView;

import com.obbevel.hbq08.R;
import com.obbevel.mygold.BaseActivity;

/**
 * A user's page, for the user in extra uid.
 */
public class FriendInfoActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_page);
        ((TextView) findViewById(R.id.title)).setText("用户资料");
        ((TextView) findViewById(R.id.desc)).setText(getIntent().getStringExtra("uid"));
        findViewById(R.id.close).setOnClickListener(v -> finish());
    }
}
