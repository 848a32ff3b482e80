package analytics.core.event;

/**
 * A type the analytics API names; callers supply their own.
 */
public interface EventCallback {
}
