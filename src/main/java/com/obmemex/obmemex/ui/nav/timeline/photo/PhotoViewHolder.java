/*
 * Binds a photo entry into a timeline card. It loads the image behind a progress placeholder,
 * shows the comment count, and passes taps on the card to a listener the owner sets.
 */
package com.obmemex.obmemex.ui.nav.timeline.photo;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.obmemex.obmemex.R;
import com.obmemex.obmemex.common.GlideApp;
import com.obmemex.obmemex.model.Photo;
import com.obmemex.obmemex.utils.GlideUtils;

public class PhotoViewHolder extends RecyclerView.ViewHolder {

    private ImageView photo;
    private TextView content;
    private TextView commentsCount;
    private View card;

    private InteractionListener interactionListener;

    public interface InteractionListener {
        void onClick();
    }

    public PhotoViewHolder(@NonNull View v) {
        super(v);
        content = v.findViewById(R.id.content);
        photo = v.findViewById(R.id.photo);
        commentsCount = v.findViewById(R.id.comments_count);
        card = v.findViewById(R.id.card);
    }

    /**
     * The parameter hides the photo ImageView field, so the view is reached as this.photo.
     */
    public void bindView(Photo photo) {
        // The load is keyed to the card's context, and the spinner stays until Glide delivers the
        // image.
        GlideApp.with(itemView.getContext())
                .load(photo.getPhoto())
                .placeholder(new GlideUtils().circularProgressDrawable(itemView.getContext()))
                .centerCrop()
                .fitCenter()
                .into(this.photo);
        // The listener is read on each tap, so it must be set before the card is tapped;
        // photo.getComments() must be non-null.
        card.setOnClickListener(v -> interactionListener.onClick());
        commentsCount.setText(String.valueOf(photo.getComments().size()));
    }

    public void setInteractionListener(InteractionListener interactionListener) {
        this.interactionListener = interactionListener;
    }

}
