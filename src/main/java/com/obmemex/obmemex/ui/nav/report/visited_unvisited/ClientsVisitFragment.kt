/*
 * Lists two sets of client names, visited and not visited, each under a title with its count.
 */
package com.obmemex.obmemex.ui.nav.report.visited_unvisited

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import com.obmemex.obmemex.R
import com.obmemex.obmemex.common.base.mvvm.BaseFragment
import kotlinx.android.synthetic.main.fragment_clients_visit.*

/**
 * The names of the clients visited and not visited in the report's period, from the arguments
 * "visitedClients" and "unvisitedClients" that ReportFragment puts.
 */
class ClientsVisitFragment : BaseFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_clients_visit, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A missing argument gives an empty list, so the title shows a count of 0 and the list
        // below it stays empty.
        val visited = arguments?.getStringArrayList("visitedClients") ?: arrayListOf()
        val unvisited = arguments?.getStringArrayList("unvisitedClients") ?: arrayListOf()

        toolbar.setNavigationOnClickListener { onBackPressed() }
        // The count is the size of the same list the adapter shows, so it matches the rows below
        // it.
        visitedTitle.text = getString(R.string.visited_clients_count, visited.size)
        // Each name is shown in the platform's plain one-line row, in the order the argument
        // gives.
        visitedList.adapter = ArrayAdapter(requireContext(), android.R.layout.simple_list_item_1, visited)
        unvisitedTitle.text = getString(R.string.unvisited_clients_count, unvisited.size)
        unvisitedList.adapter = ArrayAdapter(requireContext(), android.R.layout.simple_list_item_1, unvisited)
    }

    companion object {
        /**
         * No arguments are put here, so the caller must set "visitedClients" and
         * "unvisitedClients" on the returned fragment.
         */
        @JvmStatic
        fun newInstance(): ClientsVisitFragment = ClientsVisitFragment()
    }
}
