/*
 * Binds the red packet layout and drives opening. onBind picks the visible control from res.style
 * (0 button, 1 drag, 2 or 3 shake), fills the texts and the ad area, and attaches the listener
 * classes. Each listener holds this popup and shares its view fields and awaitingResult. The open
 * paths all end in handleAction, which asks for login, shows a reward ad or a confirm dialog, or
 * switches to the coin and calls openRedpacketFromDialog. awaitingResult tells DismissListener
 * whether closing counts as a cancel to report through onClose.
 */
package app.redpacket.dialog;

import com.bumptech.glide.Glide;
import android.graphics.Color;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.common.base.Strings;
import com.obbevel.hbq08.R;
import com.obbevel.mygold.chat.service.ChatsServiceBackend;
import com.obbevel.mygold.service.AppServer;

import com.kongzue.dialog.util.BaseDialog;
import com.kongzue.dialog.util.TextInfo;
import com.kongzue.dialog.v3.CustomDialog;
import com.kongzue.dialog.v3.MessageDialog;
import app.main.core.event.LoginRequiredEvent;
import lib.app.core.event.LoginSuccessEvent;
import app.client.core.sensor.ShakeDetector;
import app.utils.CachedFeed;
import app.client.core.util.EventRegistry;
import app.utils.ScreenUtils;
import app.client.core.util.TimeUtil;
import app.ads.NativeFeedAdManager;
import app.ads.RewardAdManager;

import java.lang.ref.WeakReference;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import org.greenrobot.eventbus.ThreadMode;

public class RedpacketPopup implements CustomDialog.OnBindView {


    /**
     * Feed listener set on adManager in onBind. It stays null when a cached ad was used or there
     * is no ad manager.
     */
    public NativeFeedAdManager.FeedLoadListener adCallbackHolder;

    public View openButton;
    public TextView secondaryButton;
    public View dragArea;
    public View shakeArea;
    public View rootView;
    public boolean adLoaded;
    /**
     * True while an open result or a follow-on dialog is pending; DismissListener calls onClose
     * only when it is false. handleAction, ListenerForwarder on 0, AdCallback.onError and
     * OpenedDialogClickListener set it. The close and outer clicks and code 10 clear it.
     */
    public boolean awaitingResult;
    public View coinView;
    /**
     * Weak reference, so the popup does not keep a dismissed dialog from being collected;
     * handleAction returns at once after it clears.
     */
    public WeakReference<CustomDialog> dialogRef;

    public final ChatsServiceBackend.GetRedpacketRes res;
    public final AppCompatActivity activity;
    public final String scene;
    public final RedpacketDialog.RedpacketListener listener;
    public final NativeFeedAdManager adManager;

    public RedpacketPopup(ChatsServiceBackend.GetRedpacketRes res, AppCompatActivity activity, String scene, RedpacketDialog.RedpacketListener listener, NativeFeedAdManager adManager) {
        this.res = res;
        this.activity = activity;
        this.scene = scene;
        this.listener = listener;
        this.adManager = adManager;

        adLoaded = false;
        awaitingResult = false;
    }




