/*
 * Binds a task into a timeline card. It shows the task's start photo as a thumbnail, the text of
 * its first comment as content, and its comment count, and it passes taps on the card to a
 * listener the owner sets.
 */
package com.obmemex.obmemex.ui.nav.timeline.task;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.obmemex.obmemex.R;
import com.obmemex.obmemex.common.GlideApp;
import com.obmemex.obmemex.model.Task;
import com.obmemex.obmemex.utils.GlideUtils;

public class TaskViewHolder extends RecyclerView.ViewHolder {

    private AppCompatImageView photo;
    private AppCompatTextView content;
    private AppCompatTextView commentsCount;
    private View card;

    private InteractionListener interactionListener;

    public interface InteractionListener {
        void onClick();
    }

    public TaskViewHolder(@NonNull View v) {
        super(v);
        content = v.findViewById(R.id.content);
        photo = v.findViewById(R.id.photo);
        card = v.findViewById(R.id.card);
        commentsCount = v.findViewById(R.id.comments_count);
    }

    public void bindView(Task task) {
        // Only the start photo appears on the card, and the placeholder spins until Glide delivers
        // it.
        GlideApp.with(itemView.getContext())
                .load(task.getStartPhoto())
                .centerCrop()
                .placeholder(new GlideUtils().circularProgressDrawable(itemView.getContext()))
                .into(photo);
        // With no comments the text is cleared, so a recycled card does not keep an earlier
        // task's comment.
        if (task.getComments() != null && task.getComments().size() > 0) {
            // Index 0 is the first comment in the list, so comments ["Done", "Late"] show "Done".
            content.setText(task.getComments().get(0).getComment());
        } else {
            content.setText("");
        }
        // The listener is read on each tap, so setInteractionListener must be called before the
        // card is tapped.
        card.setOnClickListener(v -> interactionListener.onClick());
        // A null comments list counts as 0, which matches the empty content set above.
        commentsCount.setText(String.valueOf(task.getComments() != null ? task.getComments().size() : 0));
    }

    public void setInteractionListener(InteractionListener interactionListener) {
        this.interactionListener = interactionListener;
    }

}
