/*
 * Shows a web page for one search-word task and counts how long the user actively stays on it,
 * then reports completion to the backend once enough active time has passed. onCreate reads the
 * url, note, word, title and interval from the launching Intent and wires the web fragment's title
 * and progress callbacks. A page load reaching 100 percent starts the clock in taskStartTime. Each
 * tap pushes idleDeadline 15 s ahead, and time spent off screen or idle is added to pauseMillis.
 * checkCompletion reposts itself every second on handler; onStop cancels it and onStart starts it
 * again.
 */
package com.obbevel.mygold;

import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.google.common.base.Strings;
import com.obbevel.hbq08.R;
import com.obbevel.mygold.service.SearchTaskServiceBackend;

import com.orhanobut.logger.Logger;
import app.util.ApiCallback;
import app.util.ImageLoader;
import app.client.core.util.TimeUtil;
import app.util.ToastHelper;

import retrofit2.Call;
import retrofit2.Response;

public class SearchTaskWebActivity extends BaseActivity {
    /**
     * Looked up in onCreate; all page navigation, URL and callback wiring goes through this
     * fragment.
     */
    public WebViewFragment webFragment;
    /**
     * Set in onCreate and every onStart; onProgress ignores finished loads within 5 s of it.
     */
    public long lastResumeTime = 0;
    /**
     * Stays 0 until the first onStop, so onStart only adds away time after a real stop.
     */
    public long lastStopTime = 0;

    /**
     * Keeps the old label when s is null or empty, but still stores s in title, which is sent with
     * the completion request.
     */
    private void applyTitle(TextView title_tv, String s) {
        if (!Strings.isNullOrEmpty(s)) {
            title_tv.setText(s);
        }
        this.title = s;
    }

    /**
     * The first 100 percent only sets taskStartTime to 1, which checkCompletion treats as not
     * started because it needs a value above 1. A later full load more than 5 s after resuming
     * starts timing: resume at R, load done at R+6 s gives taskStartTime R+6 s and idleDeadline
     * R+21 s.
     */
    private void onProgress(int p) {
        if (p == 100) {
            if (taskStartTime == 0) {
                taskStartTime = 1;
            } else if (TimeUtil.now() > lastResumeTime + 5 * 1000)
            {
                taskStartTime = TimeUtil.now();
                idleDeadline =  TimeUtil.now() + 15 * 1000;
                // Clearing pauseMillis keeps pauses from before this start from being charged
                // against the new interval.
                pauseMillis = 0;
                Logger.d("SearchTask:start" + taskStartTime);
            }
        }
    }

    private void onCloseClick(View v) {
        finish();
    }

    /**
     * The toolbar back arrow steps back through web history and closes only when there is none.
     */
    private void onBackClick(View v) {
        if (webFragment.canGoBack()) {
            webFragment.goBack();
        }
        else { finish(); }
    }

