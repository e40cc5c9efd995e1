/*
 * Pulls products and forms from the REST service, stores them in Realm and reports each outcome
 * with a toast on the given activity. fetchProducts chains the network call into saveProducts,
 * which writes on an io thread and then stamps the sales-data update time. fetchForms parses a raw
 * JSON body by hand into Form, FormItem and RealmString objects before saving them. Both network
 * subscriptions are added to LocationProvider's shared CompositeDisposable, so clearing that
 * container also cancels any fetch still in flight.
 */
package com.obmemex.obmemex.utils

import android.annotation.SuppressLint
import android.app.Activity
import com.obmemex.obmemex.R
import com.obmemex.obmemex.data.daos.RealmCenter
import com.obmemex.obmemex.data.network.ServiceGenerator
import com.obmemex.obmemex.data.network.ServiceManager
import com.obmemex.obmemex.model.RealmString
import com.obmemex.obmemex.model.form.Form
import com.obmemex.obmemex.model.form.FormItem
import com.obmemex.obmemex.model.invoice.Product
import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.realm.Realm
import io.realm.RealmList
import okhttp3.ResponseBody
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.io.IOException

object FetchApis {
    /**
     * Shared RealmCenter whose repo is read at the start of fetchForms; the !! there throws if
     * repo is null, before any request is made.
     */
    val r: RealmCenter = RealmCenter.instance

    @SuppressLint("CheckResult")
    fun fetchProducts(activity: Activity) {
        // The product list arrives on the main thread after observeOn, and flatMapCompletable then
        // waits for saveProducts to finish. The success toast therefore appears only once the
        // Realm write and the timestamp are done, while a network or save error both lead to the
        // generic error toast.
        LocationProvider.compositeDisposable.add(
            ServiceGenerator.get().getRestService().getProducts()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMapCompletable { productRealmList -> saveProducts(productRealmList, activity) }
                .subscribe(
                    {
                        toast(
                            "Successful fetch products", activity
                        )
                    })
                    { toast(activity.getString(R.string.something_wrong), activity) }
        )

    }

    @SuppressLint("CheckResult")
    fun saveProducts(
        newProducts: RealmList<Product>,
        activity: Activity
    ): Completable {
        // RxJava passes anything thrown inside create, such as a failed transaction, to onError,
        // so the timestamp below is skipped and the caller's error handler runs.
        return Completable.create {
            // copyToRealmOrUpdate replaces products with matching primary keys instead of failing
            // on duplicates. The Realm instance opened here is closed once the transaction ends.
            Realm.getDefaultInstance().use { instance ->
                instance.executeTransaction { realm ->
                    realm.copyToRealmOrUpdate(
                        newProducts
                    )
                }
            }
            // Reached only after the transaction has committed, so the stored time is written only
            // for a save that took place.
            AppUtils.setSalesDataLastUpdate(activity, System.currentTimeMillis())
            it.onComplete()

        }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

    }


    @SuppressLint("CheckResult")
    fun fetchForms(activity: Activity) {
        val where = JSONObject()
        try {
            where.put(
                "\$or",
                JSONArray()
                    .put(JSONObject().put("assignRep", JSONObject().put("\$in", JSONArray().put(r.repo!!.id))))
                    .put(JSONObject().put("assignRep", JSONArray()))
            )
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        LocationProvider.compositeDisposable.add( ServiceGenerator.get().getRestService().getForms()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).subscribe({ responseBody: ResponseBody ->
                try {
                    // Each element must contain name, _id, fields and clientTag, and each field
                    // needs key, name and type. A missing entry throws JSONException, which is
                    // only logged, so no forms are saved and no toast is shown.
                    val array = JSONArray(responseBody.string())
                    val forms = RealmList<Form>()

                    for (i in 0 until array.length()) {
                        val jsonObject = array.getJSONObject(i)

                        val jsonItems = jsonObject.getJSONArray("fields")
                        val jsonTags = jsonObject.getJSONArray("clientTag")
                        val form = Form()
                        form.name = jsonObject.getString("name")
                        form.id = jsonObject.getString("_id")
                        val formItem = RealmList<FormItem>()
                        for (it in 0 until jsonItems.length()) {

                            val jsonItem = jsonItems.getJSONObject(it)
                            val item = FormItem()
                            item.key = jsonItem.getString("key")
                            item.name = jsonItem.getString("name")
                            item.type = jsonItem.getString("type")
                            val options = RealmList<RealmString>()

                            // Options are attached only when the field has them; for example
                            // options ["A","B"] become two RealmString entries in that order.
                            if (jsonItem.has("options")) {
                                val optionArr = jsonItem.getJSONArray("options")
                                for (j in 0 until optionArr.length()) {
                                    options.add(RealmString(optionArr.getString(j)))
                                }
                                item.options = options
                            }
                            formItem.add(item)


                        }
                        form.items = formItem
                        val tags = RealmList<RealmString>()
                        // Each clientTag string becomes one RealmString, keeping the server's
                        // order.
                        for (j in 0 until jsonTags.length()) {
                            tags.add(RealmString(jsonTags.getString(j)))
                        }
                        form.assignedTags = tags
                        forms.add(form)
                    }
                    // The whole list is handed over in one call after every element has parsed, so
                    // one bad element anywhere in the array stops all forms from being saved.
                    RealmCenter.getInstance(Realm.getDefaultInstance()).saveForms(forms)
                    toast("Successful fetch Forms", activity)
                } catch (e: IOException) {
                    e.printStackTrace()
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }, {
                // Runs for failures of the request itself; parsing errors are caught inside the
                // success handler and never reach here.
                toast(activity.getString(R.string.something_wrong), activity)
            } )
        )

    }
}
