package app.core.lib.video;

import android.content.Context;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Remembers which videos were asked for ahead of playing, most recent last.
 */
public class VideoCacheManager {
    private static VideoCacheManager instance;
    private final Set<String> preloaded = new LinkedHashSet<>();

    public static synchronized VideoCacheManager getInstance(Context context) {
        if (instance == null) {
            instance = new VideoCacheManager();
        }
        return instance;
    }

    public void preload(String url, int sizeKb) {
        if (url != null && !url.isEmpty()) {
            preloaded.remove(url);
            preloaded.add(url);
        }
    }
}
