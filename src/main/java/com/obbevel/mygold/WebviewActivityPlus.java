package com.obbevel.mygold;

import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.TextView;

import com.obbevel.hbq08.R;

/**
 * A web page with a title bar: extras url and title.
 */
public class WebviewActivityPlus extends BaseActivity {
    private WebViewFragment webFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        ((TextView) findViewById(R.id.title)).setText(getIntent().getStringExtra("title"));
        findViewById(R.id.close).setOnClickListener(v -> finish());
        webFragment = new WebViewFragment(getIntent().getStringExtra("url"));
        getSupportFragmentManager().beginTransaction().replace(R.id.container, webFragment).commitNow();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && webFragment.canGoBack()) {
            webFragment.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
