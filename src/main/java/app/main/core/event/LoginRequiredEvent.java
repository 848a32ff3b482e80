package app.main.core.event;

/**
 * Asks for a login; silent (the default) starts WeChat's login without a prompt first.
 */
public class LoginRequiredEvent {
    public final boolean silent;

    public LoginRequiredEvent() {
        this(true);
    }

    public LoginRequiredEvent(boolean silent) {
        this.silent = silent;
    }
}
