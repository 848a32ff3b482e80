package app.lib.main;

/**
 * Posted sticky when the app returns to the foreground, so the main screen shows the splash ad.
 */
public class ShowSplashEvent {
}
