package app.util;

import android.text.SpannableString;
import android.widget.TextView;

public class EmojiHelper {
    /** Emoji in the app's texts are Unicode, which the text view draws as they are. */
    public static CharSequence toSpannable(String text, TextView view) {
        return new SpannableString(text);
    }
}
