package analytics.engine;

/**
 * A type the analytics API names; callers supply their own.
 */
public interface AppContext {
}
