/*
 * Shows a task's start and end photos from a JSON copy kept in the fragment arguments. newInstance
 * stores the JSON and onCreate parses it into a Task with Gson. onCreateView inflates the layout,
 * finds both image views and starts one load into each.
 */
package com.obmemex.obmemex.ui.nav.timeline.task;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.obmemex.obmemex.R;
import com.obmemex.obmemex.common.GlideApp;
import com.obmemex.obmemex.model.Task;
import com.obmemex.obmemex.utils.GlideUtils;

public class TaskFragment extends Fragment {
    View view;
    private Task task;
    private ImageView startPhoto;
    private ImageView endPhoto;

    /**
     * The fragment must be created through this method, because onCreate reads the "task" argument
     * and a fragment built directly has no arguments.
     */
    public static TaskFragment newInstance(String taskJson) {
        TaskFragment blankFragment = new TaskFragment();
        Bundle args = new Bundle();
        args.putString("task", taskJson);
        blankFragment.setArguments(args);
        return blankFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        task = new Gson().fromJson(getArguments().getString("task", null), Task.class);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_task, container, false);
        setUp();
        return view;
    }

    private void setUp() {
        initViews();
        fillUi();
    }

    /**
     * Both views must be found before fillUi runs, because fillUi loads straight into them.
     */
    private void initViews() {
        startPhoto = view.findViewById(R.id.start_photo);
        endPhoto = view.findViewById(R.id.end_photo);
    }

    /**
     * Each load is tied to this fragment's lifecycle in Glide and shows a circular progress
     * drawable until its image arrives. The two loads run independently, so either photo may
     * appear first.
     */
    private void fillUi() {
        GlideApp.with(this)
                .load(task.getStartPhoto())
                .placeholder(new GlideUtils().circularProgressDrawable(getContext()))
                .centerCrop()
                .fitCenter()
                .into(startPhoto);
        GlideApp.with(this)
                .load(task.getEndPhoto())
                .placeholder(new GlideUtils().circularProgressDrawable(getContext()))
                .centerCrop()
                .fitCenter()
                .into(endPhoto);
    }
}
