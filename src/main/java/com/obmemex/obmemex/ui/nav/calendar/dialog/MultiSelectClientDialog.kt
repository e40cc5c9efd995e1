/*
 * Shows a bottom sheet where the user ticks clients from the default Realm and hands their ids
 * back through a callback. After ButterKnife binds the views, init attaches the adapter, runs the
 * first query and registers this dialog for row clicks. Every query result is copied into one
 * RealmList shared with the adapter, so row clicks, select-all and submit all work on the same
 * objects. The tag filter is kept in Paper storage, so it persists between openings.
 */
package com.obmemex.obmemex.ui.nav.calendar.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatEditText
import androidx.recyclerview.widget.RecyclerView
import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick
import butterknife.OnTextChanged
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.obmemex.obmemex.R
import com.obmemex.obmemex.model.Client
import com.obmemex.obmemex.ui.dashboard.filter.FilterClientsByTagsDialog
import com.obmemex.obmemex.utils.LocationProvider
import io.paperdb.Paper
import io.reactivex.disposables.Disposable
import io.realm.Case
import io.realm.Realm
import io.realm.RealmList

class MultiSelectClientDialog : BottomSheetDialogFragment(),
    MultiSelectDialogAdapter.ItemClickListener {

    /**
     * Receives the ids of checked clients on submit; while null, submit only dismisses.
     */
    var getClients: ((ArrayList<String>) -> Unit)? = null

    @BindView(R.id.cbSelectAll)
    lateinit var cbSelectAll: AppCompatCheckBox

    @BindView(R.id.etSearch)
    lateinit var etSearch: AppCompatEditText

    @BindView(R.id.rvMultiSelectClientDialog)
    lateinit var rvMultiSelectClientDialog: RecyclerView
    /**
     * The adapter holds this same list instance, so it is only cleared and refilled in place,
     * never reassigned.
     */
    private var clients: RealmList<Client> = RealmList()
    private var adapter = MultiSelectDialogAdapter(clients)
    private var clientsSubscription: Disposable? = null


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.multi_select_dialog, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Views must be bound before init, since the query reads etSearch.
        ButterKnife.bind(this, view)
        init()


    }

    private fun init() {
        initViews()
        showClients()
        adapter.setClickListener(this)

    }

    @OnTextChanged(R.id.etSearch)
    fun doSearch() {
        showClients()
    }

    @OnClick(R.id.cbSelectAll)
    fun doSelectAllClick() {
        // If every row is checked, all become unchecked, otherwise all become checked; an empty
        // list counts as all checked, so the box is just cleared.
        if (adapter.getClients().all { it.isChecked }) {
            for (client in adapter.getClients()) {
                client.isChecked = false
            }
            cbSelectAll.isChecked = false

        } else {
            for (client in adapter.getClients()) {
                client.isChecked = true
            }
            cbSelectAll.isChecked = true


        }
        adapter.notifyDataSetChanged()

    }

    @OnClick(R.id.ivFilter)
    fun doFilterClick() {
        val filterClientsByTagsDialog = FilterClientsByTagsDialog()
        val bundle = Bundle()
        // The keys of the stored tag map are passed as the preselected tags.
        bundle.putStringArray(
            "selectedTags",
            Paper.book().read("selected tags for clients filter", hashMapOf<String, Boolean>())!!.keys.toTypedArray()
        )
        bundle.putStringArray("selectedTypes", arrayOf("area"))
        filterClientsByTagsDialog.arguments = bundle
        // The picked map replaces the stored one under the key showClients reads, then the list is
        // queried again.
        filterClientsByTagsDialog.setOnPickProductListener {
            Paper.book().write("selected tags for clients filter", it)
            this.showClients()
        }
        filterClientsByTagsDialog.show(fragmentManager!!, "")
    }

    @OnClick(R.id.btMultiSelectSubmitClients)
    fun doSubmitClick() {
        if (getClients != null) {
            // Reads the shared list, so both row toggles and select-all decide what is returned.
            val selectedClients = clients.filter { it.isChecked }
            getClients?.invoke(ArrayList(selectedClients.map { it.id }))
        }
        this.dismiss()
    }

    private fun showClients() {


        val query = Realm.getDefaultInstance().where(Client::class.java)

        val selectedTagsIds =
            Paper.book().read("selected tags for clients filter", hashMapOf<String, Boolean>())!!

        if (selectedTagsIds.keys.toTypedArray().isNotEmpty()) {
            // Keeps clients having a tag whose id is among the stored keys; the map's Boolean
            // values are not consulted, and an empty map means no tag filter.
            query.`in`("tags.id", selectedTagsIds.keys.toTypedArray())
        }

        if (etSearch.text.toString().isNotEmpty()) {
            // A non-empty search must also hold: the name or any tag text contains it, ignoring
            // case, so "ab" matches a client named "Gabe".
            query.beginGroup()
                .contains("name", etSearch.text.toString(), Case.INSENSITIVE)
                .or()

                .contains("tags.tag", etSearch.text.toString(), Case.INSENSITIVE)
                .endGroup()
        }



        // Each call replaces the earlier subscription, so only the latest query keeps listening.
        clientsSubscription?.let { LocationProvider.compositeDisposable.remove(it) }
        val subscription =
            query.findAll().asFlowable()
                .subscribe { result ->
                    clients.clear()
                    // Each Realm emission replaces the shared list's contents and redraws the
                    // whole adapter.
                    clients.addAll(result)

                    adapter.notifyDataSetChanged()

                }
        clientsSubscription = subscription
        LocationProvider.compositeDisposable.addAll(subscription)

    }


    private fun initViews() {
        rvMultiSelectClientDialog.adapter = adapter

    }

    override fun onDestroyView() {
        // CompositeDisposable.remove also disposes the subscription, so no update reaches the
        // destroyed list view.
        clientsSubscription?.let { LocationProvider.compositeDisposable.remove(it) }
        clientsSubscription = null
        super.onDestroyView()
    }

    override fun onItemClick(view: View, layoutPosition: Int) {
        // Flips the clicked row's check state and redraws only that row.
        clients[layoutPosition]?.isChecked = !clients[layoutPosition]!!.isChecked
        adapter.notifyItemChanged(layoutPosition)
    }


}
