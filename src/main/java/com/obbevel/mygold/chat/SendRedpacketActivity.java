package com.obbevel.mygold.chat;

import android.os.Bundle;
import android.widget.TextView;

import com.obbevel.hbq08.R;
import com.obbevel.mygold.BaseActivity;

/**
 * Sending a red packet into the room in extras type and id.
 */
public class SendRedpacketActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_page);
        ((TextView) findViewById(R.id.title)).setText("发红包");
        ((TextView) findViewById(R.id.desc)).setText(getIntent().getStringExtra("roomType") + ":" + getIntent().getStringExtra("roomId"));
        findViewById(R.id.close).setOnClickListener(v -> finish());
    }
}
