/*
 * Stand-in for the GroMore mediation SDK's entry point (com.bytedance.msdk): an ad service, not rebuilt.
 */
package com.bytedance.msdk.api.v2;

public class GMMediationAdSdk {
    private static GMConfigUserInfoForSegment userInfo;

    public static void setUserInfoForSegment(GMConfigUserInfoForSegment info) {
        userInfo = info;
    }
}
