package app.main.core.event;

/**
 * The feed may play its ads again.
 */
public class AdResumeEvent {
}
