/*
 * Shows stored clients whose name contains the search box text, ignoring case, and passes the
 * picked client's id to a callback set by the caller. onCreateView inflates the layout, builds the
 * adapter over a shared client list, binds the views, hooks up the search box and runs the first
 * query. Each text change runs the query again and copies its results into the same list the
 * adapter reads.
 */
package com.obmemex.obmemex.ui.sales.returns.ui.dialogs

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.obmemex.obmemex.R
import com.obmemex.obmemex.common.base.mvvm.BaseDialog
import com.obmemex.obmemex.model.Client
import com.obmemex.obmemex.ui.sales.returns.ui.adapters.PickClientDialogAdapter

import io.reactivex.disposables.Disposable
import io.realm.Case
import io.realm.Realm
import io.realm.RealmList

class PickClientDialog : BaseDialog() {
    private lateinit var rootView: View
    private lateinit var recyclerView: RecyclerView
    private lateinit var search: EditText
    private lateinit var adapter: PickClientDialogAdapter
    /**
     * The adapter and the query subscription share this list, which is cleared and refilled in
     * place so the adapter keeps its reference.
     */
    private var clients = RealmList<Client?>()
    private var clientsDisposable: Disposable? = null
    private lateinit var listener: ((String) -> Unit)
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        rootView = inflater.inflate(R.layout.pick_client_dialog, container, false)
        // initAdapters must run before initViews, which attaches the adapter, and initViews before
        // initListeners and showClients, which read search.
        initAdapters()
        initViews()
        initListeners()
        showClients()
        return rootView
    }

    private fun initAdapters() {
        adapter = PickClientDialogAdapter(clients)
        // Here it is a position in clients; a null entry or null id throws on the force-unwrap.
        adapter.onPickClient = {
            listener.invoke(clients[it]?.id!!)
        }
    }

    private fun initListeners() {
        search.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                showClients()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })
    }

    private fun showClients() {
        // Each search replaces the earlier query, so only the latest one refills the list.
        clientsDisposable?.let { compositeDisposable.remove(it) }
        clientsDisposable =
            Realm.getDefaultInstance().where(
                Client::class.java
            ).contains("name", search.text.toString(), Case.INSENSITIVE).findAll().asFlowable()
                .subscribe {
                    // Clearing before adding makes each emission replace the earlier results
                    // instead of appending to them.
                    clients.clear()
                    clients.addAll(it)
                    adapter.notifyDataSetChanged()
                }
        // Adding the disposable here lets the next search remove it.
        compositeDisposable.add(clientsDisposable!!)
    }

    private fun initViews() {
        // The view ids come from the repzopro resources, the layout from the obmemex ones
        recyclerView = rootView.findViewById(com.obmemex.repzopro.R.id.recyclerView)
        search = rootView.findViewById(com.obmemex.repzopro.R.id.search)
        recyclerView.setHasFixedSize(true)
        recyclerView.layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
        recyclerView.adapter = adapter
    }

    /**
     * Must be called before a client is picked, since reading an unset lateinit listener throws.
     */
    fun setOnPickClientListener(listener: ((String) -> Unit)) {
        this.listener = listener
    }
}
