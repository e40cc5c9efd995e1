/*
 * Lists the forms that apply to the current visit's client and opens the tapped one in
 * FormFragment on top of this list. Forms are read from Realm, filtered by the client's tags plus
 * untagged forms. The list is a live subscription, so when fetchForms saves downloaded forms the
 * list refills by itself. A fetch runs on pull-to-refresh or whenever the local query comes back
 * empty. setup runs initUi, initListeners and then fillUi, so the adapter and listeners are in
 * place before any data arrives.
 */
package com.obmemex.obmemex.ui.dashboard.visit.form

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.obmemex.obmemex.R
import com.obmemex.obmemex.common.base.mvvm.BaseFragment
import com.obmemex.obmemex.data.daos.RealmCenter
import com.obmemex.obmemex.data.network.ServiceGenerator
import com.obmemex.obmemex.data.network.ServiceManager
import com.obmemex.obmemex.model.Client
import com.obmemex.obmemex.model.RealmString
import com.obmemex.obmemex.model.form.Form
import com.obmemex.obmemex.model.form.FormItem
import com.obmemex.obmemex.ui.dashboard.audit.form.FormsAdapter
import com.obmemex.obmemex.utils.toast
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import io.realm.Realm
import io.realm.RealmList
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.io.IOException

class PickFormFragment : BaseFragment() {

