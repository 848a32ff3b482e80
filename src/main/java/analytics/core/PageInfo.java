/*
 * Describes a page by title, path and a JSON object of properties.
 */
package analytics.core;

import org.json.JSONObject;

public interface PageInfo {

    String title();

    String path();

    JSONObject pageProperties();
}
