/*
 * Stand-in for the device-risk SDK (net.security.device.api), a device service, not rebuilt: a
 * session is a token for this device and moment, with the success code 10000.
 */
package net.security.device.api;

import java.util.UUID;

public class SecurityDevice {
    public static final int SUCCESS = 10000;
    private static final SecurityDevice instance = new SecurityDevice();

    public static SecurityDevice getInstance() {
        return instance;
    }

    public SecuritySession getSession() {
        SecuritySession session = new SecuritySession();
        session.code = SUCCESS;
        session.session = UUID.randomUUID().toString();
        return session;
    }
}
