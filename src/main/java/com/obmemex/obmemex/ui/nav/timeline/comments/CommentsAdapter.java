/*
 * Shows a list of comments in a RecyclerView and picks one of two card layouts from each comment
 * author's user type. getItemViewType maps each comment to a type code, and onCreateViewHolder
 * inflates the matching layout. onBindViewHolder has the inner holder read the adapter's list by
 * position, so the holder and the adapter share that one list.
 */
package com.obmemex.obmemex.ui.nav.timeline.comments;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.obmemex.obmemex.R;
import com.obmemex.obmemex.model.Comment;
import com.obmemex.obmemex.utils.TimeAgo;

import java.util.ArrayList;

public class CommentsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * These codes are returned by getItemViewType and checked in onCreateViewHolder; they only
     * need to differ from each other.
     */
    private final int TYPE_REP = 0;
    private final int TYPE_ADMIN = 1;

    private ArrayList<Comment> comments = new ArrayList<>();

    /**
     * Keeps a reference to the caller's list, so later changes to that list appear once the
     * adapter is notified of them.
     */
    CommentsAdapter(ArrayList<Comment> comments) {
        this.comments = comments;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        if (viewType == TYPE_REP) {
            return new CommentsViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.comment_card_rep, viewGroup, false));
        } else {
            return new CommentsViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.comment_card_admin, viewGroup, false));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int pos) {
        ((CommentsViewHolder) viewHolder).bind(pos);
    }

    @Override
    public int getItemCount() {
        return comments.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Only the exact string "rep" picks the rep layout. Any other value, such as "Rep" or
        // "admin", falls to the admin layout, and a null user type throws here.
        if (comments.get(position).getUserType().equals("rep"))
            return TYPE_REP;
        else
            return TYPE_ADMIN;
    }

    /**
     * A non-static inner class, so bind can read the enclosing adapter's comments list directly.
     */
    class CommentsViewHolder extends RecyclerView.ViewHolder {
        private TextView name;
        private TextView comment;
        private TextView time;

        void bind(int pos) {
            name.setText(comments.get(pos).getUserName());
            comment.setText(comments.get(pos).getComment());
            TimeAgo timeAgo = new TimeAgo(itemView.getContext());
            String dateTime = timeAgo.getTimeAgo(comments.get(pos).getTime());
            time.setText(dateTime);
        }

        CommentsViewHolder(View v) {
            super(v);
            name = v.findViewById(com.obmemex.repzopro.R.id.name);
            comment = v.findViewById(R.id.comment);
            time = v.findViewById(R.id.start_time);
        }
    }
}
