package com.obbevel.mygold.chat;

import android.os.Bundle;
import android.widget.TextView;

import com.obbevel.hbq08.R;
import com.obbevel.mygold.BaseActivity;

/**
 * A room's settings, for the room in extras type and id.
 */
public class RoomSettingActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_page);
        ((TextView) findViewById(R.id.title)).setText("群设置");
        ((TextView) findViewById(R.id.desc)).setText(getIntent().getStringExtra("type") + ":" + getIntent().getStringExtra("id"));
        findViewById(R.id.close).setOnClickListener(v -> finish());
    }
}
