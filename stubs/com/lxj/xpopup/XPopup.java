/*
 * Stand-in for XPopup (com.lxj.xpopup), which no registry serves: the members the app calls, as a
 * view laid over the activity's window.
 */
package com.lxj.xpopup;

import android.content.Context;

import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.enums.PopupAnimation;
import com.lxj.xpopup.impl.LoadingPopupView;
import com.lxj.xpopup.interfaces.XPopupCallback;

public class XPopup {
    public static class Builder {
        private final Context context;
        private Boolean dismissOnBackPressed;
        private Boolean dismissOnTouchOutside;
        private Boolean hasShadowBg;
        private XPopupCallback callback;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder popupAnimation(PopupAnimation animation) {
            return this;
        }

        public Builder dismissOnBackPressed(Boolean dismiss) {
            dismissOnBackPressed = dismiss;
            return this;
        }

        public Builder dismissOnTouchOutside(Boolean dismiss) {
            dismissOnTouchOutside = dismiss;
            return this;
        }

        public Builder hasShadowBg(Boolean shadow) {
            hasShadowBg = shadow;
            return this;
        }

        public Builder setPopupCallback(XPopupCallback callback) {
            this.callback = callback;
            return this;
        }

        public BasePopupView asCustom(BasePopupView view) {
            if (dismissOnBackPressed != null) {
                view.dismissOnBackPressed = dismissOnBackPressed;
            }
            if (dismissOnTouchOutside != null) {
                view.dismissOnTouchOutside = dismissOnTouchOutside;
            }
            if (hasShadowBg != null) {
                view.hasShadowBg = hasShadowBg;
            }
            view.callback = callback;
            return view;
        }

        public LoadingPopupView asLoading(CharSequence title, int layoutId) {
            return (LoadingPopupView) asCustom(new LoadingPopupView(context, layoutId, title));
        }
    }
}
