package com.obbevel.mygold;

import android.os.Bundle;
import android.widget.TextView;

import com.obbevel.hbq08.R;

/**
 * Binding a phone number to the account.
 */
public class BindMobileActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_page);
        ((TextView) findViewById(R.id.title)).setText("绑定手机");
        ((TextView) findViewById(R.id.desc)).setText("");
        findViewById(R.id.close).setOnClickListener(v -> finish());
    }
}
