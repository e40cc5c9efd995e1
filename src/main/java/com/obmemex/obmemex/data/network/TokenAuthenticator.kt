/*
 * Recovers from 401 responses on the main REST client by reading the current rep from Realm,
 * trading the stored refresh token for a new access token, saving that token in Paper and retrying
 * the request with it. When the refresh is rejected with 400 or 401, the rep is marked signed out
 * and login opens over a cleared task. Any other failure returns null, so OkHttp hands the
 * original 401 to the caller.
 */
package com.obmemex.obmemex.data.network

import android.content.Intent

import com.obmemex.obmemex.common.ObmemexApplication
import com.obmemex.obmemex.model.CurrentRep
import com.obmemex.obmemex.ui.auth.LoginActivity

import io.paperdb.Paper
import io.reactivex.schedulers.Schedulers
import io.realm.Realm

import java.net.ConnectException

import okhttp3.Authenticator
import okhttp3.Request
import okhttp3.Response
import okhttp3.Route

import retrofit2.HttpException

class TokenAuthenticator : Authenticator {
    override fun authenticate(route: Route?, response: Response): Request? {


        val realm = Realm.getDefaultInstance()
        val rep = realm.where(CurrentRep::class.java).findFirst()
        return try {
            val re: EndpointInterfaceRx = ServiceGenerator.get().getRestService()
            val reAuthResponse = re
                    .reauthenticate(Paper.book().read("refreshToken", "")!!, rep?.nameSpace ?: throw NullPointerException())
                    .subscribeOn(Schedulers.newThread()).blockingFirst()

            Paper.book().write("accessToken", reAuthResponse.accessToken!!)

            return response.request().newBuilder()
                    .header("Authorization", reAuthResponse.accessToken ?: throw NullPointerException())
                    .build()
        } catch (e: Exception) {
            if (e is ConnectException) {

            } else when {
                e is HttpException -> when {
                    // Refresh rejected: mark the rep signed out and send the user back to login
                    e.code() == 401 || e.code() == 400 -> {
                        // Runs before finally closes realm, since rep belongs to that instance.
                        realm.executeTransaction { rep?.isAuthorized = false }
                        val intent = Intent(ObmemexApplication.instance, LoginActivity::class.java)
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                        // NEW_TASK is needed to start an activity from the application context.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        ObmemexApplication.instance.startActivity(intent)
                    }
                }
            }
            return null
        } finally {
            realm.close()
        }
    }
}
