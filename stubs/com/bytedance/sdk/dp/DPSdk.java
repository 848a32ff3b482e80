/*
 * Stand-in for the short-video content SDK (com.bytedance.sdk.dp), a content and ad service, not
 * rebuilt: the draw widget is a scrollable list of plain video cards that tells the app's listeners
 * as the user pages through and plays; a single card loads as a plain card view.
 */
package com.bytedance.sdk.dp;

import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DPSdk {
    private static int nextCard = 1;
    static android.content.Context context;

    public static void init(android.content.Context appContext) {
        context = appContext.getApplicationContext();
    }

    public static IDPWidgetFactory factory() {
        return new IDPWidgetFactory() {
            @Override
            public IDPWidget createDraw(DPWidgetDrawParams params) {
                DrawFragment fragment = new DrawFragment();
                fragment.params = params;
                return new IDPWidget() {
                    @Override
                    public androidx.fragment.app.Fragment getFragment() {
                        return fragment;
                    }

                    @Override
                    public void refresh() {
                        fragment.refresh();
                    }
                };
            }

            @Override
            public void loadVideoSingleCard4News(DPWidgetVideoSingleCardParams params, Callback callback) {
                int id = nextCard++;
                new Handler(Looper.getMainLooper()).post(() -> callback.onSuccess(new IDPElement() {
                    private TextView view;

                    @Override
                    public String getTitle() {
                        return "短视频 " + id;
                    }

                    @Override
                    public String getUserName() {
                        return "作者" + id;
                    }

                    @Override
                    public View getView() {
                        if (view == null) {
                            view = new TextView(context);
                            view.setText(getTitle());
                            view.setGravity(Gravity.CENTER);
                            view.setBackgroundColor(Color.rgb(30, 30, 30));
                            view.setTextColor(Color.WHITE);
                            view.setOnClickListener(v -> params.listener.onDPClick(video(id)));
                        }
                        return view;
                    }

                    @Override
                    public List<Map<String, Object>> getApiDatas() {
                        return Collections.singletonList(video(id));
                    }

                    @Override
                    public void destroy() {
                        view = null;
                    }
                }));
            }
        };
    }

    static Map<String, Object> video(int id) {
        Map<String, Object> map = new HashMap<>();
        map.put("group_id", (long) id);
        map.put("title", "短视频 " + id);
        map.put("video_duration", 15);
        map.put("duration", 15);
        map.put("percent", 100);
        return map;
    }

    static List<Map<String, Object>> page(int first, int count) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            list.add(video(first + i));
        }
        return list;
    }
}
