package app.event;

/**
 * Asks the main screen to go somewhere: a tab, a screen, a dialog or a call, named by the action.
 */
public class NavigateEvent {
    private final String action;
    private final Object param0;
    private final Object param1;
    private final Object param2;

    public NavigateEvent(String action) {
        this(action, null, null);
    }

    public NavigateEvent(String action, Object param0) {
        this(action, param0, null);
    }

    public NavigateEvent(String action, Object param0, Object param1) {
        this.action = action;
        this.param0 = param0;
        this.param1 = param1;
        this.param2 = null;
    }

    public String getAction() {
        return action;
    }

    public Object getParam0() {
        return param0;
    }

    public Object getParam1() {
        return param1;
    }

    public Object getParam2() {
        return param2;
    }
}
