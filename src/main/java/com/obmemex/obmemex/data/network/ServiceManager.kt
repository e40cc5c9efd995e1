/*
 * Builds Retrofit implementations of EndpointInterfaceRx against baseUrl, with Gson for JSON and
 * RxJava 2 adapters for return types. The client behind getRestService adds auth, device and
 * version headers to requests and refreshes tokens through TokenAuthenticator. The client behind
 * getAuthenticateService does neither, for login calls that supply their own headers. Each call
 * builds a fresh Retrofit and OkHttpClient.
 */
package com.obmemex.obmemex.data.network

import com.obmemex.obmemex.model.HeadersInfo

import io.paperdb.Paper

import java.util.UUID
import java.util.concurrent.TimeUnit

import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/**
 * The backend's address. The system property obmemex.server.url points the app at another server,
 * such as the replacement in stubs/server.
 */
private val baseUrl: String
    get() = System.getProperty("obmemex.server.url", "https://api.fieldsales.example")

/**
 * Wraps only HeadersInfo, which the header interceptor reads on each request.
 */
@JvmInline
value class ServiceManager(private val headersInfo: HeadersInfo) {

    fun getRestService(): EndpointInterfaceRx {
        return Retrofit.Builder()
                .baseUrl(baseUrl)
            .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(getOkHttpClient())
                .build()
                .create(EndpointInterfaceRx::class.java)
    }

    // Has no authenticator, so a 401 here reaches the caller instead of starting a token refresh.
    fun getAuthenticateService(): EndpointInterfaceRx {
        return Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(getLoginOkHttpClient())
                .build()
                .create(EndpointInterfaceRx::class.java)
    }

    private fun getLoginOkHttpClient(): OkHttpClient {
        val builder = OkHttpClient.Builder()
        val logging = HttpLoggingInterceptor()
        // Request line and status only: login headers and responses carry credentials and tokens
        logging.setLevel(HttpLoggingInterceptor.Level.BASIC)
        builder.addInterceptor(logging)
        // A stalled login request fails after 30 seconds of silence.
        builder.readTimeout(30, TimeUnit.SECONDS)
        builder.connectTimeout(30, TimeUnit.SECONDS)
        builder.writeTimeout(30, TimeUnit.SECONDS)
        return builder.build()


    }

    /**
     * Timeouts of 30 seconds per phase. Interceptors run in order: logging, then the network
     * interceptor that adds headers.
     */
    private fun getOkHttpClient(): OkHttpClient {
        val builder = OkHttpClient.Builder()
        builder.connectTimeout(30, TimeUnit.SECONDS)
        builder.readTimeout(30, TimeUnit.SECONDS).writeTimeout(30, TimeUnit.SECONDS)


        val logging = HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BASIC)

        builder.addInterceptor(logging)


        // On a 401, OkHttp asks TokenAuthenticator for a retry request; a null answer hands the
        // 401 to the caller.
        builder.authenticator(TokenAuthenticator())

        // Runs on each network attempt, including retries from the authenticator. It reads the
        // token from Paper each time, so it picks up one the authenticator has just written, and
        // header() replaces any value already set. A missing token or device id is sent as an
        // empty string, and x-ruuid is new for every attempt.
        builder.addNetworkInterceptor { chain ->
            chain.proceed(chain.request().newBuilder()
                    .header("Authorization", Paper.book().read("accessToken", ""))
                    .header("x-api-version", "3.4.x")
                    .header("x-ruuid", UUID.randomUUID().toString())
                    .header("x-device-id", Paper.book().read("device_id", ""))
                .header("X-Platform", "android")
                .header("X-Version-Name", headersInfo.getVersionName())
                .header("network-state", headersInfo.getNetworkState().toString())
                    .build())
        }
        return builder.build()
    }

}
