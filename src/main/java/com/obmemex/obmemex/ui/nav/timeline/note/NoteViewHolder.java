/*
 * Binds a note into a timeline card with its text, its time on a 12-hour clock such as "02:05 PM",
 * and its comment count. Taps on the card go to a listener the owner sets.
 */
package com.obmemex.obmemex.ui.nav.timeline.note;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.obmemex.obmemex.R;
import com.obmemex.obmemex.model.Note;

import java.text.SimpleDateFormat;

public class NoteViewHolder extends RecyclerView.ViewHolder {

    private TextView content;
    private TextView time;
    private TextView commentsCount;
    private View card;

    private InteractionListener interactionListener;

    public interface InteractionListener {
        void onClick();
    }

    public NoteViewHolder(@NonNull View v) {
        super(v);
        content = v.findViewById(R.id.content);
        time = v.findViewById(R.id.start_time);
        card = v.findViewById(R.id.card);
        commentsCount = v.findViewById(R.id.comments_count);
    }

    public void bindView(Note note) {
        content.setText(note.getContent());
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("hh:mm a");
        time.setText(simpleDateFormat.format(note.getTime()));
        // The lambda reads the listener at tap time, so setInteractionListener must be called
        // before the card is tapped.
        card.setOnClickListener(v -> interactionListener.onClick());
        // note.getComments() must be non-null, because its size is shown.
        commentsCount.setText(String.valueOf(note.getComments().size()));
    }

    public void setInteractionListener(InteractionListener interactionListener) {
        this.interactionListener = interactionListener;
    }

}
