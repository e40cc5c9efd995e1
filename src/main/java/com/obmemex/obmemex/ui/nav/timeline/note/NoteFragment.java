/*
 * Shows one note's content full-screen from a JSON copy kept in the fragment arguments.
 * newInstance stores the JSON, onCreate parses it into a Note with Gson, and onCreateView inflates
 * the layout and writes the note text into it.
 */
package com.obmemex.obmemex.ui.nav.timeline.note;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.obmemex.obmemex.R;
import com.obmemex.obmemex.model.Note;

public class NoteFragment extends Fragment {
    View view;

    private TextView noteContent;
    private Note note;

    /**
     * The framework restores the arguments bundle when it recreates the fragment. A fragment built
     * any other way has null arguments, and onCreate then fails.
     */
    public static NoteFragment newInstance(String noteJson) {
        NoteFragment blankFragment = new NoteFragment();
        Bundle args = new Bundle();
        args.putString("note", noteJson);
        blankFragment.setArguments(args);
        return blankFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        note = new Gson().fromJson(getArguments().getString("note", null), Note.class);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_note, container, false);
        setUp();
        return view;
    }

    /**
     * initViews must run before fillUi, because fillUi writes into the view that initViews looks
     * up.
     */
    private void setUp() {
        initViews();
        fillUi();
    }

    private void initViews() {
        noteContent = view.findViewById(R.id.note_content);
    }

    private void fillUi() {
        noteContent.setText(note.getContent());
    }
}
