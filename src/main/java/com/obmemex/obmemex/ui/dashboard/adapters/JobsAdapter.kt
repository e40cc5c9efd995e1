/*
 * Shows job categories as expandable parent rows, with each category's jobs as child rows, over a
 * RealmList given to the library adapter. A child row is bound only while RealmCenter reports a
 * current visit. Each job row shows a type label, a description and a status icon. A tap on a job
 * row is reported through onItemClickListener. That listener is lateinit, so it must be assigned
 * before any job row is tapped, or the tap throws UninitializedPropertyAccessException.
 */
package com.obmemex.obmemex.ui.dashboard.adapters

import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.Toast
import android.widget.TextView
import com.github.huajianjiang.expandablerecyclerview.widget.ChildViewHolder
import com.github.huajianjiang.expandablerecyclerview.widget.ExpandableAdapter
import com.github.huajianjiang.expandablerecyclerview.widget.ParentViewHolder
import com.obmemex.obmemex.R
import com.obmemex.obmemex.data.daos.RealmCenter
import com.obmemex.obmemex.model.jobs.Job
import com.obmemex.obmemex.model.jobs.JobCategory
import com.obmemex.obmemex.utils.toast
import io.realm.RealmList

class JobsAdapter(catogories: RealmList<JobCategory>) :
    ExpandableAdapter<JobsAdapter.CategoryViewHolder, JobsAdapter.JobViewHolder, JobCategory, Job>(
        catogories
    ) {


    /**
     * The first Boolean is true for the last job in its category. The second is true for the first
     * job, or for an undone job whose predecessor is done. For example, with jobs [done, undone,
     * undone], a tap on index 1 sends (false, true) and a tap on index 2 sends (true, false).
     */
    lateinit var onItemClickListener: (Job, JobCategory, (Boolean), (Boolean)) -> Unit

    override fun onCreateParentViewHolder(parent: ViewGroup?, parentType: Int): CategoryViewHolder {
        return CategoryViewHolder(
            LayoutInflater.from(parent?.context).inflate(
                R.layout.job_category_row,
                parent,
                false
            )
        )
    }

    override fun onBindParentViewHolder(pvh: CategoryViewHolder?, parentPosition: Int) {
        // Any IllegalStateException raised while binding is swallowed, and the row keeps its
        // previous content.
        try {
            if (pvh != null) {
                pvh.bindView(getParent(parentPosition)!!)
                 pvh.bindView(getParent(parentPosition)!!)

            } else {
                "null".toast(pvh?.itemView?.context)
                notifyAllChanged()
            }
        }  catch (e :IllegalStateException){

        }
    }

    override fun onBindChildViewHolder(cvh: JobViewHolder?, parentPosition: Int, childPosition: Int) {
        // Without a current visit, the holder is left unbound, so a recycled row keeps the job it
        // showed before.
        if (RealmCenter.instance.haveCurrentVisit()) {
            cvh?.bindItem(getChild(parentPosition, childPosition)!!)
        }
    }

    override fun onCreateChildViewHolder(child: ViewGroup?, childType: Int): JobViewHolder {
        return JobViewHolder(
            LayoutInflater.from(child?.context).inflate(
                R.layout.job_row,
                child,
                false
            )
        )
    }


    inner class CategoryViewHolder(itemView: View) : ParentViewHolder<JobCategory>(itemView) {
        var name: TextView


        init {
            // This looks the view up through the com.obmemex.repzopro R class rather than the
            // imported one, so the layout must carry that id.
            name = itemView.findViewById<TextView>(com.obmemex.repzopro.R.id.name)!!
        }

        fun bindView(category: JobCategory) {
            name.text = Html.fromHtml(category.name.toString())
        }

    }


    /**
     * Declared inner so that bindItem can reach the adapter's onItemClickListener and parents.
     */
    inner class JobViewHolder(itemView: View) : ChildViewHolder<Job>(itemView) {

        internal var type: TextView
        private var achived: ImageView
        internal var description: TextView


        init {
            type = itemView.findViewById(R.id.type)
            description = itemView.findViewById(R.id.descreption)
            achived = itemView.findViewById(R.id.achieved)
        }

        fun bindItem(job: Job) {
            // A type not matched here gets the unknown label.
            type.text = when (job.type) {
                Job.TYPE_TASK -> itemView.context.getString(R.string.before_after)
                Job.TYPE_PHOTO -> itemView.context.getString(R.string.photo)
                Job.TYPE_NOTE -> itemView.context.getString(R.string.note)
                Job.TYPE_FORM -> itemView.context.getString(R.string.form)
                Job.TYPE_AUDIT -> itemView.context.getString(R.string.audit)
                Job.TYPE_AVAILABILITY -> itemView.context.getString(R.string.availability)
                Job.TYPE_SHELFSHARE -> itemView.context.getString(R.string.shelfshare)
                Job.TYPE_SECONDARY -> itemView.context.getString(R.string.secondary)
                Job.TYPE_CHECKOUT -> itemView.context.getString(R.string.checkout)
                else -> itemView.context.getString(R.string.unknown)
            }
            description.text = job.description

            // An undone optional job shows no icon. A done job shows the green check, and an
            // undone required job shows the outline error icon.
            achived.visibility = if (job.done || job.isRequired) View.VISIBLE else View.GONE
            achived.setImageResource(if (job.done) R.drawable.ic_check_circle_green_24dp else R.drawable.ic_error_outline_black_24dp)
            achived.setOnClickListener {
                // The icon is hidden for undone optional jobs, so "Job is required" only appears
                // for undone required jobs.
                Toast.makeText(
                    itemView.context,
                    if (job.done || !job.isRequired)
                        "Job is done"
                    else
                        "Job is required",
                    Toast.LENGTH_SHORT
                ).show()
            }

            itemView.setOnClickListener {
                // parentPosition and childPosition are read when the tap happens, not when the row
                // was bound.
                onItemClickListener.invoke(
                    job,
                    parents[parentPosition],
                    childPosition == (parents[parentPosition] as JobCategory).children.size - 1,
                    childPosition == 0 || (!job.done && ((parents[parentPosition] as JobCategory).children[childPosition-1] as Job).done)
                )

            }
           // A disabled view does not run its click listener, so taps on done jobs never reach
           // onItemClickListener.
           itemView.isEnabled = !job.done
        }


    }
}
