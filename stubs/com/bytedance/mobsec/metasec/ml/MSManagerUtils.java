/*
 * Stand-in for the ByteDance device-security SDK (com.bytedance.mobsec), not rebuilt: no app id is
 * configured, so there is no manager.
 */
package com.bytedance.mobsec.metasec.ml;

public class MSManagerUtils {
    public static MSManager get(String appId) {
        return null;
    }
}
