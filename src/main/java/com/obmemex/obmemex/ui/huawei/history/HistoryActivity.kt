/*
 * Shows the current rep's form results from the Firestore "form_result" collection as a list,
 * newest first by activityTime, with a toolbar search that filters that list. onCreate sets up the
 * toolbar and registers a snapshot listener, and each snapshot builds a new adapter. The listener
 * registration is kept so that onDestroy can remove it. The search view is created in
 * onCreateOptionsMenu, and the back key collapses it before leaving the screen.
 */
package com.obmemex.obmemex.ui.huawei.history

import android.app.SearchManager
import android.content.Context
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ProgressBar

import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import butterknife.ButterKnife

import com.google.firebase.firestore.EventListener
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.FirebaseFirestoreException
import com.google.firebase.firestore.ListenerRegistration
import com.google.firebase.firestore.QuerySnapshot
import com.obmemex.obmemex.R
import com.obmemex.obmemex.common.base.mvvm.BaseActivity
import com.obmemex.obmemex.data.daos.RealmCenter
import com.obmemex.obmemex.model.huawei.HistoryModel

import io.realm.Realm

class HistoryActivity : BaseActivity() {
    private var searchView: SearchView? = null
    private var adapter: HistoryAdapter? = null

    private val db = FirebaseFirestore.getInstance()
    private val formResult = db.collection("form_result")
    private var historyModels: MutableList<HistoryModel>? = null
    /**
     * Handle for the snapshot listener, kept so that onDestroy can stop updates once the activity
     * is gone.
     */
    private var historyRegistration: ListenerRegistration? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_history_activty)
        ButterKnife.bind(this)
        // Set the toolbar
        var toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar?.title = getString(R.string.service_form_hui)
        // Installing the toolbar as the action bar is what makes onCreateOptionsMenu place the
        // search item in it.
        setSupportActionBar(findViewById(R.id.toolbar))
        setUpRecyclerView()
    }

    private fun setUpRecyclerView() {
        // The query matches documents whose repIdentifier equals the identifier of the repo held
        // by RealmCenter. The listener fires once with the current results and again after every
        // change.
        historyRegistration = formResult.whereEqualTo("repIdentifier",RealmCenter.getInstance(Realm.getDefaultInstance()).repo?.identifier).addSnapshotListener(
            object :EventListener<QuerySnapshot> {
                override fun onEvent(snapshots: QuerySnapshot?, e: FirebaseFirestoreException?) {
                    // On an error nothing happens, so the progress bar stays visible and the list
                    // keeps whatever it last showed.
                    if (e==null)
                    {
                        findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
                        // The results are sorted newest first by activityTime. If snapshots is
                        // null, historyModels becomes null and the adapter is built with null.
                        historyModels=snapshots?.toObjects(HistoryModel::class.java)?.sortedByDescending { it.activityTime }?.toMutableList()
                        // Each snapshot replaces the adapter instead of updating it, so the
                        // RecyclerView is rewired below on every event.
                        adapter= HistoryAdapter(historyModels)
                        findViewById<RecyclerView>(R.id.rvHistory)?.setHasFixedSize(true)
                        findViewById<RecyclerView>(R.id.rvHistory)?.layoutManager= LinearLayoutManager(this@HistoryActivity)
                        findViewById<RecyclerView>(R.id.rvHistory)?.adapter =adapter
                        adapter?.notifyDataSetChanged()
                    }
                }

            }
        )
    }

    override fun onDestroy() {
        historyRegistration?.remove()
        historyRegistration = null
        super.onDestroy()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.search, menu)
        val searchManager = getSystemService(Context.SEARCH_SERVICE) as SearchManager
        val searchItem = menu.findItem(com.obmemex.repzopro.R.id.search)
        searchView = searchItem.actionView as SearchView

        searchView?.apply {
            setSearchableInfo(searchManager.getSearchableInfo(componentName))
            // Int.MAX_VALUE lets the expanded search field use the full toolbar width.
            maxWidth = Int.MAX_VALUE
            // listening to search query text change
            setOnQueryTextListener(object : SearchView.OnQueryTextListener {
                override fun onQueryTextChange(query: String): Boolean {
                    // Every keystroke is sent to the adapter's filter. Before the first snapshot
                    // the adapter is null and the query is ignored. Returning false leaves the
                    // default SearchView handling in place.
                    adapter?.filter?.filter(query)
                    return false
                }

                override fun onQueryTextSubmit(query: String): Boolean {
                    return false
                }
            })
        }

        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // The search item is consumed here because the SearchView expands itself.
            com.obmemex.repzopro.R.id.search -> true
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onBackPressed() {
        // An expanded search view is collapsed first, so back closes the search before it closes
        // the activity.
        if (!searchView?.isIconified!!) {
            searchView?.isIconified = true
            return
        }

        super.onBackPressed()
    }
}
