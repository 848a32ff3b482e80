/*
 * Shows a chat image in the picture library's external preview screen and attaches a comments
 * panel for a chat room below it. onCreate sets up the status bar before super.onCreate, then
 * reads room and message extras from the intent, parses optional room info JSON and binds them to
 * the view with id commentsView. MyRelativeLayout clamps its requested size to the screen bounds
 * on each measure and then posts resizeVideoView. That call shows the comments and sizes the
 * container when the clamped size is taller than wide, and otherwise hides the comments and uses
 * the clamped height.
 */
package com.obbevel.mygold.chat;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.google.common.base.Strings;
import com.google.gson.Gson;
import com.luck.picture.lib.PictureExternalPreviewActivity;
import com.obbevel.hbq08.R;
import com.obbevel.mygold.chat.service.ChatsServiceBackend;

import com.orhanobut.logger.Logger;
import lib.app.common.statusbar.StatusBarHelper;
import app.utils.ScreenUtils;
import lib.app.core.util.StatusBarConfig;
import lib.app.core.util.StatusBarUtils;

public class ChatImagePreviewActivity extends PictureExternalPreviewActivity {
    /**
     * Overrides the base preview activity's layout so the preview uses this app's layout, which
     * contains the commentsView looked up in onCreate.
     */
    @Override
    public int getResourceId(){
        return R.layout.activity_chat_image_preview;
    }

    /**
     * Measures with the given specs but derives a screen-bounded size from them and uses it only
     * to resize the child container and toggle the comments panel.
     */
    public static class MyRelativeLayout extends RelativeLayout {

        public MyRelativeLayout(Context context) {
            super(context);
        }

        public MyRelativeLayout(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public MyRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
        }

        /**
         * Looked up lazily on the first measure; resizeVideoView dereferences it, so it must be
         * set before that runs.
         */
        public CommentsView commentsView;

        /**
         * Portrait-shaped sizes keep the comments visible and let commentsView pick the container
         * height, e.g. 1080x1920 takes this branch, while 1920x1080 or a square 1080x1080 falls to
         * the else branch.
         */
        public void resizeVideoView(int width, int height){
            Logger.d("resizeVideoView "+width+","+height);
            View container = findViewById(R.id.container);

            if (height > width) {
                if(commentsView.getVisibility() != View.VISIBLE) {
                    commentsView.setVisibility(View.VISIBLE);
                }

                // 保持当前layout宽度 根据屏幕宽度上限及屏幕高度上限设置高度
                int containerWidth = container.getLayoutParams().width;
                int containerHeight = container.getLayoutParams().height;
                int newHeight = commentsView.computeHeight(width, height);
                // Layout is requested only when the height changes, because requestLayout triggers
                // another onMeasure, which posts another resize; an unconditional request would
                // keep this cycle running.
                if(containerHeight != newHeight) {
                    container.getLayoutParams().height = newHeight;
                    container.requestLayout();
                }
            } else {
                // 根据自适应后的video的自适应后的高度来计算新高度
                container.getLayoutParams().height = height;
                commentsView.setVisibility(View.GONE);
            }
        }

        @Override
        public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // Children exist only after inflation, so the panel is found on the first measure
            // rather than in the constructors.
            if(commentsView == null){
                commentsView = findViewById(R.id.commentsView);
            }

