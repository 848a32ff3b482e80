/*
 * Supplies a map of string parameters; AnalyticsApi accepts one through setAsParamsProvider.
 */
package analytics.core;

import java.util.Map;

public interface HasParams {
    Map<String, String> getParams();
}
