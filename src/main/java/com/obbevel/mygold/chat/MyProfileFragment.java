/*
 * Shows the signed-in user's profile header: name, id, money, and the avatar drawn twice, once
 * plain and once blurred as a backdrop. Three buttons post navigation events on the EventBus; two
 * of them first post a login-required event and stop when there is no base login. refresh() is the
 * only loader. It runs when the view is created, on resume and un-hide while the fragment is
 * visible, and after login, and each call fetches user info and rebinds views found through
 * headerView.
 */
package com.obbevel.mygold.chat;

import com.bumptech.glide.Glide;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.common.base.Strings;
import com.obbevel.hbq08.R;
import com.obbevel.mygold.Application;
import com.obbevel.mygold.chat.service.ChatsServiceBackend;
import com.obbevel.mygold.service.AppServer;
import com.obbevel.mygold.ui.BaseFragment;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.security.MessageDigest;
import app.event.NavigateEvent;
import app.main.core.event.LoginRequiredEvent;
import lib.app.core.event.LoginSuccessEvent;
import app.util.ImageLoader;
import app.util.ServiceAware;
import app.util.ApiCallback;
import app.util.ToastHelper;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Response;

public class MyProfileFragment extends BaseFragment implements ServiceAware {
    /**
     * Root of the inflated header; every view lookup in refresh() goes through it, so onCreateView
     * must set it before any response arrives.
     */
    public View headerView;

    /**
     * Blurs source in place with the platform RenderScript intrinsic blur and returns that same
     * bitmap object, not a new one. The RenderScript instance comes from the application. The U8_4
     * element matches 8-bit-per-channel RGBA pixels. Radius is passed straight through; the
     * intrinsic blur accepts values above 0 up to 25, so the caller's 20 is in range.
     */
    public static Bitmap blurBitmap(Context context, Bitmap source, int radius) {
        RenderScript rs = RenderScript.create(Application.get());
        //分配资源，给输入和输出分配内存空间
        Allocation input = Allocation.createFromBitmap(rs, source);
        // The output allocation reuses the input's type, so its size and pixel format match and
        // copyTo can write the result back into source.
        Allocation output = Allocation.createTyped(rs, input.getType());
        ScriptIntrinsicBlur script = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
        //设置模糊度
        script.setInput(input);
        script.setRadius(radius);
        //拷贝 allocation 之中的数据，将output写入bitmap之中
        script.forEach(output);
        // This overwrites the caller's pixels, which is why the method can simply return source.
        output.copyTo(source);

        //删除资源
        rs.destroy();

        return source;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        headerView = inflater.inflate(R.layout.item_chat_profile_header, container, false);
        // Withdraw and edit-profile are guarded. Without a base login they post LoginRequiredEvent
        // and return, so their navigation event is never posted for a logged-out user.
        headerView.findViewById(R.id.withdraw).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!AppServer.hasBaseLogged()) {
                    EventBus.getDefault().post(new LoginRequiredEvent());
                    return;
                }
                EventBus.getDefault().post(new NavigateEvent("withdraw"));
            }
        });
        headerView.findViewById(R.id.edit_profile).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!AppServer.hasBaseLogged()) {
                    EventBus.getDefault().post(new LoginRequiredEvent());
                    return;
                }
                EventBus.getDefault().post(new NavigateEvent("edit_profile"));
            }
        });
        // Settings navigates whatever the login state.
        headerView.findViewById(R.id.setting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventBus.getDefault().post(new NavigateEvent("setting"));
            }
        });
        // First load happens as soon as the view exists; onResume, onHiddenChanged and onLogin
        // trigger the later loads.
        refresh();
        return headerView;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Only becoming visible triggers a reload; hiding does nothing extra.
        if (!hidden) {
            refresh();
        }
    }

    @Override
    public void onLogin(LoginSuccessEvent loginSuccessEvent) {
        super.onLogin(loginSuccessEvent);
        refresh();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Hidden fragments skip the fetch; they load when onHiddenChanged reports them shown.
        if (!isHidden()) {
            refresh();
        }
    }

    @Override
    public void refresh() {
        if (!AppServer.hasBaseLogged()) {
            return;
        }
        ImageLoader
                .getInstance()
                .create(ChatsServiceBackend.class)
                .getUserInfo()
                .enqueue(new ApiCallback<ChatsServiceBackend.GetUserInfoRes>(getActivity()) {
                    @Override
                    public void onFailure(retrofit2.Call<ChatsServiceBackend.GetUserInfoRes> call, Throwable throwable) {
                        ToastHelper.show(MyProfileFragment.this.getActivity(), "网络异常，请稍后再试");
                    }

                    @Override
                    public void onResponse(retrofit2.Call<ChatsServiceBackend.GetUserInfoRes> call, Response<ChatsServiceBackend.GetUserInfoRes> response) {
                        if (!response.isSuccessful() || response.body() == null) {
                            ToastHelper.show(MyProfileFragment.this.getActivity(), "网络异常，请稍后再试");
                            return;
                        }

                        ((TextView) headerView.findViewById(R.id.nickname)).setText(Strings.nullToEmpty(response.body().name));
                        ((TextView) headerView.findViewById(R.id.userId)).setText(Strings.nullToEmpty(response.body().uid));
                        ((TextView) headerView.findViewById(R.id.money)).setText(Strings.nullToEmpty(response.body().money));

                        // The avatar URL drives two images: a blurred header backdrop and a plain
                        // avatar. When the URL is null or empty, neither is loaded and both keep
                        // whatever they showed before. Name, uid and money above are shown as
                        // empty text when null.
                        ImageView ivHeader = headerView.findViewById(R.id.header);
                        if (!Strings.isNullOrEmpty(response.body().avatar)) {
                            Glide.with(ivHeader).load(response.body().avatar).transform(new BitmapTransformation() {
                                @Override
                                public void updateDiskCacheKey(MessageDigest messageDigest) {
                                    // Glide mixes these bytes into the disk-cache key, tying the
                                    // cached blurred result to the MD5 of this avatar URL.
                                    messageDigest.update(AppServer.md5(response.body().avatar).getBytes());
                                }

                                @Override
                                protected Bitmap transform(BitmapPool pool, Bitmap source, int outWidth, int outHeight) {
                                    return blurBitmap(MyProfileFragment.this.getActivity(), source, 20);
                                }
                            }).into(ivHeader);
                            ImageView ivAvatar = headerView.findViewById(R.id.avatar);
                            Glide.with(ivAvatar).load(response.body().avatar).into(ivAvatar);
                        }
                    }
                });
    }

}
