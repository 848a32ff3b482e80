package app.utils;

import android.os.Build;
import android.text.Html;
import android.text.Spanned;
import android.view.View;

public class RichText {
    /** Parses a message's HTML for the view that will show it. */
    public static Spanned fromHtml(String html, View view) {
        String text = html == null ? "" : html;
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY) : Html.fromHtml(text);
    }
}
