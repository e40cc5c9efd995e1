/*
 * Sets up the rep's main screen. It shows the client pager and, once per creation, starts
 * background requests that refresh settings, the rep profile, photo tags and feedback options in
 * the default Realm. It also obtains a device id once and keeps it with Paper. The rep's details
 * from repo go to the log and to Crashlytics. Most subscriptions go into compositeDisposable,
 * inherited from MainBaseActivity, and any request failure is only printed. On every resume, a
 * dialog blocks use until automatic date and time zone are both enabled.
 */
package com.obmemex.obmemex.ui.main

import android.annotation.SuppressLint
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.util.Log
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentTransaction
import butterknife.ButterKnife
import com.crashlytics.android.Crashlytics
import com.obmemex.obmemex.R
import com.obmemex.obmemex.data.network.ServiceGenerator
import com.obmemex.obmemex.data.network.ServiceManager
import com.obmemex.obmemex.data.daos.RealmCenter
import com.obmemex.obmemex.model.CurrentRep
import com.obmemex.obmemex.model.Settings
import com.obmemex.obmemex.model.Tag
import com.obmemex.obmemex.model.feedback.Feedback
import com.obmemex.obmemex.model.jobs.Job
import com.obmemex.obmemex.model.user.model.DeviceIdResponse
import com.obmemex.obmemex.ui.clientslist.pager.ClientPagerFragment
import com.obmemex.obmemex.utils.AppUtils
import github.nisrulz.easydeviceinfo.base.EasyDeviceMod
import io.paperdb.Paper
import io.reactivex.schedulers.Schedulers
import io.realm.Realm
import io.realm.RealmList
import okhttp3.ResponseBody
import org.json.JSONArray
import org.json.JSONException
import java.io.IOException