    /**
     * Called with the inflated layout. It must run before handleAction, which reads
     * dialogRef, rootView and coinView set here.
     */
    @Override
    public void onBind(final CustomDialog dialog, View v) {

        openButton = v.findViewById(R.id.open_red_packet);
        secondaryButton = v.findViewById(R.id.open_red_packet2);
        dragArea = v.findViewById(R.id.dragable_area);
        shakeArea = v.findViewById(R.id.shake_open);

        final ViewGroup adContainer = v.findViewById(R.id.ad_container);

        // A cached ad from pollAd goes in at once. Otherwise the listener adds the next ready ad,
        // but only while the dialog is showing. DismissListener clears this listener.
        if (adContainer != null && adManager != null) {
            // The load starts before polling, so onAdReady can still fill the container when
            // nothing is cached yet.
            adManager.loadAd(activity);

            CachedFeed cachedFeed = adManager.pollAd();
            if (cachedFeed != null) {
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                adContainer.addView(cachedFeed.view, params);
            } else {
                NativeFeedAdManager.FeedLoadListener adCallback = new NativeFeedAdManager.FeedLoadListener() {
                    @Override
                    public void onAdReady(NativeFeedAdManager mgr) {
                        // An ad that arrives after the dialog is gone is not polled, so it stays
                        // cached for a later popup.
                        if (dialog.isShow()) {
                            CachedFeed cachedFeed = adManager.pollAd();
                            if (cachedFeed != null) {

                                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                                adContainer.addView(cachedFeed.view, params);
                            }
                        }
                    }

                };
                adCallbackHolder = adCallback;
                adManager.setListener(adCallback);
            }
        } else if (adContainer != null) {
            // Without an ad manager the container gets a height of 100 + (now % 15) * 10 dp, from
            // 100 to 240. For example, now % 15 = 7 gives 170 dp.
            int height = (int) (100 + TimeUtil.now() % 15 * 10);
            ViewGroup.LayoutParams params = adContainer.getLayoutParams();
            params.height = ScreenUtils.dpToPx(activity, height);
            adContainer.requestLayout();
        }

        adContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RedpacketDialog.reportEvent("clickeBottomArea", TAG, null);
            }
        });

        v.findViewById(R.id.main).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RedpacketDialog.reportEvent("clickeMainArea", TAG, null);
            }
        });

        // This popup is passed twice: as the state holder, and as the bound object that
        // DismissListener unregisters from EventRegistry.
        dialog.setOnDismissListener(new DismissListener(this,this));
        v.findViewById(R.id.outer).setOnClickListener(new OuterClickListener(this,dialog));
        v.findViewById(R.id.close).setOnClickListener(new CloseClickListener(this,dialog));

        // These fields are set during binding, before any control that leads to handleAction can
        // be used.
        dialogRef = new WeakReference<>(dialog);
        rootView = v;
        coinView = v.findViewById(R.id.coin_rotate);

        ImageView avatar = v.findViewById(R.id.avatar);

        if (!Strings.isNullOrEmpty(res.avatar)) {
            Glide.with(avatar).load(res.avatar).into(avatar);
        }

        TextView title = v.findViewById(butterknife.R.id.title);
        title.setText(Strings.nullToEmpty(res.title));

        TextView desc = v.findViewById(R.id.desc);
        TextView more = v.findViewById(R.id.more);

        // Only state 0 can be opened, and it shows the control chosen by res.style. Other states
        // show res.message and the more link to RedPacketOpenedDialog, and report onResult right
        // away.
        if (res.state == 0) {  //0:成功
            desc.setText(Strings.nullToEmpty(res.desc));

            coinView.setVisibility(View.INVISIBLE);

            if (!Strings.isNullOrEmpty(res.more)) {
                more.setVisibility(View.VISIBLE);
                more.setText(res.more);
            }

            // Styles 2 and 3 hide the other controls and start the shake detector with a
            // ShakeListener. Style 3 also lets a tap on the shake area open the packet.
            if (res.style == 2 || res.style == 3) {
                dragArea.setVisibility(View.GONE);
                openButton.setVisibility(View.GONE);
                secondaryButton.setVisibility(View.GONE);
                shakeArea.setVisibility(View.VISIBLE);
                if (Strings.isNullOrEmpty(res.button2)) {
                    secondaryButton.setVisibility(View.GONE);
                } else {
                    secondaryButton.setVisibility(View.VISIBLE);
                    secondaryButton.setText(res.button2);
                }
                ShakeDetector.reset();
                ShakeDetector.bind(activity, new ShakeListener(this));
                ShakeDetector.start();
            }

            if (res.style == 3) {
                shakeArea.setOnClickListener(new ShakeOpenListener(this));
            }

            if (res.style == 1) {
                View dragTo = v.findViewById(R.id.dragTarget);
                View dragEnd = v.findViewById(R.id.dragEnd);
                View finger = v.findViewById(R.id.finger);
                View rotation1 = v.findViewById(R.id.rotation1);

                // The drag target's rotation and the finger hint get the same random angle.
                float degree = new Random().nextInt(160) - 80; // -80 ~ 79
                rotation1.setRotation(degree);
                finger.setRotation(degree);

                shakeArea.setVisibility(View.INVISIBLE);
                openButton.setVisibility(View.INVISIBLE);
                secondaryButton.setVisibility(View.GONE);
                dragArea.setVisibility(View.VISIBLE);

                if (Strings.isNullOrEmpty(res.button2)) {
                    secondaryButton.setVisibility(View.GONE);
                } else {
                    secondaryButton.setVisibility(View.VISIBLE);
                    secondaryButton.setText(res.button2);
                }

                // Only the drag button takes touches; the listener moves it and tests it against
                // dragTo.
                View dragable = v.findViewById(R.id.dragable_btn);
                dragable.setOnTouchListener(new DragTouchListener(this,finger, dragTo, dragEnd));
            }

            if (res.style == 0) {
                shakeArea.setVisibility(View.GONE);
                dragArea.setVisibility(View.GONE);
                openButton.setVisibility(View.VISIBLE);
                if (Strings.isNullOrEmpty(res.button2)) {
                    secondaryButton.setVisibility(View.GONE);
                } else {
                    secondaryButton.setVisibility(View.VISIBLE);
                    secondaryButton.setText(res.button2);
                }
            }
        } else {

            more.setVisibility(View.VISIBLE);
            more.setOnClickListener(new OpenedDialogClickListener(this,dialog));

            dragArea.setVisibility(View.INVISIBLE);
            shakeArea.setVisibility(View.INVISIBLE);
            openButton.setVisibility(View.INVISIBLE);
            secondaryButton.setVisibility(View.GONE);
            coinView.setVisibility(View.INVISIBLE);
            desc.setText(Strings.nullToEmpty(res.message));

            // Reported at bind time because no open request follows when the state is not 0.
            if (listener != null) {
                listener.onResult(res.state, res.message);
            }
        }
        // These listeners are attached for every state, though in a non-zero state both buttons
        // are hidden.
        openButton.setOnClickListener(new OpenClickListener(this));
        secondaryButton.setOnClickListener(new SecondaryClickListener(this));

        // A logged-out user is subscribed, so a successful login retries the open through
        // onMessageEvent. DismissListener unregisters this popup when the dialog closes.
        if (!AppServer.hasBaseLogged()) {
            EventRegistry.register(this);
        }
    }

    private static final String TAG = "RedpackDialog";

    //---------------------------------------------------EventBus-----------------------------------------------------------------------
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(LoginSuccessEvent e) {
        // A successful login retries with style 0, whichever control was used first.
        if (e.isSuccess()) {
            handleAction(0);
        }
    }

    /**
     * OK handler of the useHp confirmation. It switches to the coin and opens with useHp false and
     * the style that handleAction received.
     */
    private boolean onUseHpConfirm(AppCompatActivity activity, CustomDialog dialog, ChatsServiceBackend.GetRedpacketRes res,
                                   RedpacketDialog.RedpacketListener listener, NativeFeedAdManager adManager, int style, BaseDialog dialogButtonListener, View view){
        RedpacketDialog.reportEvent("OnOkButton", "requireAd", null);

        shakeArea.setVisibility(View.INVISIBLE);
        dragArea.setVisibility(View.INVISIBLE);
        openButton.setVisibility(View.INVISIBLE);
        secondaryButton.setVisibility(View.GONE);

        coinView.setVisibility(View.VISIBLE);

        RedpacketDialog.openRedpacketFromDialog(activity, dialog, rootView, res, listener, false , adManager, style);

        return false;
    }

    /**
     * OK handler of the require-ad confirmation; it logs the click and plays the reward ad.
     */
    private boolean onRequireAdConfirm(CustomDialog dialog, String scene, BaseDialog dialogButtonListener, View view) {
        RedpacketDialog.reportEvent("OnOkButton", "requireAd", null);
        showRewardAd(dialog,scene);
        return false;
    }

    /**
     * The empty toast covers the ad load until AdCallback cancels it. The scene is turned into the
     * reward scene id.
     */
    public final void showRewardAd(final CustomDialog dialog, final String scene) {
        final Toast toast = RewardAdManager.createEmptyToast(activity);

        RewardAdManager.showRewardAdFromConfig(activity, "chat", AppServer.getRewardSceneId(scene), new AdCallback(this, dialog, toast));
    }

    public final void handleAction(final int style) {
        final CustomDialog dialog = dialogRef.get();
        if (dialog == null) return;

        // Not logged in: a login request is posted and nothing opens now. The registration made in
        // onBind retries after login.
        if (!AppServer.hasBaseLogged()) {
            EventBus.getDefault().post(new LoginRequiredEvent(false));
            return;
        }

        // 如果需要看视频才能打开红包
        if (style == 0 && res.requireAd) {
            // When the title or the message is missing, the ad plays at once. Otherwise a confirm
            // asks first, with default labels; OK plays the ad and cancel only logs. Style 1 never
            // reaches this ad requirement.
            if (Strings.isNullOrEmpty(res.requireAdTitle) || Strings.isNullOrEmpty(res.requireAdMessage)) {
                showRewardAd(dialog,scene);
            } else {
                MessageDialog.show(activity,
                        Html.fromHtml(res.requireAdTitle), Html.fromHtml(res.requireAdMessage),
                        Strings.isNullOrEmpty(res.requireAdOk) ? "领取" : res.requireAdOk,
                        Strings.isNullOrEmpty(res.requireAdCancel) ? "放弃" : res.requireAdCancel
                )
                        .setOnOkButtonClickListener((t, v) ->  onRequireAdConfirm(dialog,scene,t,v))
                        .setOnCancelButtonClickListener((t,v) -> {
                            RedpacketDialog.reportEvent("OnCancelButton", "requireAd", null);
                            return false;
                        })
                        .setMessageTextInfo(new TextInfo().setBold(false).setFontSize(17))
                        .setButtonTextInfo(new TextInfo().setBold(false).setFontColor(Color.rgb( 172, 172, 172)))
                        .setButtonPositiveTextInfo(new TextInfo().setBold(true).setFontColor(activity.getResources().getColor(R.color.main_color)));
            }
        } else {
            // The forwarder stores results into res and updates awaitingResult before passing them
            // on.
            RedpacketDialog.RedpacketListener wrappedListener = new ListenerForwarder(this);

            // Set before either branch, so it is already true while the useHp confirmation is
            // open, even if the user cancels it.
            awaitingResult = true;

            // Style 1 with a useHp title asks for confirmation first; every other case opens at
            // once.
            if (style == 1
                    && !Strings.isNullOrEmpty(res.useHpTitle)) {

                MessageDialog.show(activity,
                        Html.fromHtml(res.useHpTitle), Html.fromHtml(Strings.nullToEmpty(res.useHpMessage)),
                        Strings.isNullOrEmpty(res.useHpOk) ? "领取" : res.useHpOk,
                        Strings.isNullOrEmpty(res.useHpCancel) ? "放弃" : res.useHpCancel
                )
                        .setOnOkButtonClickListener((t, v) ->  onUseHpConfirm(activity,dialog,res,wrappedListener,adManager,style,t,v))
                        .setOnCancelButtonClickListener((t,v) -> {
                            RedpacketDialog.reportEvent("OnCancelButton", "requireAd", null);
                            return false;
                        })
                        .setMessageTextInfo(new TextInfo().setBold(false).setFontSize(17))
                        .setButtonTextInfo(new TextInfo().setBold(false).setFontColor(Color.rgb( 172, 172, 172)))
                        .setButtonPositiveTextInfo(new TextInfo().setBold(true).setFontColor(activity.getResources().getColor(R.color.main_color)));

            } else {
                // Hides every control and shows the spinning coin until the open result arrives.
                shakeArea.setVisibility(View.INVISIBLE);
                dragArea.setVisibility(View.INVISIBLE);
                openButton.setVisibility(View.INVISIBLE);
                secondaryButton.setVisibility(View.GONE);

                coinView.setVisibility(View.VISIBLE);

                RedpacketDialog.openRedpacketFromDialog(activity, dialog, rootView, res, wrappedListener, false , adManager, style);
            }
        }
    }
}
