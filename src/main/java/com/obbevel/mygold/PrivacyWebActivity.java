package com.obbevel.mygold;

/**
 * The privacy policy or user agreement page: extra url.
 */
public class PrivacyWebActivity extends WebviewActivityPlus {
}