    /**
     * 0 before any load, 1 after the first full load, otherwise the timestamp in ms when counting
     * began.
     */
    public long taskStartTime = 0;
    /**
     * Time after which the user counts as idle; checkCompletion caps the effective time at this
     * value.
     */
    public long idleDeadline = 0;
    /**
     * Blocks a new completion request while one is in flight, and stays true once the server
     * reports done.
     */
    public boolean completed = false;
    /**
     * Required active time, the "interval" extra in seconds times 1000; for example 45 gives 45000
     * and a missing extra gives 30000.
     */
    public int intervalMillis = 0;
    public String title ;
    public String word;
    public Call<SearchTaskServiceBackend.CompleteRes> completeCall;
    //点击时，重置idleDeadline为当前时间+15s
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Touches reach dispatchTouchEvent before the WebView, so taps on the page itself also
        // count as activity.
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            idleDeadline = TimeUtil.now() + 15 * 1000;
            // 隐藏提示
            if (noteVisible) {
                // The note starts visible, fades out on the first tap, and a completion response
                // with desc fades it back in.
                noteVisible = false;
                findViewById(R.id.noteContainer).animate().alpha(0).setDuration(200) .start();
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_task_web);
        webFragment = (WebViewFragment) getSupportFragmentManager().findFragmentById(R.id.webviewFragment);
        webFragment.setup();
        webFragment.loadUrl(getIntent().getStringExtra("url"));
        // Created here so it exists before onStart posts the first tick to it.
        handler = new Handler();
        ((TextView) findViewById(R.id.note)).setText(Html.fromHtml(Strings.nullToEmpty(getIntent().getStringExtra("note"))));
        intervalMillis = getIntent().getIntExtra("interval", 30) * 1000;
        word = getIntent().getStringExtra("word");
        final TextView title_tv = findViewById(butterknife.R.id.title);
        title_tv.setText(Strings.nullToEmpty(getIntent().getStringExtra("title")));
        lastResumeTime = TimeUtil.now();
        // Page titles arrive asynchronously and replace the Intent title when they are non-empty.
        webFragment.setOnTitleListener((t)->{
            applyTitle(title_tv, t);
        });
        webFragment.setOnProgressListener(p->{
            onProgress(p);
        });
        findViewById(R.id.img_close).setOnClickListener(v->onCloseClick(v));
        findViewById(R.id.img_back).setOnClickListener(v->onBackClick(v));
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        try {
            // Back walks web history first. Any exception is printed and the key is reported as
            // handled, so the activity stays open.
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (webFragment.canGoBack()) {
                    webFragment.goBack();
                    return true;
                } else return super.onKeyDown(keyCode, event);
            } else {
                return super.onKeyDown(keyCode, event);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return true;
        }
    }
    public Handler handler;
    @Override
    public void onStart() {
        super.onStart();
        lastResumeTime = TimeUtil.now();
        // Time away from the page counts as paused.
        if (lastStopTime > 0) {
            // Stopped at S and started again at S+20 s adds 20000, so the time away does not count
            // toward the interval.
            pauseMillis += (int) (lastResumeTime - lastStopTime);
        }
        // The first tick runs after 1 s; each checkCompletion call schedules the next one.
        this.handler.postDelayed(()->{
            checkCompletion();
        }, 1000);
    }
    @Override
    public void onStop() {
        super.onStop();
        lastStopTime = TimeUtil.now();
        // Passing null drops every pending tick, so no checks run while the page is hidden.
        this.handler.removeCallbacksAndMessages(null);
    }
    /**
     * Runs every second. Effective time is min(idleDeadline, now - pauseMillis), and each tick
     * past idleDeadline adds 1000 ms to pauseMillis. Example: start at T, interval 30000, last tap
     * at T+10 s gives deadline T+25 s. Effective time stops at T+25 s, and if taps resume at T+40
     * s, pauseMillis is about 15000, so counting continues from about T+25 s. onStart adds the time
     * spent away from the page to pauseMillis too.
     */
    public final void checkCompletion() {
        // 每次不活跃，累积pause时间
        if (TimeUtil.now() > idleDeadline) {
            // Adding 1000 each idle second keeps now - pauseMillis roughly frozen, matching the
            // idleDeadline cap.
            pauseMillis += 1000;
            Logger.d("SearchTask:pause:" + (pauseMillis / 1000));
        }
        // Logs the seconds still missing, which stays negative until the interval is reached.
        Logger.d("SearchTask:timer:" + ((Math.min(idleDeadline, TimeUtil.now() - pauseMillis) - taskStartTime - intervalMillis) / 1000));
        // 开始时间有效，并且最小时间大于开始时间+interval
        // 并且没有完成
        if (completed == false && taskStartTime > 1 && Math.min(idleDeadline, TimeUtil.now() - pauseMillis) >= taskStartTime + intervalMillis) {
            Logger.d("SearchTask:timeok");
            // Set before the request so that ticks during the network call do not send it again.
            completed = true;
            SearchTaskServiceBackend.CompleteReq req = new SearchTaskServiceBackend.CompleteReq();
            req.word = word;
            req.title = title;
            // Reports the page currently shown, which may differ from the launch url after
            // navigation.
            req.url = this.webFragment.getUrl();
            completeCall = ImageLoader.getInstance().create(SearchTaskServiceBackend.class).completePage(req);
            completeCall.enqueue(new ApiCallback<SearchTaskServiceBackend.CompleteRes>(this) {
                @Override
                public void onFailure(Call<SearchTaskServiceBackend.CompleteRes> call, Throwable t) {
                    // With completed false, the next tick still meets the time condition and sends
                    // the request again.
                    completed = false;
                    Logger.d("SearchTask:requestfailed");
                }
                @Override
                public void onResponse(Call<SearchTaskServiceBackend.CompleteRes> call,
                                      Response<SearchTaskServiceBackend.CompleteRes> response) {
                    // Cleared first; only result.done sets it back, so a response that is not done
                    // lets the next tick report again.
                    completed = false;
                    if (response.isSuccessful() == false || response.body() == null) {
                        Logger.d("SearchTask:requestfailed");
                        return;
                    }
                    SearchTaskServiceBackend.CompleteRes result = response.body();
                    if (!Strings.isNullOrEmpty(result.desc)) {
                        ((TextView) findViewById(R.id.note)).setText(Html.fromHtml(result.desc));
                        noteVisible = true;
                        // noteVisible is set so that the next tap hides this note again.
                        findViewById(R.id.noteContainer).animate().alpha(1) .setDuration(200) .start();
                    }
                    if (result.done)
                    {
                        completed = true;
                    }
                    Logger.d("SearchTask:requestok");
                    // The reward toast appears for every successful response with a body, done or
                    // not.
                    ToastHelper.showReward(SearchTaskWebActivity.this, result.message, result.reward);
                }
            });
        }
        // Rescheduling continues after completion; later ticks only log.
        this.handler.postDelayed(()->{
            checkCompletion();
        }, 1000);
    }
    /**
     * Milliseconds not counted as active time, cleared when onProgress starts timing.
     */
    public int pauseMillis ;
    public boolean noteVisible = true;
}
