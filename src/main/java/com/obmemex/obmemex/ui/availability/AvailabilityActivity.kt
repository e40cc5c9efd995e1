/*
 * onCreate wires the toolbar and the adapter once, and each onResume refills the shared msls list
 * from the client's stored MSLs, then refreshes the empty text and the rows. MslAdapter reads msls
 * by position, so the list has to be refilled before notifyDataSetChanged is called. A row click
 * forwards the screen's own clientId extra and the tapped MSL's id, and adds no job extras.
 */
package com.obmemex.obmemex.ui.availability

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.obmemex.obmemex.R
import com.obmemex.obmemex.common.base.mvvm.BaseActivity
import com.obmemex.obmemex.data.daos.RealmCenter
import com.obmemex.obmemex.model.availability.AvailabilityMsl
import com.obmemex.obmemex.ui.availability.subcategory.SubCategoryActivity

/**
 * The availability tile of a visit: lists the MSLs of the client given by "clientId", marking those
 * already checked in this visit. Tapping one opens SubCategoryActivity for it without a job, so
 * submitting there marks that MSL done.
 */
class AvailabilityActivity : BaseActivity() {

    /**
     * Filled only in onResume; the adapter and the click handler both index into it by adapter
     * position.
     */
    private val msls = ArrayList<AvailabilityMsl>()
    private val adapter = MslAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_msl_list)
        findViewById<Toolbar>(R.id.toolbar).apply {
            setTitle(R.string.availability)
            setNavigationIcon(R.drawable.ic_arrow_back_white_24dp)
            setNavigationOnClickListener { onBackPressed() }
        }
        // The layout is shared with MslEntryActivity; this screen only lists MSLs, so its done
        // button is hidden.
        findViewById<FloatingActionButton>(R.id.fabDone).hide()
        findViewById<RecyclerView>(R.id.rvMsl).adapter = adapter
    }

    override fun onResume() {
        super.onResume()
        // Reloaded on each return, so an MSL submitted meanwhile shows as done.
        msls.clear()
        // A missing clientId extra is looked up as "". If no client or no MSL list is found, msls
        // stays empty and the empty text shows.
        RealmCenter.instance.findClientById(intent.getStringExtra("clientId") ?: "")?.availabilityMsl?.let { msls.addAll(it) }
        findViewById<TextView>(R.id.tvIsEmpty).visibility = if (msls.isEmpty()) View.VISIBLE else View.GONE
        adapter.notifyDataSetChanged()
    }

    private inner class MslAdapter : RecyclerView.Adapter<MslAdapter.ViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
            ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.availability_msl_row, parent, false))

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            holder.title.text = msls[position].name
            // done is nullable; null counts as not done.
            holder.done.visibility = if (msls[position].done == true) View.VISIBLE else View.GONE
        }

        override fun getItemCount(): Int = msls.size

        inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val title: TextView = itemView.findViewById(R.id.tvTitle)
            val done: ImageView = itemView.findViewById(R.id.ivDone)

            init {
                itemView.setOnClickListener {
                    val position = adapterPosition
                    // The position is NO_POSITION while the row has pending adapter changes not
                    // yet laid out; such clicks are ignored.
                    if (position == RecyclerView.NO_POSITION) return@setOnClickListener
                    startActivity(Intent(this@AvailabilityActivity, SubCategoryActivity::class.java).apply {
                        putExtra("clientId", intent.getStringExtra("clientId"))
                        putExtra("mslId", msls[position].id)
                    })
                }
            }
        }
    }
}
