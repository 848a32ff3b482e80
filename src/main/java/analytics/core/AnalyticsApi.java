/*
 * Declares the full contract of an analytics instance, with no implementation here. It covers
 * setup through initialize or initWithActivity with an InitConfig, then start, pause and stop. It
 * covers event sending as JSON records, Bundles, event names with parameters and deprecated
 * category-style calls, plus view and page tracking keyed by View, Activity, Dialog or any object.
 * It also holds getters and setters for identity, headers, privacy and A/B configuration. The
 * three add methods for listeners and observers each have a matching remove method. Only
 * registerOaid is marked @AnyThread.
 */
package analytics.core;

import android.accounts.Account;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bytedance.applog.IDataObserver;
import com.bytedance.applog.IOaidObserver;
import com.bytedance.applog.InitConfig;

import analytics.core.callback.NetCallback;
import analytics.core.event.EventCallback;
import analytics.core.handler.ResponseHandler;
import analytics.core.net.NetClient;
import analytics.engine.AppContext;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Analytics instance: event sending, view tracking and configuration.
 */
public interface AnalyticsApi {
    void setUserUniqueId(String uniqueId);

    void setHeaderCustomizer(HeaderBuilder impl);

    /**
     * The Scope argument is one of two constants, L0 (code 0) or L1 (code 1), and the same enum is
     * passed to extract and HeaderBuilder.
     */
    void sendData(Context ctx, Map<String, String> params, boolean asRecord, Scope scope);

    void sendEventWithCallback(JSONObject record, EventCallback callback);

    void setBlocklist(List<String> list, boolean append);

    void setAccount(Account acc);

    void initDeviceInfo(Context ctx);

    void setAutoStart(boolean autoStart);

    void sendRecord(JSONObject record, EventCallback callback);

    void bindView(View view);

    void setAppContextHolder(AppContext context);

    /**
     * Deprecated, as are setLegacyParam, getLegacyValue and the four sendLegacy methods; the
     * annotation only warns callers and does not stop them compiling.
     */
    @Deprecated
    void setLegacyValue(String value);

    void setViewExtras(View view, JSONObject data);

    void setContext(Context ctx);

    String getUserUniqueId();

    String getAbVersion();

    JSONObject getSettingsJson();

    String getPageName();

    EventFilter getEventFilter();

    JSONObject getViewData(View view);

    String getAppChannel();

    void stop();

    void addDataListener(DataListener listener);

    void setSessionInterval(long interval);

    boolean isOpened();

    void setCustomProperty(String key, Object obj);

    void setUserProperty(String key, String value);

    void addDataObserver(IDataObserver observer);

    @Deprecated
    void setLegacyParam(String key, String value);

    boolean isEnabled();

    String getInstallType();

    boolean isAutoTrackEnabled();

    void trackObject(Object obj);

    @Deprecated
    String getLegacyValue();

    /**
     * Varargs, so callers may pass zero or more classes; passing none yields an empty array, not
     * null.
     */
    void setAutoTrackIgnored(Class<?>... exclusively);

    void setViewProperties(View view, JSONObject properties);

    void setAbTestConfig(JSONObject config);

    void trackDialog(Dialog dialog, String pageName);

    boolean isDebugMode();

    void addEventListener(EventListener listener);

    /**
     * The key must be non-null while the bundle may be null; priority is a plain int with no range
     * fixed by this signature.
     */
    void sendEventBundle(@NonNull String key, @Nullable Bundle bundle, int priority);

    /**
     * Only type and extValue are non-null; params, key and category may each be null.
     */
    @Deprecated
    void sendLegacyEvent(@NonNull String type, @Nullable JSONObject params, @Nullable String key, @Nullable String category, @NonNull String extValue);

    @Nullable
    <T> T getAbTestConfigValue(String key, T def);

    void sendSimpleEvent(@NonNull String key, @Nullable Bundle simpleBundle);

    String extract(Context ctx, String type, boolean hasGui, Scope scope);

    void setPrivacyStatus(boolean privacy, String channel);

    void setIgnoredClasses(Class<?>... exclusively);

    void setCustomHeader(JSONObject header);

