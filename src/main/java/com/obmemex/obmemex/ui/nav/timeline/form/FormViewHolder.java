/*
 * Binds a timeline form entry into a card with a fixed label, the form's time and its comment
 * count, and forwards taps on the card to a listener the owner sets.
 */
package com.obmemex.obmemex.ui.nav.timeline.form;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.obmemex.obmemex.R;
import com.obmemex.obmemex.model.form.FormResult;

import java.text.SimpleDateFormat;

public class FormViewHolder extends RecyclerView.ViewHolder {

    private TextView content;
    private TextView time;
    private TextView commentsCount;
    private View card;

    private InteractionListener interactionListener;

    public interface InteractionListener {
        void onClick();
    }

    public FormViewHolder(@NonNull View v) {
        super(v);
        content = v.findViewById(R.id.content);
        time = v.findViewById(R.id.start_time);
        commentsCount = v.findViewById(R.id.comments_count);
        card = v.findViewById(R.id.card);
    }

    public void bindView(FormResult form) {
        content.setText(R.string.form);
        // "hh:mm a" gives a 12-hour clock with an AM/PM marker, so 14:05 becomes "02:05 PM" in an
        // English locale.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("hh:mm a");
        time.setText(simpleDateFormat.format(form.getTime()));
        // The listener is read when the tap happens, so setInteractionListener must be called
        // before the card is tapped.
        card.setOnClickListener(v -> interactionListener.onClick());
        // form.getComments() must be non-null, because its size is shown.
        commentsCount.setText(String.valueOf(form.getComments().size()));
    }

    public void setInteractionListener(InteractionListener interactionListener) {
        this.interactionListener = interactionListener;
    }

}
