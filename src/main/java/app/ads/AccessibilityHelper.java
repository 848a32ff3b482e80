package app.ads;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import androidx.core.view.accessibility.AccessibilityNodeProviderCompat;
import androidx.customview.widget.ExploreByTouchHelper;

import com.orhanobut.logger.Logger;

import java.util.LinkedList;
import java.util.List;

/**
 * Swaps a view's accessibility delegate for one that reports fixed placeholder nodes instead of
 * the view's own content.
 */
public class AccessibilityHelper {

    /**
     * A null view is ignored. Any failure while installing is swallowed, so the view keeps its
     * earlier delegate.
     */
    public static void installAccessibilityDelegate(View view) {
        if (view == null) {
            return;
        }
        try {
            // Every node handed out is obtained from this detached frame, never from the host
            // view.
            View anchor = new FrameLayout(view.getContext());
            ViewCompat.setAccessibilityDelegate(view, new ExploreByTouchHelper(view) {
                @Override
                public int getVirtualViewAt(float x, float y) {
                    // Every touch point maps to virtual id 0, and no virtual views are listed.
                    return 0;
                }

                @Override
                public void getVisibleVirtualViews(List<Integer> virtualViewIds) {
                }

                @Override
                public boolean onPerformActionForVirtualView(int virtualViewId, int action, @Nullable Bundle arguments) {
                    return false;
                }

                @Override
                @RequiresApi(16)
                public AccessibilityNodeProviderCompat getAccessibilityNodeProvider(View host) {
                    return new AccessibilityNodeProviderCompat() {
                        @Override
                        public AccessibilityNodeInfoCompat createAccessibilityNodeInfo(int virtualViewId) {
                            // The same anchor-based node is returned for every virtual id.
                            return AccessibilityNodeInfoCompat.obtain(anchor);
                        }

                        @Nullable
                        @Override
                        public List<AccessibilityNodeInfoCompat> findAccessibilityNodeInfosByText(String text, int virtualViewId) {
                            Logger.d("Accessibility findAccessibilityNodeInfosByText " + text);
                            return new LinkedList<>();
                        }

                        @Override
                        public AccessibilityNodeInfoCompat findFocus(int focus) {
                            Logger.d("Accessibility findFocus " + focus);
                            return AccessibilityNodeInfoCompat.obtain(anchor);
                        }

                        @Override
                        public boolean performAction(int virtualViewId, int action, Bundle arguments) {
                            // Every action is reported as handled. arguments must be non-null here
                            // because toString is called on it.
                            Logger.d("Accessibility performAction " + virtualViewId + "," + action + "," + arguments.toString());
                            return true;
                        }
                    };
                }

                @Override
                public void onPopulateNodeForVirtualView(int virtualViewId, @NonNull AccessibilityNodeInfoCompat node) {
                    Logger.d("Accessibility onPopulateNodeForVirtualView");
                    // Populated nodes get fixed text, a fixed class name and bounds spanning
                    // 0..65535 on both axes, in screen and in parent.
                    node.setText("empty");
                    node.setBoundsInScreen(new Rect(0, 0, 65535, 65535));
                    node.setCheckable(false);
                    node.setClassName("红包");
                    node.setBoundsInParent(new Rect(0, 0, 65535, 65535));
                }
            });
        } catch (Throwable e) {
        }
    }
}
