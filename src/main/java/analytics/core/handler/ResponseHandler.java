package analytics.core.handler;

/**
 * A type the analytics API names; callers supply their own.
 */
public interface ResponseHandler {
}