            // getDefaultSize returns the spec size for EXACTLY and AT_MOST and the passed size for
            // UNSPECIFIED, and the passed size is the spec size, so both values equal the spec
            // sizes.
            int requestedWidth = getDefaultSize(MeasureSpec.getSize(widthMeasureSpec), widthMeasureSpec);
            int requestedHeight = getDefaultSize(MeasureSpec.getSize(heightMeasureSpec), heightMeasureSpec);
            Configuration configuration = getResources().getConfiguration();
            // Max and min of the two screen dimensions give the long and short edges whatever the
            // current orientation; e.g. a 1080x2340 screen in portrait turns a request of
            // 1200x2500 into 1080x2340.
            int landScreenWidth = ScreenUtils.getScreenWidth(getContext());
            int landScreenHeight = ScreenUtils.getScreenHeight(getContext());
            switch (configuration.orientation) {
                case Configuration.ORIENTATION_PORTRAIT: {
                    // 竖屏，高度 <= 横屏screen最长边
                    if(requestedHeight > Math.max(landScreenWidth, landScreenHeight)){
                        requestedHeight = Math.max(landScreenWidth, landScreenHeight);
                    }
                    // 宽度 <= 横屏screen最短边
                    if(requestedWidth > Math.min(landScreenWidth, landScreenHeight)){
                        requestedWidth = Math.min(landScreenWidth, landScreenHeight);
                    }

                    break;
                }
                // Landscape swaps the caps: width is bounded by the long edge and height by the
                // short edge. Any other orientation value leaves the request unclamped.
                case Configuration.ORIENTATION_LANDSCAPE: {
                    // 横屏， 宽度 <= 竖屏的screen 最长边
                    if(requestedWidth > Math.max(landScreenWidth, landScreenHeight)){
                        requestedWidth = Math.max(landScreenWidth, landScreenHeight);
                    }
                    // 高度 <= 竖屏的screen 最短边
                    if(requestedHeight > Math.min(landScreenWidth, landScreenHeight)){
                        requestedHeight = Math.min(landScreenWidth, landScreenHeight);
                    }
                }
            }
            // The original specs are passed on, so the clamping never changes this view's own
            // measured size, only the values handed to resizeVideoView.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);

            if(commentsView == null){
                return;
            }
            // A zero dimension, such as an UNSPECIFIED spec of size 0, skips the resize.
            if(requestedWidth != 0 && requestedHeight != 0) {
                int finalRequestedWidth = requestedWidth;
                int finalRequestedHeight = requestedHeight;

                // Posting defers the resize until after the current measure pass, so layout params
                // are not changed while measuring is in progress.
                postDelayed(() -> resizeVideoView(finalRequestedWidth, finalRequestedHeight), 0);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState){
        // A default-built config decides the status bar styling, which is applied before
        // super.onCreate.
        StatusBarConfig config = (new StatusBarConfig.Builder()).build();
        if (config.enabled) {
            StatusBarUtils.setTranslucentStatusBar(this);
            StatusBarUtils.setLightStatusBar(this, config.lightMode);
            if (config.translucent) {
                StatusBarUtils.setTranslucent(this, true);
                StatusBarUtils.setStatusBarColor(this, config.color);
            } else if (config.solidColor) {
                StatusBarUtils.setStatusBarBackground(this, config.color);
            }

            // On API 19 to 22 the translucent status flag is added to the window as well.
            if (Build.VERSION.SDK_INT >= 19 && Build.VERSION.SDK_INT < 23) {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
        }
        super.onCreate(savedInstanceState);
        StatusBarHelper.apply(this);
        // Forces light status bar mode off after StatusBarHelper has run, overriding whatever
        // light mode was set above.
        StatusBarUtils.setLightStatusBar(this, false);

        // findViewById works here only because super.onCreate has already set the content view.
        CommentsView commentsView = findViewById(R.id.commentsView);
        commentsView.setAlwaysShowTitle(true);
        String type = getIntent().getStringExtra("roomType");
        String id = getIntent().getStringExtra("roomId");
        // msgId arrives as an int extra and is passed on as text; when it is missing the default
        // gives "0".
        String msgId = "" + getIntent().getIntExtra("msgId", 0);
        String msgUid = getIntent().getStringExtra("msgUid");

        String roomInfoJson = getIntent().getStringExtra("roomInfo");
        ChatsServiceBackend.GetInfoRes roomInfo = null;
        // With a missing or empty extra, roomInfo stays null and bindRoom receives null.
        if(!Strings.isNullOrEmpty(roomInfoJson)){
            roomInfo = new Gson().fromJson(roomInfoJson, ChatsServiceBackend.GetInfoRes.class);
        }
        commentsView.bindRoom(type, id, msgId, roomInfo);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Delegates unchanged and only logs whether the event was consumed.
        boolean rs = super.dispatchTouchEvent(ev);
        Logger.d("dispatchTouchEvent " + rs);
        return rs;
    }
}
