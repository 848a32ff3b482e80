/*
 * Supplies a single identifier string through getId.
 */
package analytics.core;

public interface IdProvider {
    String getId();
}
