package app.utils;

import android.app.Activity;
import android.view.View;

import com.taurusx.ads.core.api.ad.feedlist.Feed;
import com.taurusx.ads.core.api.ad.feedlist.FeedList;

/**
 * A loaded feed ad waiting to be shown, and where and how often it was shown.
 */
public class CachedFeed {
    public Feed feed;
    public FeedList feedList;
    public View view;
    public long loadTime;
    public int position;
    public long lastShowTime;
    public boolean closed;
    public int showCount;
    public boolean hasShown;
    public long shownAt;
    public boolean visible;

    public Runnable onClosed;

    /** Marks the ad shown in the activity; onClosed runs when the user closes it. */
    public void show(Activity activity, Runnable onClosed) {
        this.onClosed = onClosed;
        hasShown = true;
        visible = true;
        shownAt = lastShowTime = System.currentTimeMillis();
        showCount++;
    }
}
