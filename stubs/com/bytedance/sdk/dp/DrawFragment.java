/*
 * Stand-in for the short-video content SDK (com.bytedance.sdk.dp): the draw widget's page, a
 * vertical list of plain video cards, one per screen. Paging to a card pauses the last one and plays
 * it, through the listener the app gave.
 */
package com.bytedance.sdk.dp;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;
import java.util.Map;

public class DrawFragment extends Fragment {
    DPWidgetDrawParams params;
    private final List<Map<String, Object>> videos = DPSdk.page(1001, 10);
    private RecyclerView list;
    private int current = -1;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        list = new RecyclerView(inflater.getContext());
        LinearLayoutManager layout = new LinearLayoutManager(inflater.getContext());
        list.setLayoutManager(layout);
        new PagerSnapHelper().attachToRecyclerView(list);
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                TextView card = new TextView(parent.getContext());
                card.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                card.setGravity(Gravity.CENTER);
                card.setTextColor(Color.WHITE);
                card.setBackgroundColor(Color.rgb(20, 20, 20));
                return new RecyclerView.ViewHolder(card) {
                };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                ((TextView) holder.itemView).setText(String.valueOf(videos.get(position).get("title")));
            }

            @Override
            public int getItemCount() {
                return videos.size();
            }
        });
        list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView view, int state) {
                if (state == RecyclerView.SCROLL_STATE_IDLE) {
                    play(layout.findFirstCompletelyVisibleItemPosition());
                }
            }
        });
        params.listener.onDPRequestStart(null);
        params.listener.onDPRequestSuccess(videos);
        play(0);
        return list;
    }

    /** Pages to a card: pauses the one playing, then plays this one. */
    void play(int position) {
        if (position < 0 || position == current) {
            return;
        }
        if (current >= 0) {
            params.listener.onDPVideoPause(videos.get(current));
        }
        current = position;
        params.listener.onDPPageChange(position);
        params.listener.onDPVideoPlay(videos.get(position));
    }


    void refresh() {
        params.listener.onDPRefreshFinish();
    }
}
