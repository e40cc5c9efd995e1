/*
 * Lists the clients stored in Realm, filtered by the tag ids kept in Paper and by an optional
 * search term, and refreshes them from the REST service. setup runs from onActivityCreated: it
 * wires the RecyclerView, subscribes the Realm query, fetches when local data is missing, then
 * adds listeners and fetches again if the last update is more than a day old. A fetch passes the
 * server response through saveClient and the visit check on background threads, then updates the
 * UI on the main thread. The Paper key "last clients update" is both the request's since value and
 * the age check, and it is written only after a successful fetch.
 */
package com.obmemex.obmemex.ui.clientslist.clients

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import butterknife.ButterKnife

import com.obmemex.obmemex.R
import com.obmemex.obmemex.common.base.mvvm.BaseFragment
import com.obmemex.obmemex.data.daos.RealmCenter
import com.obmemex.obmemex.data.network.ServiceGenerator
import com.obmemex.obmemex.data.network.ServiceManager
import com.obmemex.obmemex.data.source.dashboard.DashboardDataSource
import com.obmemex.obmemex.model.Client
import com.obmemex.obmemex.model.Tag
import com.obmemex.obmemex.model.jobs.Job
import com.obmemex.obmemex.ui.dashboard.client.CreateClientActivity
import com.obmemex.obmemex.utils.AppUtils
import com.obmemex.obmemex.utils.FetchApis
import com.obmemex.obmemex.utils.toast

import io.paperdb.Paper
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import io.realm.Case
import io.realm.Realm
import io.realm.RealmList
import io.realm.Sort

import kotlinx.android.synthetic.main.fragment_clients.*

import java.util.concurrent.TimeUnit

class ClientsFragment : BaseFragment() {

    /**
     * The adapter holds this same list instance, and showClients refills it in place, so replacing
     * the field would leave the adapter showing a stale list.
     */
    private var clients: RealmList<Client> = RealmList()
    private var adapter = ClientsAdapter(clients)
    private var realmCenter = RealmCenter.instance
    private val fetchApis = FetchApis
    private var clientsDisposable: Disposable? = null

    /**
     * Observed only if it is non-null when initListeners runs during setup; it is assigned from
     * outside this class.
     */
    var searchTerm: MutableLiveData<String>? = null

    companion object {
        fun newInstance(): ClientsFragment {
            return ClientsFragment()
        }
    }

