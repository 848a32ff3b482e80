package com.obbevel.mygold;

import android.os.Bundle;
import android.widget.TextView;

import com.obbevel.hbq08.R;

/**
 * Steps that earn gold.
 */
public class WalkActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_page);
        ((TextView) findViewById(R.id.title)).setText("走路赚钱");
        ((TextView) findViewById(R.id.desc)).setText("");
        findViewById(R.id.close).setOnClickListener(v -> finish());
    }
}
