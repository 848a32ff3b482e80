package com.obbevel.mygold;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obbevel.hbq08.R;
import com.obbevel.mygold.ui.BaseFragment;

/**
 * The app's own video tab; a back button shows when the tab was opened from elsewhere.
 */
public class VideoFragment extends BaseFragment {
    public NativeVideoMainView mainView;
    private boolean showBackButton;
    private View backButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_video, container, false);
        mainView = new NativeVideoMainView(inflater.getContext());
        ((ViewGroup) view.findViewById(R.id.container)).addView(mainView);
        backButton = view.findViewById(R.id.close);
        backButton.setOnClickListener(v -> {
            if (closeListener != null) {
                closeListener.onClose(this);
            }
        });
        setShowBackButton(showBackButton);
        return view;
    }

    public void setShowBackButton(boolean show) {
        showBackButton = show;
        if (backButton != null) {
            backButton.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }
}
