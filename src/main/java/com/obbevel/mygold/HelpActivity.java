package com.obbevel.mygold;

import android.os.Bundle;
import android.widget.TextView;

import com.obbevel.hbq08.R;

/**
 * Help and feedback.
 */
public class HelpActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_page);
        ((TextView) findViewById(R.id.title)).setText("帮助与反馈");
        ((TextView) findViewById(R.id.desc)).setText("");
        findViewById(R.id.close).setOnClickListener(v -> finish());
    }
}
