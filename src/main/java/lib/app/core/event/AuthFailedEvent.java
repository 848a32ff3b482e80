package lib.app.core.event;

/**
 * The server refused the stored token.
 */
public class AuthFailedEvent {
}
