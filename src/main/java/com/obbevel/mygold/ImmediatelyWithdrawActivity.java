package com.obbevel.mygold;

import android.os.Bundle;
import android.widget.TextView;

import com.obbevel.hbq08.R;

/**
 * Instant withdrawal entry.
 */
public class ImmediatelyWithdrawActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_page);
        ((TextView) findViewById(R.id.title)).setText("立即提现");
        ((TextView) findViewById(R.id.desc)).setText("");
        findViewById(R.id.close).setOnClickListener(v -> finish());
    }
}
