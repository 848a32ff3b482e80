package analytics.core.net;

/**
 * A type the analytics API names; callers supply their own.
 */
public interface NetClient {
}
