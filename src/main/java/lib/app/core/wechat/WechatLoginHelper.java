package lib.app.core.wechat;

import android.app.Activity;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Starts WeChat's auth page; when WeChat cannot be opened the listener hears at once, with no code.
 */
public class WechatLoginHelper {
    public interface ResultListener {
        void onResult(String code, int state);
    }

    private ResultListener listener;

    public void setResultListener(ResultListener listener) {
        this.listener = listener;
    }

    public void start(Activity activity) {
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        if (!WXAPIFactory.createWXAPI(activity, "YOUR_WECHAT_APP_ID", true).sendReq(req) && listener != null) {
            listener.onResult(null, -1);
        }
    }
}
