package com.norrelio.manager

import android.os.Handler
import android.os.Looper
import okhttp3.HttpUrl
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import timber.log.Timber
import java.util.concurrent.TimeUnit

/**
 * The one Retrofit instance of the app. Its base URL is the back end named by the system property
 * SERVER_PROPERTY, or DEFAULT_SERVER when the property is not set.
 */
object Retrofit2Manager {
    const val SERVER_PROPERTY = "norrelio.server"
    private const val DEFAULT_SERVER = "http://127.0.0.1:8080/"

    /**
     * Hosts the code names in full URLs (Google APIs and FCM, Instagram, Giphy, the IP lookup and
     * the app's own placeholder hosts). Requests to them go to the back end instead, keeping path
     * and query; the original host travels in the X-Forwarded-Host header.
     */
    private val FORWARDED_HOST_SUFFIXES = listOf("googleapis.com", "instagram.com", "giphy.com", "ipify.org", ".example")

    private fun serverUrl(): HttpUrl = HttpUrl.get(System.getProperty(SERVER_PROPERTY, DEFAULT_SERVER))

    private val baseUrl: HttpUrl = serverUrl()

    /**
     * The setting is read for every request, so a back end started later on another port is still
     * reached by a Retrofit instance built earlier.
     */
    private class ServerInterceptor : Interceptor {
        override fun intercept(chain: Interceptor.Chain): Response {
            val request = chain.request()
            val url = request.url()
            val server = serverUrl()
            val isBackEnd = url.host() == baseUrl.host() && url.port() == baseUrl.port()
            val isForwarded = FORWARDED_HOST_SUFFIXES.any { url.host().endsWith(it) }
            if (!isBackEnd && !isForwarded) {
                return chain.proceed(request)
            }
            // uri() encodes the characters OkHttp leaves raw (a '|' in a Places query), which the server refuses
            val newUrl = HttpUrl.get(url.newBuilder().scheme(server.scheme()).host(server.host()).port(server.port()).build().uri())
            if (isBackEnd && newUrl == url) {
                return chain.proceed(request)
            }
            Timber.d("%s -> %s", url, newUrl)
            val newRequest = request.newBuilder().url(newUrl)
            return chain.proceed((if (isForwarded) newRequest.header("X-Forwarded-Host", url.host()) else newRequest).build())
        }
    }

    @get:JvmName("retrofitInstance")
    val retrofit: Retrofit by lazy {
        val client = OkHttpClient.Builder()
            .addInterceptor(ServerInterceptor())
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(60, TimeUnit.SECONDS)
            .writeTimeout(60, TimeUnit.SECONDS)
            .build()
        Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(client)
            // Retrofit picks the main thread for callbacks only when it detects Dalvik; the app's callbacks touch views
            .callbackExecutor { Handler(Looper.getMainLooper()).post(it) }
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build()
    }

    @JvmStatic
    fun getRetrofit(): Retrofit = retrofit
}
