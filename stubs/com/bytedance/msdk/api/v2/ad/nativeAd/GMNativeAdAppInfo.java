/*
 * Stand-in for the GroMore mediation SDK (com.bytedance.msdk), an ad service, not rebuilt: the host
 * side of a custom ad-network adapter, so the app's Kuaishou adapter can be loaded and run.
 */
package com.bytedance.msdk.api.v2.ad.nativeAd;

public class GMNativeAdAppInfo {
    public String appName;
    public String authorName;
    public long packageSizeBytes;
    public String permissionsUrl;
    public String privacyAgreement;
    public String versionName;

    public void setAppName(String appName) { this.appName = appName; }
    public void setAuthorName(String authorName) { this.authorName = authorName; }
    public void setPackageSizeBytes(long bytes) { this.packageSizeBytes = bytes; }
    public void setPermissionsUrl(String url) { this.permissionsUrl = url; }
    public void setPrivacyAgreement(String agreement) { this.privacyAgreement = agreement; }
    public void setVersionName(String versionName) { this.versionName = versionName; }
}
