package com.obbevel.mygold;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.VideoView;

import com.obbevel.hbq08.R;

/**
 * Shows the video picked for upload, from the extras "video" (path) and "duration" (ms).
 */
public class UploadVideoActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_video);
        VideoView video = findViewById(R.id.video);
        video.setVideoPath(getIntent().getStringExtra("video"));
        ((TextView) findViewById(R.id.duration)).setText(getIntent().getLongExtra("duration", 0) / 1000 + "s");
        video.start();
    }
}
