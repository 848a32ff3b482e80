package com.obbevel.mygold.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.obbevel.hbq08.R;

/**
 * One tab of the main screen's bottom bar: an icon over a title. A tab given two icons swaps them
 * when selected; one with a single icon dims it instead.
 */
public class BottomView extends LinearLayout {
    public boolean backTopEnabled;
    public boolean showingBackTop;

    private final ImageView icon;
    private final TextView title;
    private int iconRes;
    private int selectedRes;
    private int normalRes;

    public BottomView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        icon = new ImageView(context);
        title = new TextView(context);
        title.setTextSize(11);
        title.setGravity(Gravity.CENTER);
        int size = (int) (24 * getResources().getDisplayMetrics().density);
        addView(icon, new LayoutParams(size, size));
        addView(title, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setIconResources(int selectedRes, int normalRes) {
        this.selectedRes = selectedRes;
        this.normalRes = normalRes;
    }

    /** Icons shown until the tab is selected again, as for "back to top". */
    public void setTempIcons(int selectedRes, int normalRes) {
        icon.setImageResource(isSelected() ? selectedRes : normalRes);
    }

    public void setTitleAndIcon(String text, int iconRes) {
        this.iconRes = iconRes;
        title.setText(text);
        icon.setImageResource(iconRes);
    }

    public void setText(String text) {
        title.setText(text);
    }

    /** State 0 is selected, 1 normal, 2 normal on a light bar. */
    public void setSelectState(int state, boolean selected) {
        setSelected(selected);
        if (selectedRes != 0) {
            icon.setImageResource(selected ? selectedRes : normalRes);
            icon.setAlpha(1f);
        } else {
            icon.setImageResource(iconRes);
            icon.setAlpha(selected ? 1f : 0.5f);
        }
        title.setTextColor(state == 0 ? ContextCompat.getColor(getContext(), R.color.main_color)
                : state == 2 ? Color.DKGRAY : Color.GRAY);
    }
}
