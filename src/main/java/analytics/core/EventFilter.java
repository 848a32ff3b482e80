package analytics.core;

/**
 * A type the analytics API names; callers supply their own.
 */
public interface EventFilter {
}
