/*
 * Fills one timeline card from an audit cart with its client name, its comment count and its start
 * time as a 12-hour clock with AM/PM. A tap on the card is passed to the listener given through
 * setInteractionListener.
 */
package com.obmemex.obmemex.ui.nav.timeline.audit

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.obmemex.obmemex.R
import com.obmemex.obmemex.model.audit.AuditCartResponse
import java.text.SimpleDateFormat

class AuditViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    /**
     * title shows the client name in the card's content view, as the other timeline cards do;
     * commentsCount has its own view.
     */
    private val title: TextView = itemView.findViewById(R.id.content)
    private val commentsCount: TextView = itemView.findViewById(R.id.comments_count)
    private val startTime: TextView = itemView.findViewById(R.id.start_time)
    private val card: View = itemView.findViewById(R.id.card)
    private var interactionListener: InteractionListener? = null

    /**
     * setInteractionListener must run before the card can be tapped, because the click handler
     * uses !! and throws if no listener is set.
     */
    fun bindView(audit: AuditCartResponse) {
        title.text = audit.clientName
        card.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                interactionListener!!.onClick()
            }
        })
        val comments = audit.comments

        commentsCount.text = comments.size.toString()
        // The pattern "hh:mm a" turns half past two in the afternoon into "02:30 PM", using the
        // device's default locale.
        val sdf = SimpleDateFormat("hh:mm a")
        startTime.text = sdf.format(audit.time)
    }

    fun setInteractionListener(interactionListener: InteractionListener) {
        this.interactionListener = interactionListener
    }

    interface InteractionListener {
        fun onClick()
    }
}
