package com.obbevel.kdvideo.invite;

import android.os.Bundle;
import android.widget.TextView;

import com.obbevel.hbq08.R;
import com.obbevel.mygold.BaseActivity;

/**
 * Inviting friends.
 */
public class InviteActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_page);
        ((TextView) findViewById(R.id.title)).setText("邀请好友");
        ((TextView) findViewById(R.id.desc)).setText("");
        findViewById(R.id.close).setOnClickListener(v -> finish());
    }
}
