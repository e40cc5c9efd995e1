/*
 * Shows the stored Feedback options in a list where at most one can be ticked, and returns the
 * ticked option's id when Submit is pressed. The options are read once when the dialog is built.
 * The adapter and its rows all work on that one list, flipping each option's checked flag in
 * place, so Submit only has to look for the first ticked entry.
 */
package com.obmemex.obmemex.ui.dashboard.feedback

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import androidx.recyclerview.widget.RecyclerView
import com.obmemex.obmemex.R
import com.obmemex.obmemex.databinding.FeedbackDialogRowBinding
import com.obmemex.obmemex.model.feedback.Feedback
import io.realm.Realm

/**
 * Asks for the end-of-visit feedback. Lists the stored Feedback options, one of which can be
 * ticked, and hands the ticked option's id (null when none is ticked) to [onSubmit].
 */
class FeedBackDialog(activity: Activity, private val onSubmit: (String?) -> Unit) : Dialog(activity) {

    /**
     * copyFromRealm gives detached copies, so checked can be changed here without a write
     * transaction and the change is never stored.
     */
    private val feedbacks: List<Feedback> =
        Realm.getDefaultInstance().run { copyFromRealm(where(Feedback::class.java).findAll()) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.feedback_dialog)
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        findViewById<RecyclerView>(R.id.rvFeedback).adapter = FeedbackAdapter()
        findViewById<Button>(R.id.btnSubmit).setOnClickListener {
            dismiss()
            // The dialog is dismissed before the callback runs; with nothing ticked the callback
            // gets null.
            onSubmit(feedbacks.firstOrNull { it.checked }?.id)
        }
    }

    private inner class FeedbackAdapter : RecyclerView.Adapter<FeedbackAdapter.ViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
            ViewHolder(FeedbackDialogRowBinding.inflate(LayoutInflater.from(parent.context), parent, false))

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            holder.binding.feedback = feedbacks[position]
            holder.binding.executePendingBindings()
        }

        override fun getItemCount(): Int = feedbacks.size

        inner class ViewHolder(val binding: FeedbackDialogRowBinding) : RecyclerView.ViewHolder(binding.root) {
            init {
                binding.root.setOnClickListener { choose() }
                binding.cb.setOnClickListener { choose() }
            }

            // Only one option is ticked at a time; tapping the ticked one clears it.
            private fun choose() {
                val position = adapterPosition
                if (position == RecyclerView.NO_POSITION) return
                // Example: with A ticked, tapping B clears A and ticks B; tapping B again reads
                // wasChecked as true, clears all and leaves nothing ticked.
                val wasChecked = feedbacks[position].checked
                feedbacks.forEach { it.checked = false }
                feedbacks[position].checked = !wasChecked
                // The whole list is redrawn because the row that lost its tick can be any other
                // row.
                notifyDataSetChanged()
            }
        }
    }
}
