package app.lib.main;

public class AppFlags {
    /** The optional login flow of the config's non-device branch; off in this build. */
    public static boolean enabled;
}
