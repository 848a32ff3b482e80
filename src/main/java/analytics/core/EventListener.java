/*
 * Callback for recorded events, either as category-style fields with two longs or as an event name
 * with nullable JSON.
 */
package analytics.core;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.json.JSONObject;

public interface EventListener {
  void onEventRecorded(@NonNull String category, @NonNull String action, String label, long value, long extra, String metaData);
  void onEventV3(@NonNull String event, @Nullable JSONObject params);
}
