/*
 * Lists search-word tasks in a two-column grid and opens SearchTaskWebActivity for the tapped
 * word. loadTaskInfo fetches TaskInfo from the backend, fills the reward, description and progress
 * views, and replaces the grid data. It runs in onCreate, on every resume, and when the title is
 * tapped. The item click passes each word's url, note, word and interval under the extra keys that
 * SearchTaskWebActivity reads.
 */
package com.obbevel.mygold;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.common.base.Strings;
import com.google.common.collect.ImmutableMap;
import com.obbevel.hbq08.R;
import com.obbevel.mygold.service.SearchTaskServiceBackend;

import com.orhanobut.logger.Logger;
import app.util.ApiCallback;
import app.util.ImageLoader;
import app.util.ToastHelper;

import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class SearchTasksActivity  extends BaseActivity {
    /**
     * Constructed in onCreate with no list; loadTaskInfo supplies the words.
     */
    public QuickAdapter adapter ;
    public RecyclerView logs;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_tasks);
        // The back icon logs a click event and closes the screen.
        findViewById(R.id.money_income_back).setOnClickListener(new View.OnClickListener () {
            @Override
            public void onClick(View v) {
                report("click", "close", null);
                finish();
            }
        });
        // Tapping the title logs a reload event and fetches the task info again with the flag set
        // to true.
        findViewById(R.id.world_title).setOnClickListener(new View.OnClickListener () {
            @Override
            public void onClick(View v) {
                report("click", "reload", null);
                loadTaskInfo(true);
            }
        });
        adapter = new QuickAdapter(null);
        logs = findViewById(R.id.logs);
        // Two columns per row.
        logs.setLayoutManager(new GridLayoutManager(SearchTasksActivity.this, 2));
        logs.setAdapter(adapter);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The adapter is typed to SearchWord, so the item at position is always that type.
                SearchTaskServiceBackend.SearchWord searchWord = (SearchTaskServiceBackend.SearchWord)adapter.getItem(position);
                // nullToEmpty is needed because Guava's ImmutableMap.of rejects null values.
                report("OnItemClick", "", ImmutableMap.of("word", Strings.nullToEmpty(searchWord.word), "url", Strings.nullToEmpty(searchWord.url)));
                Intent intent = new Intent(SearchTasksActivity.this, SearchTaskWebActivity.class);
                intent.putExtra("url", searchWord.url);
                intent.putExtra("note", searchWord.note);
                intent.putExtra("word", searchWord.word);
                // Sent in seconds; SearchTaskWebActivity multiplies it by 1000.
                intent.putExtra("interval", searchWord.interval);
                SearchTasksActivity.this.startActivity(intent);
            }
        });
        loadTaskInfo(true);
    }
    @Override
    public void onResume() {
        super.onResume();
        // onResume also runs right after onCreate, so a first open sends two requests, one with
        // true and one with false.
        loadTaskInfo(false);
    }
    /**
     * The flag is sent to getTaskInfo as 1 for true and 0 for false; both paths update the same
     * views.
     */
    public final void loadTaskInfo(boolean doubleReward) {
        ImageLoader
                .getInstance()
                .create(SearchTaskServiceBackend.class)
                .getTaskInfo(doubleReward ? 1 : 0)
                .enqueue(new ApiCallback<SearchTaskServiceBackend.TaskInfo>(this) {
                    @Override
                    public void onFailure(Call<SearchTaskServiceBackend.TaskInfo> call, Throwable t) {
                        // Network or parse failure: the error message is shown to the user and
                        // logged.
                        ToastHelper.show(SearchTasksActivity.this, "网络异常：" + t.getMessage());
                        Logger.e("SearchTasksActivity loadData failed2,%s", t.getMessage());
                    }
                    @Override
                    public void onResponse(Call<SearchTaskServiceBackend.TaskInfo> call, Response<SearchTaskServiceBackend.TaskInfo> response) {
                        if (response.isSuccessful() && response.body() != null) {
                            SearchTaskServiceBackend.TaskInfo taskInfo = response.body();
                            ((TextView)findViewById(R.id.coin_note)).setText(taskInfo.reward);
                            ((TextView)findViewById(R.id.desc)).setText(Html.fromHtml(Strings.nullToEmpty(taskInfo.desc)));
                            ((ProgressBar)findViewById(R.id.progress)).setProgress(taskInfo.progress);
                            ((TextView)findViewById(R.id.progress_text)).setText(Html.fromHtml(Strings.nullToEmpty(taskInfo.progressText)));
                            // A null or empty words list leaves the previous grid data in place
                            // instead of clearing it.
                            if (taskInfo.words != null && taskInfo.words.isEmpty() == false) {
                                adapter.setNewData(taskInfo.words);
                            }
                        } else {
                            // Non-2xx status or empty body: shows and logs the HTTP message.
                            ToastHelper.show(getApplicationContext(), "网络异常：" + response.message());
                            Logger.e("SearchTasksActivity loadData failed1,%s", response.message());
                        }
                        // Runs after both success and error responses; the grid is hidden while
                        // the adapter holds no items, such as after a failed first load.
                        logs.setVisibility((adapter.getItemCount() <= 0) ? View.INVISIBLE: View.VISIBLE);
                    }
                });
    }
    /**
     * Binds each SearchWord to an item_search_word row.
     */
    public final class QuickAdapter extends BaseQuickAdapter<SearchTaskServiceBackend.SearchWord, BaseViewHolder> {
        public QuickAdapter(List<SearchTaskServiceBackend.SearchWord> data) {
            super(R.layout.item_search_word, data);
        }
        @Override
        public void convert(BaseViewHolder helper, SearchTaskServiceBackend.SearchWord item) {
            // Both branches set the badge and the text color, because recycled rows would
            // otherwise keep the previous word's state; flag 1 shows the badge in the main color,
            // any other value hides it.
            if (item.flag == 1) {
                helper.setVisible(R.id.flag, true);
                helper.setTextColor(butterknife.R.id.text, getResources().getColor(R.color.main_color));
            }
            else {
                helper.setGone(R.id.flag, true);
                helper.setTextColor(butterknife.R.id.text, getResources().getColor(R.color.textNormal));
            }
            helper.setText(butterknife.R.id.text, item.word);
        }
    }
}
