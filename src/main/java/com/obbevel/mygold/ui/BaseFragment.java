package com.obbevel.mygold.ui;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.obbevel.mygold.utils.Reporter;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.Map;

import app.client.core.util.EventRegistry;
import lib.app.core.event.LoginSuccessEvent;

/**
 * A tab or screen part of the main screen: it has a tab type and up to three parameters, hears the
 * app's events while it exists, and can ask its host to close it.
 */
public class BaseFragment extends Fragment {
    public interface OnCloseListener {
        void onClose(BaseFragment fragment);
    }

    public static class Params {
        public Object param0;
        public Object param1;
        public Object param2;
    }

    /** What identifies the fragment's content, such as the room a chat fragment shows. */
    public static class FragmentArgs {
        public String roomType;
        public String roomId;
    }

    /** An event addressed to the fragments that are up. */
    public static class FragmentEvent {
    }

    /** What a tab keeps when it is left, to be shown again as it was. */
    public static class StateHolder {
    }

    private String type;
    private final Params params = new Params();
    protected OnCloseListener closeListener;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventRegistry.register(this);
    }

    @Override
    public void onDestroy() {
        EventRegistry.unregister(this);
        super.onDestroy();
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Params getParams() {
        return params;
    }

    /** Stores the parameters and lets the fragment show them. */
    public void setParams(Object param0, Object param1, Object param2) {
        params.param0 = param0;
        params.param1 = param1;
        params.param2 = param2;
        onRefresh(param0, param1, param2);
    }

    public void onRefresh(Object param0, Object param1, Object param2) {
    }

    public StateHolder newStateHolder() {
        return new StateHolder();
    }

    public void setOnCloseListener(OnCloseListener listener) {
        closeListener = listener;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogin(LoginSuccessEvent event) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFragmentEvent(FragmentEvent event) {
    }

    public FragmentArgs getFragmentArgs() {
        return new FragmentArgs();
    }

    public void reportClick(String action, String name, Map<String, String> extra) {
        Reporter.report(getClass().getSimpleName(), getType(), 0L, 0L, action, name, extra);
    }
}
