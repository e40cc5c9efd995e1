/*
 * Runs login as one RxJava chain: register the device for an id, log in with that id, fetch the
 * rep, store it in Realm, then fetch and store the rep's open visit. Each step starts only after
 * the previous one emits, and every network call subscribes on the io scheduler. The device id and
 * both tokens are written to Paper under fixed keys before the next request, so they stay stored
 * even if a later step fails. Results reach the main thread, where the view is told to finish, or
 * is given a callback chosen by exception type and HTTP status.
 */
package com.obmemex.obmemex.ui.auth

import android.annotation.SuppressLint
import android.os.StrictMode
import com.obmemex.obmemex.common.base.mvp.BasePresenter
import com.obmemex.obmemex.data.network.ServiceGenerator
import com.obmemex.obmemex.data.network.ServiceManager
import com.obmemex.obmemex.data.daos.RealmCenter
import com.obmemex.obmemex.model.CurrentRep
import com.obmemex.obmemex.model.CurrentVisit
import com.obmemex.obmemex.model.user.model.DeviceIdResponse
import com.obmemex.obmemex.model.user.model.LoginResponse
import com.obmemex.obmemex.model.user.model.OpenVisitResponse
import github.nisrulz.easydeviceinfo.base.EasyDeviceMod
import io.paperdb.Paper
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.realm.Realm
import java.net.ConnectException
import java.util.UUID
import retrofit2.HttpException

class LoginPresenter constructor(view: LoginContract.View) : BasePresenter<LoginContract.View>(view), LoginContract.Actions {

    @SuppressLint("CheckResult")
    override fun authenticate(username: String, password: String, namespace: String) {
        view?.showProgressDialog()
        StrictMode.setThreadPolicy(StrictMode.ThreadPolicy.Builder().permitAll().build())
        // The device info is read once here and handed to getDeviceId, which copies its build and
        // hardware fields into the request.
        val easyDeviceMod = view?.getEasyDeviceMod()!!
        getDeviceId(easyDeviceMod)
                ?.map { it ->
                    Paper.book().write("device_id", it.deviceId)
                    it
                }
                ?.flatMap { it ->
                    getToken(it.deviceId!!, username, password, namespace)
                }
                ?.map { it ->
                    Paper.book().write("accessToken", it.accessToken)
                    // The refresh token is written right after the access token, before the rep is
                    // requested.
                    Paper.book().write("refreshToken", it.refreshToken)
                    it
                }
                ?.flatMap { it -> getRep(it.rep!!) }
                ?.flatMapSingle { it ->
                    saveRep(it, namespace)
                }
                ?.flatMap { it ->
                    getCurrentVisit(it.id!!)
                }
                ?.flatMapSingle { it ->
                    saveCurrentVisit(it)
                }
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.subscribe({
                    // Reached only after the open visit has been saved, so every step of the chain
                    // has completed.
                    view?.hideProgressDialog()
                    view?.finishActivity()
                }, { error ->
                    // An HTTP 200 error, or the null-parameter exception that an empty open-visit body
                    // (204, no open visit) raises, is still treated as a successful login
                    when (error) {
                        is HttpException -> {
                            // Statuses other than 200, 400 and 422 all fall through to noInternet;
                            // for example, a 500 shows the no-internet message.
                            if (error.code() == 200) {
                                view?.hideProgressDialog()
                                view?.loginSuccess()
                                view?.finishActivity()
                            } else if (error.code() == 400) {
                                view?.exception400()
                            } else if (error.code() == 422) {
                                view?.exception422()
                            } else
                                view?.noInternet()
                            view?.hideProgressDialog()
                        }
                        is IllegalArgumentException, is NullPointerException -> {
                            view?.hideProgressDialog()
                            view?.loginSuccess()
                            view?.finishActivity()
                        }
                        is ConnectException ->{
                            view?.hideProgressDialog()
                            view?.noInternet()
                        }
                    }
                    // Runs for every error, including types the when does not match, which get
                    // only this trace and the hidden dialog.
                    error.printStackTrace()
                    view?.hideProgressDialog()
                })

    }

    /**
     * Sets the lowercased namespace and the authorized flag on the fetched rep, then upserts it in
     * Realm on the emitting thread. It emits the same rep so the next step can read its id.
     */
    private fun saveRep(rep: CurrentRep, namespace: String) = Single.create<CurrentRep> {
        rep?.nameSpace = namespace?.toLowerCase()
        rep?.isAuthorized = true
        // use closes the Realm instance once the transaction ends, even if it throws.
        Realm.getDefaultInstance().use { instance ->
            instance.executeTransaction { realm ->
                realm.copyToRealmOrUpdate(rep)
            }
        }
        it.onSuccess(rep)
    }


    private fun getDeviceId(easyDeviceMod: EasyDeviceMod?): Observable<DeviceIdResponse>? {
        // The last argument is sent as null, and isDeviceRooted is passed as a boolean rather than
        // a string.
        return ServiceGenerator.get().getRestService()
                .getDeviceIdOnLogin(easyDeviceMod!!.buildVersionCodename, easyDeviceMod.buildVersionSDK.toString(), easyDeviceMod.buildID,
                        easyDeviceMod.buildBrand, easyDeviceMod.buildTags, easyDeviceMod.buildTime.toString(), easyDeviceMod.buildUser,
                        easyDeviceMod.buildVersionRelease, easyDeviceMod.manufacturer, easyDeviceMod.model,
                        easyDeviceMod.osCodename, easyDeviceMod.osVersion, easyDeviceMod.device, easyDeviceMod.board,
                        easyDeviceMod.hardware, easyDeviceMod.isDeviceRooted, null)
                .subscribeOn(Schedulers.io())
    }

    private fun getToken(deviceId: String, username: String, password: String, nameSpace: String): Observable<LoginResponse>? {
        // The username and namespace are lowercased but the password is not; a new random UUID is
        // generated on each call, so every login attempt sends a different value.
        return ServiceGenerator.get().getAuthenticateService().login(username.toLowerCase(), password,
                nameSpace.toLowerCase(), deviceId, UUID.randomUUID().toString())
                .subscribeOn(Schedulers.io())
    }

    private fun getRep(repId: String): Observable<CurrentRep> {
        return ServiceGenerator.get().getRestService()
                .getRep(repId).subscribeOn(Schedulers.io())
    }

    private fun getCurrentVisit(repId: String): Observable<OpenVisitResponse> {
        // The rep id comes from the rep just saved, so this runs only after saveRep succeeds.
        return ServiceGenerator.get().getRestService()
                .getOpenVisit(repId).subscribeOn(Schedulers.io())
    }

    private fun saveCurrentVisit(visit: OpenVisitResponse) = Single.create<OpenVisitResponse> {
        // Copies four fields into a new CurrentVisit and hands it to RealmCenter, while the
        // unchanged response is emitted downstream.
        val currentVisit = CurrentVisit()
        currentVisit.clientId = visit.clientId
        currentVisit.clientName = visit.clientName
        currentVisit.startTime = visit.startTime
        currentVisit.visitId = visit.visitId
        Realm.getDefaultInstance().use { RealmCenter.getInstance(it).currentVisit = currentVisit }
        it.onSuccess(visit)
    }


}
