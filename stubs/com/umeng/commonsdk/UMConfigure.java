/*
 * Stand-in for the Umeng analytics SDK (com.umeng), an analytics service, not rebuilt: the OAID it
 * answers comes from the device, through the MSA stand-in.
 */
package com.umeng.commonsdk;

import android.content.Context;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.umeng.commonsdk.listener.OnGetOaidListener;

public class UMConfigure {
    public static void getOaid(Context context, OnGetOaidListener listener) {
        MdidSdkHelper.InitSdk(context, false, (supported, supplier) -> listener.onGetOaid(supported ? supplier.getOAID() : ""));
    }
}