    <T> T getSetting(String type, T def, Class<T> clazz);

    /**
     * Accepts null, as does registerOaid below, which unlike this method is marked callable from
     * any thread.
     */
    void setOaidObserver(@Nullable IOaidObserver observer);

    void removeDataListener(DataListener listener);

    @Deprecated
    void sendLegacyRecord(String type, String key, String label, long value, long extValue);

    /**
     * Overloaded by the two-argument form further down, which adds a nullable JSONObject of
     * parameters.
     */
    void sendEventV3(@NonNull String eventName);

    boolean isPrivacyMode();

    void setAbVersion(String versions);

    void setActivityPageInfo(Activity act, JSONObject pageInfo);

    String getAlias();

    boolean isLogEnabled();

    void removeDataObserver(IDataObserver observer);

    void onActivityPause(Activity pause);

    void startNewSession();

    void sendEventWithPriority(@NonNull String key, @Nullable JSONObject simpleParams, int priority);

    void setPageName(String pageName);

    void setNetworkListener(NetCallback listener);

    void flush();

    void setLogEnabled(boolean enabled);

    @AnyThread
    void registerOaid(@Nullable IOaidObserver observer);

    AppContext getAppContext();

    String getAppId();

    Context getContext();

    String getDid();

    @Nullable
    JSONObject getHeader();

    NetClient getNetClient();

    Map<String, String> getRequestHeader();

    String getSdkVersion();

    String getSessionId();

    String getUserID();

    void onActivityResult(Activity act, int requestCode);

    /**
     * Takes a HashMap of objects, whereas setCustomHeader takes a JSONObject and setRequestHeaders
     * a Map of strings.
     */
    void setCustomHeaders(HashMap<String, Object> headers);

    void setEventFilter(EventFilter filter);

    void setAppChannel(String channel);

    InitConfig getInitConfig();

    void setRequestHeaders(Map<String, String> map);

    /**
     * Declares four checked reflection exceptions, so every caller must catch or rethrow them.
     */
    void openDeepLink(Uri uri) throws IllegalAccessException, InstantiationException, NoSuchMethodException,
            InvocationTargetException;

    /**
     * Read side of setAsParamsProvider, which takes the same HasParams type.
     */
    HasParams getParamsProviderImpl();

    void sendEventV3(@NonNull String eventName, @Nullable JSONObject eventParams);

    void setProfileProperties(JSONObject params);

    @Deprecated
    void sendLegacyEventBundle(@NonNull String type, @Nullable Bundle bundle, @Nullable String key, @Nullable String category, @NonNull String extValue);

    void setObjectProperty(Object obj, String type);

    void setProfileData(JSONObject params);

    boolean isAutoStart();

    void setResponseHandler(ResponseHandler handler);

    boolean isActivityIgnored(Class<?> aClass);

    void onEventV3(@NonNull String eventName, @Nullable JSONObject eventParams);

    void removeEventListener(EventListener listener);

    void setAlias(String alias);

    void setUserInfo(JSONObject params);

    boolean isViewTracked(View view);

    void setAudiencePanel(String extraData);

    void setGlobalParams(JSONObject json);

    void trackView(View view);

    boolean isStarted();

    void setUserAgent(String UA);

    void start();

    void setPrivacyMode(boolean isOpen);

    void setAutoTrackEnabled(boolean enabled);

    void setViewName(View view, String pageName);

    /**
     * Same required context and config as initialize, plus an Activity that carries no nullness
     * annotation.
     */
    void initWithActivity(@NonNull Context ctx, @NonNull InitConfig cfg, Activity act);

    String getChannel();

    void setSessionConfig(EventRecord cfg);

    void setChannel(String channel);

    void initialize(@NonNull Context ctx, @NonNull InitConfig cfg);

    void pause();

    String getMonitorType();

    void setViewId(View view, String id);

    void setObjectProperties(Object obj, JSONObject params);

    void setAsParamsProvider(HasParams provider);

    /**
     * Only type and key are non-null; the two long numbers are primitives and cannot be null.
     */
    @Deprecated
    void sendLegacyCustomEvent(@NonNull String type, @NonNull String key, String category, long value, long extValue, JSONObject details);
}
