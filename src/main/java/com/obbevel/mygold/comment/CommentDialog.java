package com.obbevel.mygold.comment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.obbevel.hbq08.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The comments of a video, kept while the same video stays open; "send" adds the typed one.
 */
public class CommentDialog extends DialogFragment {
    public String videoId;
    public String authorId;
    public List<String> comments = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_comment, container, false);
        TextView list = view.findViewById(R.id.list);
        EditText input = view.findViewById(R.id.input);
        list.setText(comments.isEmpty() ? "暂无评论" : String.join("\n", comments));
        view.findViewById(R.id.send).setOnClickListener(v -> {
            String text = input.getText().toString().trim();
            if (!text.isEmpty()) {
                comments.add(text);
                input.setText("");
                list.setText(String.join("\n", comments));
            }
        });
        return view;
    }
}
