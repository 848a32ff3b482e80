/*
 * Builds a header map of strings for the given Scope, L0 or L1.
 */
package analytics.core;

import java.util.HashMap;

public interface HeaderBuilder {
    HashMap<String, String> buildHeaders(Scope type);
}
