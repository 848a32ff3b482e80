package com.obbevel.mygold;

import android.os.Bundle;
import android.widget.TextView;

import com.obbevel.hbq08.R;

/**
 * Editing the user's profile.
 */
public class EditProfileActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_page);
        ((TextView) findViewById(R.id.title)).setText("编辑资料");
        ((TextView) findViewById(R.id.desc)).setText("");
        findViewById(R.id.close).setOnClickListener(v -> finish());
    }
}
