/*
 * Launch screen that makes sure the privacy terms are accepted, then initializes SDKs and may show
 * a splash ad before opening MainActivityV2. onCreate shows the privacy dialog while the MMKV flag
 * privacyAgreed is 0, otherwise calls requestPermissionThenInit; agreeing stores the flag and
 * calls the same method. requestPermissionThenInit skips the ad when one started within 3 minutes;
 * otherwise it runs initSdkAndLoadAd and posts a 10 s timeout to goToMain. The ad listener records
 * and reports ad events, and once the ad ends goToMain runs, or waits for onResume if the activity
 * is paused. goToMain cancels pending handler work and finishes, starting the main screen unless
 * the from_main extra was set.
 */
package com.obbevel.mygold;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.common.base.Strings;
import com.google.common.collect.ImmutableMap;
import com.obbevel.hbq08.R;
import com.obbevel.mygold.service.AppServer;
import com.taurusx.ads.core.api.ad.SplashAd;
import com.taurusx.ads.core.api.listener.AdError;
import com.taurusx.ads.core.api.listener.newapi.SplashAdListener;
import com.taurusx.ads.core.api.model.ILineItem;
import com.tencent.mmkv.MMKV;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.commonsdk.listener.OnGetOaidListener;

import app.ads.AdInfoSerializer;
import app.redpacket.dialog.RewardManager;
import app.util.ActivityHelper;
import app.lib.main.util.DeviceInfo;
import app.util.PrivacyHelper;
import app.utils.ScreenUtils;
import butterknife.internal.DebouncingOnClickListener;
import com.kongzue.dialog.v3.CustomDialog;

import java.util.UUID;

import javax.annotation.Nullable;

public class SplashActivity extends BaseActivity {

  /**
   * Created anew on each loadSplashAd call.
   */
  public SplashAd splashAd;
  /**
   * Carries the timeout; goToMain, onAdShown and onDestroy remove everything pending on it.
   */
  public Handler handler;
  public Runnable timeoutTask;
  /**
   * Read from the from_main extra; when true, goToMain only finishes instead of opening the main
   * screen.
   */
  public boolean fromMain = false;

  // 广告是否完成：完成后无论是否暂停都要进入mainActivity
  public boolean adFinished = false;

  public FrameLayout bottomContainer;
  public FrameLayout splashContainer;
  public TextView closeView;

  public String param2 = "";
  public String param3 = "";
  public String param1 = "";

  /**
   * A fresh random UUID per ad load, included in every ad info JSON so that all events of one ad
   * share it.
   */
  public String sessionId = "";

  public int delayMillis = 1000;

