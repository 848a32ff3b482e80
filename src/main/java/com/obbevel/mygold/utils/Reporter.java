package com.obbevel.mygold.utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.util.ImageLoader;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * The app's own telemetry: events are queued in memory and sent to the backend in one batch by
 * flush(), or once the queue holds BATCH events.
 */
public class Reporter {
    private static final int BATCH = 50;
    private static final List<Event> queue = new ArrayList<>();

    public interface Backend {
        @POST("/mychat/events")
        Call<Void> report(@Body List<Event> events);
    }

    public static final class Event {
        public String page;
        public String referrer;
        public long startTime;
        public long elapsed;
        public String action;
        public String status;
        public Map<String, String> extra;
    }

    public static void report(String page, String referrer, long startTime, long elapsed, String action,
                              String status, Map<String, String> extra) {
        Event event = new Event();
        event.page = page;
        event.referrer = referrer;
        event.startTime = startTime;
        event.elapsed = elapsed;
        event.action = action;
        event.status = status;
        event.extra = extra == null ? null : new HashMap<>(extra);
        int size;
        synchronized (queue) {
            queue.add(event);
            size = queue.size();
        }
        if (size >= BATCH) {
            flush();
        }
    }

    public static void flush() {
        List<Event> batch;
        synchronized (queue) {
            if (queue.isEmpty()) {
                return;
            }
            batch = new ArrayList<>(queue);
            queue.clear();
        }
        ImageLoader.getInstance().create(Backend.class).report(batch).enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
            }
        });
    }
}
