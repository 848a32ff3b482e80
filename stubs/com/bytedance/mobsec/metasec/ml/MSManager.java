/*
 * Stand-in for the ByteDance device-security SDK (com.bytedance.mobsec), not rebuilt.
 */
package com.bytedance.mobsec.metasec.ml;

public class MSManager {
    public void report(String scene) {
    }
}
