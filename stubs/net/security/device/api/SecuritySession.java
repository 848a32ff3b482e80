/*
 * Stand-in for the device-risk SDK (net.security.device.api), a device service, not rebuilt.
 */
package net.security.device.api;

public class SecuritySession {
    public int code;
    public String session;
}
