/*
 * Shows a review list of one audit cart, passed in as a JSON string under the "audit" argument.
 * newInstance stores that string, onCreate parses it with Gson, and onActivityCreated attaches the
 * adapter and fills the shared row list once.
 */
package com.obmemex.obmemex.ui.nav.timeline.audit

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.obmemex.obmemex.R
import com.obmemex.obmemex.common.base.mvvm.BaseFragment
import com.obmemex.obmemex.model.audit.AuditCartResponse
import java.util.ArrayList

class AuditReview  : BaseFragment(){

    private var auditCartResponse: AuditCartResponse? = null
    /**
     * Passed by reference to the adapter, so rows added here are the rows it displays.
     */
    private val inventories = ArrayList<AuditAdapter.GetInventories>()
    private var adapter:AuditAdapter = AuditAdapter(inventories)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val gson = Gson()
        // The !! requires the arguments that newInstance sets, so the fragment must be created
        // through it.
        auditCartResponse = gson.fromJson(arguments!!.getString("audit", null), AuditCartResponse::class.java)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        view!!.findViewById<RecyclerView>(R.id.rvAuditReview)?.adapter = this.adapter
        // The list lives as long as the fragment instance, so when the view is recreated the rows
        // are kept and not added twice.
        if (inventories.isEmpty()) {
            fetchData()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_audits_review, container, false)
    }


    companion object {
        fun newInstance(audit: String):AuditReview  {
            val fragment = AuditReview()
            val args = Bundle()
            args.putString("audit" , audit)
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Flattens the audits into rows: two audits holding 3 and 2 inventories give 5 rows. If
     * parsing produced no response, nothing is added.
     */
    private fun fetchData() {

        auditCartResponse?.audits?.forEach { audits ->
            audits.inventories.forEach { inventory ->
                inventories.add(AuditAdapter.GetInventories(audits.productName , inventory))
            }
        }
        this.adapter.notifyDataSetChanged()
    }


}
