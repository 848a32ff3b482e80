/*
 * Stand-in for the Umeng analytics SDK (com.umeng), an analytics service, not rebuilt.
 */
package com.umeng.commonsdk.listener;

public interface OnGetOaidListener {
    void onGetOaid(String oaid);
}