  public long timestamp = 0L;

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    this.statusBarEnabled = false;
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_splash);
    bottomContainer = findViewById(com.kwad.sdk.R.id.bottom);
    closeView = findViewById(R.id.close);
    closeView.setOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            report("click", "clickBottomJump", null);
            goToMain();
          }
        });
    // 80 dp converted to pixels for the current screen density.
    bottomSizePx = ScreenUtils.dpToPx(80.0F);
    splashContainer = findViewById(R.id.splash_container);
    fromMain = getIntent().getBooleanExtra("from_main", false);
    handler = new Handler();
    // A method reference stored once, so the same Runnable is posted as the timeout.
    timeoutTask = this::goToMain;
    ActivityHelper.setup(this);
    Intent intent = getIntent();
    param1 = getIntent().getStringExtra("parm1");
    param2 = getIntent().getStringExtra("parm2");
    param3 = getIntent().getStringExtra("parm3");

    // Multi-process mode lets every process of the app read the same agreement flag.
    MMKV mmkv = MMKV.defaultMMKV(MMKV.MULTI_PROCESS_MODE, null);
    if (mmkv.getInt("privacyAgreed", 0) == 0) {
      showPrivacyDialog();
    } else {
      requestPermissionThenInit();
    }

  }
  /**
   * The OAID request is asynchronous and its result is applied on the UI thread whenever it
   * arrives, while config, SDK setup and the ad choice go ahead at once.
   */
  public final void initSdkAndLoadAd() {
    UMConfigure.getOaid(getApplicationContext(), new OnGetOaidListener() {
      @Override
      public void onGetOaid(String oaid) {
        runOnUiThread(()->handleOaid(oaid));
      }
      private void handleOaid(String oaid) {
        // An empty OAID is ignored and the stored device value is left unchanged.
        if (!TextUtils.isEmpty(oaid)) {
          //在此处收到Oaid,进行后续操作
          DeviceInfo.setOaid(SplashActivity.this, Strings.nullToEmpty(oaid));
        }
        if (AppServer.getConfig(AppServer.getApp()).enableYuwan) {
          boolean init = Application.get().yuwanInited;
        }
      }
    });

    AppServer.initConfig();
    Application.get().initSDKs();
    adFinished = false;
    // If videoSplashAd is set, nothing is loaded here and the 10 s timeout later opens main;
    // otherwise an mSplashAd id loads the splash ad, and with neither set the main screen opens at
    // once.
    if (!Strings.isNullOrEmpty(AppServer.getConfig(this).videoSplashAd)) {
      return;
    } else if (!Strings.isNullOrEmpty(AppServer.getConfig(this).mSplashAd)) {
      loadSplashAd();
    } else {
      goToMain();
    }
  }

  /**
   * Set in onPause and cleared in onResume; the skip and close callbacks check it before
   * navigating.
   */
  public boolean paused = false;
  public final boolean isPaused() {
    return paused;
    }
  @Override
  public void onPause() {
    super.onPause();
    // 进后台了，等待回前台以后进入mainActivity
    paused = true;
  }

  @Override
  public void onResume() {
    super.onResume();
    // 如果广告结束，直接进入mainActivity
    paused = false;
    if (this.adFinished) {
      goToMain();
    }
  }

  @Override
  public void onStop() {
    super.onStop();
  }

  @Override
  public void onDestroy() {
    // Drops the pending timeout so it cannot fire after the activity is gone.
    handler.removeCallbacksAndMessages(null);
    super.onDestroy();
  }

  @Override
  public boolean requestPermissionThenInit()  {
    if (super.requestPermissionThenInit()) {
      // 3分钟内第二次启动
      if (System.currentTimeMillis() < lastShowTime + 3 * 60 * 1000) {
        goToMain();
      } else {
        initSdkAndLoadAd();
        lastShowTime = System.currentTimeMillis();
        // Falls back to the main screen after 10000 ms unless onAdShown removes this first.
        handler.postDelayed(timeoutTask, 10000);
      }
      return true;
    }
    return false;
  }

  public final void loadSplashAd() {
    String adUnitId = AppServer.getConfig(this).mSplashAd;
    // The id is checked again here, so a call with no id configured still ends in goToMain.
    if (Strings.isNullOrEmpty(adUnitId)) {
      goToMain();
      return;
    }
    splashAd = new SplashAd(this);
    sessionId = UUID.randomUUID().toString();
    splashAd.setAdUnitId(adUnitId);
    splashAd.setContainer(splashContainer);
    splashAd.setADListener(new SplashAdListener() {
      @Override
      public void onAdLoaded(ILineItem iLineItem) {
        if (splashAd != null) splashAd.showAd();
      }

      @Override
      public void onAdShown(ILineItem iLineItem) {
        // Reward params are cleared before this ad's show is recorded.
        RewardManager.setRewardParams(null);
        String adInfo = AdInfoSerializer.buildAdInfoJson(iLineItem, sessionId, "Splash", adUnitId);
        RewardManager.recordAdShow(adInfo);
        // Set as soon as the ad shows, so leaving and coming back makes onResume go to main even
        // without a close callback.
        adFinished = true;
        // Removing the timeout keeps the shown ad from being cut off after 10 s.
        handler.removeCallbacksAndMessages(null);
        report("onAdShow", "ToponSplashAd", ImmutableMap.of("info", adInfo));
      }

      @Override
      public void onAdFailedToLoad(AdError adError) {
        // The blocked code is turned into a string because every value in this map is a string.
        report("onSplashAdLoadFail", "SplashAd",
            ImmutableMap.of("error", Strings.nullToEmpty(adError.toString()), "blockedCode", "" + adError.getBlockedCode()));
        goToMain();
      }

      @Override
      public void onAdClicked(ILineItem iLineItem) {
        report("onAdClick", "ToponSplashAd", ImmutableMap.of("info", AdInfoSerializer.buildAdInfoJson(iLineItem, sessionId, "Splash", adUnitId)));
      }

      @Override
      public void onAdSkipped(ILineItem iLineItem) {
        report("onAdSkip", "ToponSplashAd", ImmutableMap.of("info", AdInfoSerializer.buildAdInfoJson(iLineItem, sessionId, "Splash", adUnitId)));
        adFinished = true;
        // While paused, onResume sees adFinished and navigates instead; runOnUiThread keeps the
        // navigation on the main thread.
        if (!isPaused()) {
          runOnUiThread(()->goToMain());
        }
      }

      @Override
      public void onAdClosed(ILineItem iLineItem) {
        report("onAdDismiss", "ToponSplashAd", ImmutableMap.of("info", AdInfoSerializer.buildAdInfoJson(iLineItem, sessionId, "Splash", adUnitId)));
        adFinished = true;
        if (!isPaused()) {
          runOnUiThread(()->goToMain());
        }
      }
    });
    splashAd.loadAd();
  }

  public int bottomSizePx;

  /**
   * Static and shared by every instance in the process; 0 means no ad has started yet.
   */
  public static long lastShowTime  = 0;

  public static long getLastShowTime() {
    return lastShowTime;
  }

  /**
   * Can be reached several times (timeout, bottom button, ad end, resume). After the first call
   * the activity is finishing, so later calls only finish and no second main screen starts.
   */
  public final void goToMain() {
    handler.removeCallbacksAndMessages(null);
    if (fromMain || this.isDestroyed() || this.isFinishing()) {
      finish();
    } else {
      startActivity(new Intent(this, MainActivityV2.class));
      finish();
    }
  }

  /**
   * True only when mSplashAd is set; videoSplashAd is not checked.
   */
  public static boolean hasAdConfig(Context app) {
    return !Strings.isNullOrEmpty(AppServer.getConfig(app).mSplashAd);
  }

  /**
   * The dialog has two pages: close_btn switches from page_1 to page_2, return_to_page1 switches
   * back, and close_btn2 exits the app screen.
   */
  public final void showPrivacyDialog() {
    report("show", "showPrivacyDialog", null);
    CustomDialog.show(this, R.layout.dialog_privacy, new CustomDialog.OnBindView() {
      @Override
      public void onBind(final CustomDialog dialog, View v) {
        PrivacyHelper.prepare("xxqMac", getApplicationContext());

        // Not cancelable, so the dialog stays until an agree button or close_btn2 is tapped.
        dialog.setCancelable(false);
        v.findViewById(R.id.privacy_detail_btn).setOnClickListener(new DebouncingOnClickListener() {
          @Override
          public void doClick(View view) {
            report("privacy_detail_btn", "showPrivacyDialog", null);
            Intent intent = new Intent(SplashActivity.this, PrivacyWebActivity.class);
            intent.putExtra("url", "https://www.app-host.example/html/privacy-policy.html");
            startActivity(intent);
          }
        });
        v.findViewById(R.id.user_policy_btn).setOnClickListener(new DebouncingOnClickListener() {
          @Override
          public void doClick(View view) {
            report("user_policy_btn", "showPrivacyDialog", null);
            Intent intent = new Intent(SplashActivity.this, PrivacyWebActivity.class);
            intent.putExtra("url", "https://www.app-host.example/html/user-policy.html");
            startActivity(intent);
          }
        });
        View.OnClickListener agreeClick = new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            report("privacyAgreed", "showPrivacyDialog", null);
            // Storing 1 makes onCreate skip the dialog on later launches.
            MMKV.defaultMMKV(MMKV.MULTI_PROCESS_MODE, null).encode("privacyAgreed", 1);
            Log.i("xxq", "privacyAgreed: "
                + MMKV.defaultMMKV(MMKV.MULTI_PROCESS_MODE, null).decodeInt("privacyAgreed", 0));

            // Dismissed before the init path starts, so that path may finish this activity.
            dialog.doDismiss();
            requestPermissionThenInit();

          }
        };
        // Both agree buttons share the same listener.
        v.findViewById(R.id.default_btn2).setOnClickListener(agreeClick);
        v.findViewById(R.id.default_btn).setOnClickListener(agreeClick);
        v.findViewById(R.id.close_btn).setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view1) {
            report("close_btn", "showPrivacyDialog", null);
            v.findViewById(R.id.page_1).setVisibility(View.GONE);
            v.findViewById(R.id.page_2).setVisibility(View.VISIBLE);
          }
        });
        v.findViewById(R.id.return_to_page1).setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view1) {
            report("return_to_page1", "showPrivacyDialog", null);
            v.findViewById(R.id.page_1).setVisibility(View.VISIBLE);
            v.findViewById(R.id.page_2).setVisibility(View.GONE);
          }
        });
        v.findViewById(R.id.close_btn2).setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            report("close_btn2", "showPrivacyDialog", null);
            // Finishes without storing the flag, so the next launch shows the dialog again.
            finish();
          }
        });
      }
    }).setOnDismissListener(() -> {
      PrivacyHelper.onDialogDismiss();
    });
  }
}
