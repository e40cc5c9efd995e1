/*
 * Shows tags as rows with a check indicator: filled when the tag's id maps to true in the shared
 * selection map, a ring otherwise. Taps on a row report only its position through the listener.
 * The adapter never writes to the map itself, so a selection change shows only after the row is
 * bound again.
 */
package com.obmemex.obmemex.ui.dashboard.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.obmemex.obmemex.R;
import com.obmemex.obmemex.model.Tag;

import java.util.ArrayList;
import java.util.HashMap;

public class TagsAdapter extends RecyclerView.Adapter<TagsAdapter.TagViewHolder> {
    private ArrayList<Tag> tags;
    /**
     * Keyed by tag id; a missing key counts as unselected, the same as false.
     */
    private HashMap<String, Boolean> selectedTags;
    private TagInteractionListener tagInteractionListener;
    /**
     * Reset by each onCreateViewHolder to the latest inflated row and used only to reach a Context
     * for drawables.
     */
    private View rootView;

    public TagsAdapter(ArrayList<Tag> tags, HashMap<String, Boolean> selectedTags) {
        this.tags = tags;
        this.selectedTags = selectedTags;
    }

    @NonNull
    @Override
    public TagViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        rootView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.tag_layout, viewGroup, false);
        return new TagViewHolder(rootView);
    }

    @Override
    public void onBindViewHolder(@NonNull TagViewHolder tagViewHolder, int i) {
        // Marked non-recyclable, so this holder is not returned to the pool for reuse by other
        // positions.
        tagViewHolder.setIsRecyclable(false);
        Tag tag = tags.get(i);
        tagViewHolder.check.setBackground(rootView.getContext().getResources().getDrawable(R.drawable.ring_primary));
        if (selectedTags.containsKey(tag.getId()) && selectedTags.get(tag.getId())) {
            tagViewHolder.check.setBackground(rootView.getContext().getResources().getDrawable(R.drawable.circle_primary));
        } else
            tagViewHolder.check.setBackground(rootView.getContext().getResources().getDrawable(R.drawable.ring_primary));
        tagViewHolder.tag.setText(tag.getTag());
        // The position is captured at bind time; the listener must be set before the first tap, or
        // this call fails on null.
        tagViewHolder.container.setOnClickListener(v -> this.tagInteractionListener.onTagChecked(i));
    }

    @Override
    public int getItemCount() {
        return tags.size();
    }

    public void setTagInteractionListener(TagInteractionListener tagInteractionListener) {
        this.tagInteractionListener = tagInteractionListener;
    }

    class TagViewHolder extends RecyclerView.ViewHolder {
        ImageView check;
        TextView tag;
        LinearLayout container;

        TagViewHolder(@NonNull View itemView) {
            super(itemView);
            check = itemView.findViewById(R.id.check);
            tag = itemView.findViewById(R.id.tag);
            container = itemView.findViewById(R.id.container);
        }
    }

    public interface TagInteractionListener {
        void onTagChecked(int position);
    }
}