    override
    fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_clients, container, false)
    }

    override
    fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setup()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ButterKnife.bind(this, view)
    }

    private fun setup() {
        initViews()
        showClients()
        loadClientsIfNeeded()
        initListeners()

        // If the key was never written, the read default of 0 makes the difference equal to the
        // current epoch time, far beyond one day, so a fetch runs.
        val lastClientsUpdateTime = System.currentTimeMillis() - Paper.book().read<Number>("last clients update", 0)!!.toLong()

        if (lastClientsUpdateTime > TimeUnit.DAYS.toMillis(1))
            fetchUpdatedClients()
    }

    private fun loadClientsIfNeeded() {
        // A fetch along with forms and products is triggered when no clients are stored, or when
        // no Tag of type "area" or "client" exists.
        if (realmCenter.clientsCount < 1 || Realm.getDefaultInstance().where(Tag::class.java).equalTo("type", "area").or().equalTo("type", "client").count() < 1) {
            fetchUpdatedClients()
            fetchApis.fetchForms(activity!!)
            fetchApis.fetchProducts(activity!!)
        }
    }

    private fun initListeners() {
        refreshLayout?.setOnRefreshListener { fetchUpdatedClients() }
        searchTerm?.observe(this, Observer {
            showClients()
        })
    }

    fun addClient() {
        // The double-bang calls require that the rep and its permissions are already loaded in
        // Realm, or this throws.
        when (realmCenter.repo!!.repPermissions!!.isRepCanAddClient) {
            // Request code 99 is matched in onActivityResult, where it refreshes only on
            // RESULT_OK.
            true -> startActivityForResult(Intent(context, CreateClientActivity::class.java), 99) // create new client
            else -> toast(getString(R.string.add_client_perpession_denied), context)
        }
    }

    private fun initViews() {
        recyclerView.setHasFixedSize(true)
        recyclerView.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        recyclerView.adapter = adapter
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Code 13 refreshes whatever the result code is; code 99 refreshes only when the new
        // client was saved.
        if (requestCode == 13 || (requestCode == 99 && resultCode == Activity.RESULT_OK))
            fetchUpdatedClients()
    }

    private fun fetchUpdatedClients() {
        refreshLayout?.isRefreshing = true
        // The stored timestamp, or 0 on first run, asks only for changes since then; saveClient
        // gets true, so its pruning of absent clients is skipped for these partial updates.
        compositeDisposable.add(ServiceGenerator.get()
            .getRestService()
            .getUpdatedClients(realmCenter.repo?.id!!, Paper.book().read<Long>("last clients update") ?: 0L)
            .flatMapSingle { clients -> saveClient(true, clients) }
            .flatMapSingle { endCurrentVisitIfCurrentClientRemoved() }
            .subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ endVisit ->
                refreshLayout?.isRefreshing = false
                // The flag comes from endCurrentVisitIfCurrentClientRemoved and selects which
                // toast is shown.
                if (endVisit)
                    toast(getString(R.string.end_visit_updated), context)
                else
                    toast(getString(R.string.updated), context)

                showClients()
                // Written only on success; on failure the old value stays, so the next day check
                // or refresh asks for the same range again.
                Paper.book().write("last clients update", System.currentTimeMillis())

            }, {
                it.printStackTrace()
                refreshLayout?.isRefreshing = false
                toast(getString(R.string.internet_connection_error), context)
            }))
    }


    fun showClients() {
        val query = Realm
                .getDefaultInstance()
                .where(Client::class.java)

        // Only the map keys, which are tag ids, are used, so an entry whose value is false still
        // filters.
        val tags = Paper.book().read("selected tags for clients filter", HashMap<String, Boolean>())!!.keys.toTypedArray()

        if (tags.isNotEmpty())
            query.`in`("tags.id", tags)

        // Name and tag-text matches are joined by OR inside their own group, so a tag filter
        // still applies to both.
        if (!searchTerm?.value.isNullOrEmpty()) {
            query
                    .beginGroup()
                    .contains("name", searchTerm?.value, Case.INSENSITIVE)
                    .or()
                    .contains("tags.tag", searchTerm?.value, Case.INSENSITIVE)
                    .endGroup()
        }
        // Each call replaces the previous subscription, so only the latest result feeds the list.
        clientsDisposable?.let { compositeDisposable.remove(it) }
        // The newest updatedAt comes first; asFlowable emits again whenever the results change, so
        // rows saved by saveClient reach the list without another call.
        clientsDisposable =
                query
                        .findAll()
                        .sort("updatedAt", Sort.DESCENDING)
                        .asFlowable()
                        .subscribe { clientList ->
                            clients.clear()
                            clients.addAll(clientList)
                            adapter.notifyDataSetChanged()
                        }
        compositeDisposable.add(clientsDisposable!!)
    }

    private fun endCurrentVisitIfCurrentClientRemoved(): Single<Boolean> {
        return Single.create { emitter ->
            val realm = Realm.getDefaultInstance()
            // The lookup runs on whatever thread the upstream emits on, here after saveClient has
            // written the new data.
            val realmService = RealmCenter.getInstance(realm)
            // If the client of the ongoing visit disappeared in the update, the visit is ended
            // without feedback and the emitted true drives a different toast.
            if (realmService.haveCurrentVisit()
                    && realmService.findClientById(realmService.currentVisit?.clientId!!) == null) {
                // The visit is closed with the device battery level and no feedback option.
                val dashboard = DashboardDataSource()
                dashboard.endVisit(batteryLevel = AppUtils.getBatteryLevel(context), feedbackOptionId = null)
                emitter.onSuccess(true)
            } else
                emitter.onSuccess(false)
        }
    }

    /**
     * With isNewApi false, any stored client whose id is absent from the given list is deleted, so
     * only a complete list should be passed that way.
     */
    private fun saveClient(isNewApi: Boolean, clients: RealmList<Client>): Single<RealmList<Client>> {
        // An empty update skips all Realm work, including the pruning, and passes the
        // list through unchanged.
        if (clients.size == 0)
            return Single.just(clients)
        return Single.create<RealmList<Client>> { emitter ->
            val bgRealm = Realm.getDefaultInstance()
            // Ids of jobs already marked done locally are collected before the writes, because the
            // server copies would otherwise overwrite that flag.
            val done = bgRealm.where(Job::class.java).equalTo("done", true).findAll()?.map { it.id }

            clients.forEach { client ->
                client.availabilityMsl?.forEach { msl ->
                    msl.productIds?.forEach {
                        // Each product id is stamped with its parent msl id on the unmanaged
                        // objects before they are persisted.
                        it.mslId = msl.id
                    }
                }
            }
            bgRealm.executeTransaction { realm ->
                clients.forEach { client ->
                    val allJobs: ArrayList<Job> = ArrayList()
                    client.jobCategory?.forEach { category ->
                        val jobs = category.jobs ?: RealmList()
                        allJobs.addAll(jobs)
                    }
                    // For example, if local job 5 is done and the incoming job 5 has done false,
                    // it is set true before the upsert.
                    allJobs.forEach { job ->
                        if (done!!.contains(job.id)) {
                            job.done = true
                        }
                    }
                    realm.copyToRealmOrUpdate(client)
                }
                realm.copyToRealmOrUpdate(clients)
            }
            bgRealm.executeTransaction { realm ->
                realm.copyToRealmOrUpdate(clients)
            }
            if (!isNewApi)
                // For example, with stored ids 1, 2 and 3 and an incoming list of 1 and 3, client
                // 2 is deleted.
                bgRealm.executeTransaction { realm ->
                    realm.where(Client::class.java)
                            .not()
                            .`in`(
                                    "id",
                                    clients
                                            .map { it.id }
                                            .toTypedArray()
                            )
                            .findAll()
                            .deleteAllFromRealm()
                }

            // The Realm is closed before emitting, and the emitted value is the same list that was
            // passed in.
            bgRealm.close()
            emitter.onSuccess(clients)

        }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }
}
