package app.shared.core.util;

import android.view.View;
import android.view.ViewGroup;

public class ImageSizeUtils {
    public static void setSize(View view, int width, int height) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = width;
        params.height = height;
        view.setLayoutParams(params);
    }
}