    private lateinit var client: Client
    private var realmCenter: RealmCenter = RealmCenter.instance
    /**
     * The same RealmList instance is handed to the adapter, so it is cleared and refilled in place
     * rather than reassigned.
     */
    private var forms: RealmList<Form> = RealmList()
    private var formsAdapter: FormsAdapter = FormsAdapter(forms)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_pick_form, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setup()
    }

    private fun setup() {
        // A re-created instance has no client set, so it is taken from the current visit.
        if (!::client.isInitialized) {
            // The client is set only when a current visit exists, it has a clientId, and that
            // client is found; otherwise the field stays uninitialized.
            RealmCenter.instance.currentVisit?.clientId?.let { RealmCenter.instance.findClientById(it) }?.let { client = it }
        }
        initUi()
        initListeners()
        fillUi()
    }

    private fun initListeners() {
        requireView().findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener {
            activity!!.onBackPressed()
        }
        // Taps are ignored while a refresh spinner is showing.
        formsAdapter.interactionListener = { position ->
            if (!requireView().findViewById<SwipeRefreshLayout>(R.id.refreshLayout).isRefreshing) {
                // The form is added with a back-stack entry, so Back returns to this list. This
                // fragment's own arguments (jobId, jobCategoryId) are passed on unchanged.
                fragmentManager?.beginTransaction()?.add(R.id.root, FormFragment.newInstance(forms[position]!!, client).apply {
                    arguments = this@PickFormFragment.arguments }
                )
                    ?.addToBackStack(null)?.commit()

            }
        }
        requireView().findViewById<SwipeRefreshLayout>(R.id.refreshLayout).setOnRefreshListener {
            fetchForms()
        }


    }

    private fun initUi() {
        requireView().findViewById<Toolbar>(R.id.toolbar).setNavigationIcon(R.drawable.ic_arrow_back_white_24dp)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).setHasFixedSize(true)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).addItemDecoration(HorizontalDividerItemDecoration.Builder(context!!)
                .color(Color.parseColor("#DCDCDC"))
                .sizeResId(R.dimen.divider)
                .build())
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = formsAdapter
    }

    private fun fillUi() {
        loadForms()
    }

    private fun loadForms() {

        val realmResult = Realm.getDefaultInstance().where(Form::class.java)

        // A form matches if any string in assignedTags equals one of the client's tag ids, or if
        // assignedTags is empty. For example, with client tags [a, b], forms tagged ["b"] and []
        // match, but a form tagged ["c"] does not.
        realmResult.`in`("assignedTags.string", RealmCenter.instance.findClientById((RealmCenter.instance.currentVisit?.clientId)!!)?.tags?.map { it.id }?.toTypedArray())
                .or()
                .isEmpty("assignedTags")
        // The Flowable emits the current results at once and again after each change to stored
        // forms. Each emission replaces the whole list.
        compositeDisposable.add(realmResult.findAll().asFlowable().subscribe(Consumer {
            forms.clear()
            forms.addAll(it)
            formsAdapter.notifyDataSetChanged()
            // An empty local result starts a network fetch, whose save then triggers a fresh
            // emission here.
            if (forms.isEmpty()) {
                fetchForms()
            }
        }))
    }

    private fun fetchForms() {
        // The spinner is turned off at the end of both the success handler and the error handler.
        requireView().findViewById<SwipeRefreshLayout>(R.id.refreshLayout).setRefreshing(true)
        // Query is built here but not passed to the request below
        var orQuery = JSONObject()
        try {
            var assignRepQuery = JSONObject().put("\$in",
                    JSONArray().put(realmCenter.repo!!.id))
            orQuery = orQuery.put("\$or",
                    JSONArray()
                            .put(JSONObject()
                                    .put("assignRep", assignRepQuery))
                            .put(JSONObject().put("assignRep", JSONArray())))
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        // Work runs on the IO scheduler and results arrive on the main thread, where the handlers
        // update views.
        compositeDisposable.add(ServiceGenerator.get().getRestService().getForms()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ responseBody ->
                    try {
                        // The body is read as a JSON array of forms, each expected to have name,
                        // _id, fields and clientTag.
                        val obj = JSONArray(responseBody.string())
                        val forms = RealmList<Form>()
                        var i = 0
                        while (i < obj.length()) {
                            val jsonObject = obj.getJSONObject(i)
                            // A missing key makes getJSONArray or getString throw JSONException.
                            // That leaves the loop, so none of the batch is saved.
                            val fields = jsonObject.getJSONArray("fields")
                            val clientTag = jsonObject.getJSONArray("clientTag")
                            val form = Form().apply {
                                name = jsonObject.getString("name")
                                id = jsonObject.getString("_id")
                            }
                            val formItems = RealmList<FormItem>()
                            var j = 0
                            while (j < fields.length()) {
                                val field = fields.getJSONObject(j)
                                val formItem = FormItem().apply {
                                    key = field.getString("key")
                                    name = field.getString("name")
                                    type = field.getString("type")
                                }
                                val options = RealmList<RealmString>()
                                // "options" is optional; fields without it keep FormItem's default
                                // options.
                                if (field.has("options")) {
                                    val optionsJsonArray = field.getJSONArray("options")
                                    var internalJ = 0
                                    while (internalJ < optionsJsonArray.length()) {
                                        options.add(RealmString(optionsJsonArray.getString(internalJ)))
                                        ++internalJ
                                    }
                                    formItem.options = options
                                }
                                formItems.add(formItem)
                                ++j
                            }
                            form.items = formItems
                            val tags = RealmList<RealmString>()
                            var j2 = 0
                            // clientTag strings become assignedTags, the values that loadForms'
                            // "assignedTags.string" filter matches against.
                            while (j2 < clientTag.length()) {
                                tags.add(RealmString(clientTag.getString(j2)))
                                ++j2
                            }
                            form.assignedTags = tags
                            forms.add(form)
                            ++i
                        }

                        val realm = Realm.getDefaultInstance()
                        // Saving to Realm is what updates the visible list, through the
                        // subscription in loadForms.
                        RealmCenter.getInstance(realm).saveForms(forms)
                    } catch (e: IOException) {
                        e.printStackTrace()
                        requireView().findViewById<SwipeRefreshLayout>(R.id.refreshLayout).setRefreshing(false)
                    } catch (e: JSONException) {
                        e.printStackTrace()
                        requireView().findViewById<SwipeRefreshLayout>(R.id.refreshLayout).setRefreshing(false)
                    }

                    requireView().findViewById<SwipeRefreshLayout>(R.id.refreshLayout).setRefreshing(false)
                }) {
                    // Nothing is done once the fragment is detached, because requireView would
                    // throw.
                    if (!isAdded) return@subscribe
                    requireView().findViewById<SwipeRefreshLayout>(R.id.refreshLayout).setRefreshing(false)
                    "not successful".toast(context)
                })
    }

    companion object {

        /**
         * The client is stored in a field rather than in arguments, so a re-created instance loses
         * it; setup then restores it from the current visit.
         */
        fun newInstance(client: Client): PickFormFragment = PickFormFragment().apply {
            this.client = client
        }
    }
}
