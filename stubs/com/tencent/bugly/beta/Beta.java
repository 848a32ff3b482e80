/*
 * Stand-in for the Bugly upgrade SDK (com.tencent.bugly), an upgrade service, not rebuilt: there is
 * never an upgrade to offer.
 */
package com.tencent.bugly.beta;

public class Beta {
    public static void checkUpgrade(boolean manual, boolean silent) {
    }
}
