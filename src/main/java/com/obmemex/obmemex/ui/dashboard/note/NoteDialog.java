/*
 * Shows an untitled, transparent-backed dialog with one text field and a submit button that passes
 * the typed text to a registered InteractionListener. onCreateDialog builds the Dialog first, then
 * finds the views, wires the button and fills the field, in that order, because the later steps
 * need the views found. A caller must supply fragment arguments and should call
 * setInteractionListener before the user can press submit.
 */
package com.obmemex.obmemex.ui.dashboard.note;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.google.android.material.textfield.TextInputEditText;
import com.obmemex.obmemex.R;

public class NoteDialog extends DialogFragment {

    private TextInputEditText inputLayout;
    private Button submit;
    private Dialog dialog;
    private InteractionListener interactionListener;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        setupWindow();
        return dialog;
    }

    private void setupWindow() {

        // The title feature is requested before setContentView because a window feature cannot be
        // requested once content has been added.
        dialog = new Dialog(getActivity());
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.take_note_dialog);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        // A transparent window background lets the layout's own shape show instead of the default
        // dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        initViews();
        initListeners();
        fullUi();
    }

    private void fullUi() {
        // getArguments() must be non-null here; the "note" entry is the initial text shown for
        // editing.
        inputLayout.setText(getArguments().getString("note"));
    }

    private void initViews() {
        inputLayout = dialog.findViewById(com.obmemex.repzopro.R.id.notes);
        submit = dialog.findViewById(R.id.submit);
    }

    private void initListeners() {
        // The text is read when the button is clicked, not at setup, so edits made in the dialog
        // are what the listener receives.
        submit.setOnClickListener(v -> interactionListener.onWriteNote(inputLayout.getText().toString()));
    }

    public void setInteractionListener(InteractionListener interactionListener) {
        this.interactionListener = interactionListener;
    }

    public interface InteractionListener {
        void onWriteNote(String note);
    }
}