@SuppressLint("SetTextI18n")
class MainActivity : MainBaseActivity() {
    /**
     * repo is read once, when the activity is built. Every method below takes the rep's id,
     * username, name and nameSpace from it, handling a null repo through safe calls.
     */
    private val realmCenter = RealmCenter.instance
    val repo = realmCenter.repo

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        // Binding has to follow setContentView so that the bindings find views in the inflated
        // layout.
        ButterKnife.bind(this)
        init()
    }

    /**
     * Only showClients and the logging take effect at once. The network calls are asynchronous, so
     * their results can arrive in any order, whatever the order of the calls here.
     */
    private fun init() {
        logUser()
        showClients()
        getSettings()
        fetchPhotoTags()
        getFeedbackOptions()
        getDeviceIdIfNotExist()
        logCrashlyticsUser()
    }

    private fun logUser() {
        // Null values are logged as empty strings.
        Log.d("username", repo?.username ?: "")
        Log.d("userId", repo?.id ?: "")
        Log.d("name", repo?.name ?: "")
    }

    private fun showClients() {
        val clientPagerFragment = ClientPagerFragment.newInstance()
        // Replacing clears whatever fragment already sits in R.id.container. The commit is
        // scheduled, not executed immediately.
        supportFragmentManager.beginTransaction().replace(R.id.container, clientPagerFragment).setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN).commit()
    }

    private fun logCrashlyticsUser() {
        // A null repo passes null for each of these Crashlytics fields.
        Crashlytics.setUserIdentifier(repo?.id)
        Crashlytics.setUserEmail(repo?.username)
        Crashlytics.setUserName(repo?.name)
        Crashlytics.setString("namespace", repo?.nameSpace)
    }

    private fun fetchPhotoTags() {
        // Realm instances are bound to their thread, so the callback opens its own default
        // instance on the subscription thread, and use closes it. copyToRealmOrUpdate overwrites
        // stored tags that have the same primary key.
        compositeDisposable.add(ServiceGenerator.get().getRestService()
                .getTags(null)
                .subscribeOn(Schedulers.newThread())
                .subscribe({ tags: RealmList<Tag> -> Realm.getDefaultInstance().use { it.executeTransaction { realm: Realm -> realm.copyToRealmOrUpdate(tags) } } }) { e: Throwable -> e.printStackTrace() })
    }

    private fun getSettings() {
        // Done jobs are read before the rep request is made, so their ids can be marked done again
        // after the server's job list is saved. For example, if job 7 is done here but comes back
        // undone, it is still stored as done.
        val jobs = Realm.getDefaultInstance().where(Job::class.java).equalTo("done", true).findAll()
        val doneCompaignsIds = jobs?.map { it.id }
        compositeDisposable.add(
                ServiceGenerator.get().getRestService()
                        .getSettings()
                        .subscribeOn(Schedulers.newThread())
                        .subscribe({ responseBody: ResponseBody ->
                            try {
                                // A fresh Settings starts from its defaults, and only the keys
                                // present in the response overwrite them. For example,
                                // [{"type":"sales","currency":"USD"}] changes defaultCurrency and
                                // nothing else. Entries with any other type are ignored.
                                val setting = Settings()
                                // A body that is not a JSON array, or an entry that has no "type",
                                // throws JSONException. It is caught below and nothing is saved.
                                val settingsJsonArray = JSONArray(responseBody.string())
                                for (i in 0 until settingsJsonArray.length()) {
                                    val settingJsonObject = settingsJsonArray.getJSONObject(i)
                                    if (settingJsonObject.getString("type") == "sales") {
                                        if (settingJsonObject.has("currency")) setting.defaultCurrency = settingJsonObject.getString("currency")
                                        if (settingJsonObject.has("tax_number")) setting.taxNumber = settingJsonObject.getString("tax_number")
                                        if (settingJsonObject.has("invoice_footer")) setting.invoiceFooter = settingJsonObject.getString("invoice_footer")
                                        if (settingJsonObject.has("allow_partial_payment")) setting.isPartialPaymentAllowed = settingJsonObject.getBoolean("allow_partial_payment")
                                    } else if (settingJsonObject.getString("type") == "geofencing") {
                                        if (settingJsonObject.has("visit_start")) setting.visitStartEnabled = settingJsonObject.getBoolean("visit_start")
                                        if (settingJsonObject.has("visit_end")) setting.visitEndEnabled = settingJsonObject.getBoolean("visit_end")
                                        if (settingJsonObject.has("radius")) setting.geoFencingDistance = settingJsonObject.getInt("radius")
                                        if (settingJsonObject.has("visit_strict")) setting.requiredLocationToMakeVisit = settingJsonObject.getBoolean("visit_strict")
                                    } else if (settingJsonObject.getString("type") == "live_location") {
                                        if (settingJsonObject.has("active")) setting.collectLiveLocation = settingJsonObject.getBoolean("active")
                                        if (settingJsonObject.has("from")) setting.collectLiveLocationFrom = settingJsonObject.getString("from")
                                        if (settingJsonObject.has("to")) setting.collectLiveLocationTo = settingJsonObject.getString("to")
                                    }
                                }
                                // The save runs only after the whole array parses, so a failure
                                // partway through leaves the stored settings untouched.
                                Realm.getDefaultInstance().use { it.executeTransaction { realm: Realm -> realm.copyToRealmOrUpdate(setting) } }
                            } catch (e: IOException) {
                                e.printStackTrace()
                            } catch (e: JSONException) {
                                e.printStackTrace()
                            }
                        }) { e: Throwable -> e.printStackTrace() }
        )
        // A missing repo id is sent as an empty string.
        compositeDisposable.add(ServiceGenerator.get().getRestService().getRep(repo?.id
                ?: "")
                .subscribeOn(Schedulers.io())
                .subscribe({ rep: CurrentRep ->
                            Realm.getDefaultInstance().use { it.executeTransaction { realm: Realm ->
                                rep.nameSpace = repo?.nameSpace
                                // nameSpace and isAuthorized are taken from the local repo, not
                                // the response. isAuthorized ends up false when repo is null.
                                rep.isAuthorized = repo?.isAuthorized == true
                                realm.copyToRealmOrUpdate(rep)
                                val jobCategories = rep.jobCategory
                                if (jobCategories != null) {
                                    // Jobs from every category are gathered, and a category with a
                                    // null job list counts as empty.
                                    var jobs = mutableListOf<Job>()
                                    for (jobCategory in jobCategories) {
                                        jobs.addAll(jobCategory.jobs ?: RealmList())
                                    }
                                    // keep jobs already completed locally marked as done
                                    for (job in jobs) {
                                        // The flag is set on the unmanaged objects of the fetched
                                        // rep, not on the stored copies.
                                        if (doneCompaignsIds?.contains(job.id)!!)

                                            job.done = true
                                    }
                                }
                                // The second save writes the done flags that were set after the
                                // first copy.
                                realm.copyToRealmOrUpdate(rep)
                            } }
                        }
                ) { e: Throwable -> e.printStackTrace() }
        )
    }

    /**
     * Inside one transaction, all stored feedback options are deleted and then replaced by the
     * server's list. Options the server dropped disappear, and a failed request leaves the old
     * ones in place.
     */
    private fun getFeedbackOptions() {
        ServiceGenerator.get().getRestService()
                .feedback().subscribeOn(Schedulers.io())?.subscribe({ feedback: RealmList<Feedback> ->
                    Realm.getDefaultInstance().use { it.executeTransaction { realm: Realm ->
                        realm.where(Feedback::class.java).findAll().deleteAllFromRealm()
                        realm.copyToRealmOrUpdate(feedback)
                    } }
                }) { e: Throwable -> e.printStackTrace() }
    }

    private fun getDeviceIdIfNotExist() {
        val easyDeviceInfo = EasyDeviceMod(this)
        // The request runs only while Paper has no non-empty "device_id". The id returned is
        // written under the same key, so later launches skip the request. The arguments describe
        // the device build and OS as reported by EasyDeviceMod.
        if (Paper.book().read<String>("device_id", "").isNullOrEmpty()) compositeDisposable.add(ServiceGenerator.get().getRestService()
                .getDeviceId(repo?.id!!, repo.nameSpace!!, easyDeviceInfo.buildVersionCodename, easyDeviceInfo.buildVersionSDK.toString(), easyDeviceInfo.buildID, easyDeviceInfo.buildBrand, easyDeviceInfo.buildTags, easyDeviceInfo.buildTime.toString(), easyDeviceInfo.buildUser, easyDeviceInfo.buildVersionRelease, easyDeviceInfo.manufacturer, easyDeviceInfo.model, easyDeviceInfo.osCodename, easyDeviceInfo.osVersion, easyDeviceInfo.device, easyDeviceInfo.board, easyDeviceInfo.hardware, easyDeviceInfo.isDeviceRooted, null)
                .subscribeOn(Schedulers.io())
                .subscribe({ deviceIdResponse: DeviceIdResponse -> Paper.book().write("device_id", deviceIdResponse.deviceId) }) { e: Throwable -> e.printStackTrace() })
    }

    private fun checkIfTimeAutomaticSetting() {
        // The dialog appears if either automatic time zone or automatic time is turned off.
        if (!AppUtils.isTimeZoneAutomatic(this) || !AppUtils.isTimeAutomatic(this)) {
            val builder = AlertDialog.Builder(this)
                    .setTitle(R.string.sorry)
                    .setMessage(R.string.time_invalid_message)
                    .setPositiveButton(R.string.drawer_settings) { dialog: DialogInterface?, which: Int -> startActivityForResult(Intent(android.provider.Settings.ACTION_DATE_SETTINGS), 0) }
                    .setNegativeButton(R.string.no_thanks) { dialog: DialogInterface?, which: Int -> finish() }
            val dialog = builder.create()
            // The dialog cannot be cancelled, so the user must either open the date settings or
            // close the activity with the negative button.
            dialog.setCancelable(false)
            dialog.show()
        }
    }

    override fun onResume() {
        super.onResume()
        // The check runs on every resume, so coming back from the date settings screen checks the
        // setting again and shows the dialog again if it is still off.
        checkIfTimeAutomaticSetting()
    }
}
