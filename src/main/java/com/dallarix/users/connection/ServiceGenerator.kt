package com.dallarix.users.connection

import android.content.Context
import android.content.SharedPreferences
import android.os.Handler
import android.os.Looper

import com.dallarix.users.ApplicationController
import com.dallarix.users.model.Project

import okhttp3.HttpUrl
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

import java.net.MalformedURLException
import java.net.URL

/**
 * Builds the Retrofit client of ApiInterface and keeps the API base URL, which is the chosen
 * country site's domain (Project.getDomain()), in the app's SharedPreferences together with the
 * debug environment's host prefix and suffix.
 *
 * The JVM system property users.api.url (API_URL_PROPERTY), when set, replaces the stored base
 * URL for the API calls only: tests and local runs set it to the replacement server on this
 * machine, e.g. -Dusers.api.url=http://127.0.0.1:8080. The stored site URL stays what the app
 * chose, so Project resolution, web pages and image paths keep using it.
 */
object ServiceGenerator {

    const val API_URL_PROPERTY = "users.api.url"

    /**
     * Response header whose value "1" on a 503 means the site is down for maintenance.
     */
    const val HEADER_MAINTENANCE = "X-Maintenance"

    // Appended to the project host in debug builds (Project.getDomain()); production adds
    // nothing, which DebugSetupActivity shows as production. The example.* names are placeholders
    // for the company's internal hosts.
    const val SUFFIX_PRODUCTION = ""
    const val SUFFIX_VIRTUAL_MACHINE = ".vm.example"
    const val SUFFIX_CI = ".ci.example"
    const val SUFFIX_PULL_REQUEST = ".staging.example"

    private const val STORE_API_BASE_URL = "apiBaseUrl"
    private const val STORE_BASE_URL_PREFIX = "baseUrlPrefix"
    private const val STORE_BASE_URL_SUFFIX = "baseUrlSuffix"
    private const val STORE_ENVIRONMENT = "environment"

    // Kept between calls so every request shares one OkHttp client (its connection pool and
    // threads); rebuilt only when the base URL changes, e.g. after a country change.
    private var mRetrofit: Retrofit? = null
    private var mRetrofitBaseUrl: HttpUrl? = null

    /**
     * Null when there is no base URL yet (no country chosen and no users.api.url); callers then
     * skip the request.
     */
    fun createService(): ApiInterface? {
        return retrofit()?.create(ApiInterface::class.java)
    }

    /**
     * The same service for callers that name the interface: createService<ApiInterface>().
     */
    inline fun <reified T> createService(): T? {
        return retrofit()?.create(T::class.java)
    }

    @PublishedApi
    @Synchronized
    internal fun retrofit(): Retrofit? {
        val apiUrl = System.getProperty(API_URL_PROPERTY)?.takeIf { it.isNotEmpty() } ?: storedApiBaseUrl
        // Every ApiInterface path is absolute, so only scheme, host and port count; resolving "/"
        // also gives the trailing slash Retrofit requires. An unparseable URL counts as none.
        val baseUrl = HttpUrl.parse(apiUrl)?.resolve("/") ?: return null
        if (baseUrl != mRetrofitBaseUrl) {
            val client = OkHttpClient.Builder()
                .addInterceptor(ErrorInterceptor())
                .build()
            mRetrofit = Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                // Callbacks run on the main thread, as Retrofit does on a device by default (it
                // does not tell a JVM host such as Robolectric from a plain JVM): the events they
                // post change views.
                .callbackExecutor { Handler(Looper.getMainLooper()).post(it) }
                .build()
            mRetrofitBaseUrl = baseUrl
        }
        return mRetrofit
    }

    //region Stored base URL

    /**
     * The stored site URL ("scheme://host"), "" when none is stored.
     */
    val storedApiBaseUrl: String
        get() = preferences()?.getString(STORE_API_BASE_URL, "") ?: ""

    // Both forms are called from Kotlin; the JVM name keeps the function apart from the
    // property's getter.
    @JvmName("loadStoredApiBaseUrl")
    fun getStoredApiBaseUrl(): String {
        return storedApiBaseUrl
    }

    fun storeApiBaseUrl(baseUrl: String) {
        preferences()?.edit()?.putString(STORE_API_BASE_URL, baseUrl)?.apply()
    }

    fun removeStoredApiBaseUrl() {
        preferences()?.edit()?.remove(STORE_API_BASE_URL)?.apply()
    }

    /**
     * Makes project the current country: its domain becomes the base URL and its country's
     * locale the app's. A null project changes nothing.
     */
    fun storeApiBaseUrlAndLocale(context: Context, project: Project?) {
        if (project == null) return
        storeApiBaseUrl(project.getDomain())
        ApplicationController.getInstance()?.storeLocale(context, project.country)
    }

    /**
     * Host of the stored base URL without its leading "www." (e.g. "dallarix.com"), on which
     * Project builds its subdomain URLs; "" when no valid URL is stored. A debug pull-request
     * host starts with the stored prefix, before the "www.": the prefix is kept, as Project takes
     * it off itself.
     */
    val apiDomain: String
        get() {
            val host = try {
                // java.net.URL keeps the host's case, so the prefix still matches it.
                URL(storedApiBaseUrl).host
            } catch (e: MalformedURLException) {
                return ""
            }
            val prefix = storedBaseUrlPrefix
            return if (prefix.isNotEmpty() && host.startsWith(prefix))
                prefix + host.removePrefix(prefix).removePrefix("www.")
            else
                host.removePrefix("www.")
        }

    //endregion

    //region Debug environment

    /**
     * Host prefix of a pull-request environment ("<jenkinsId>-<jiraProject>-<jiraId>."), "" when
     * none is stored.
     */
    val storedBaseUrlPrefix: String
        get() = preferences()?.getString(STORE_BASE_URL_PREFIX, "") ?: ""

    fun storeBaseUrlPrefix(prefix: String) {
        preferences()?.edit()?.putString(STORE_BASE_URL_PREFIX, prefix)?.apply()
    }

    /**
     * One of the SUFFIX_ constants, "" (production) when none is stored.
     */
    val storedBaseUrlSuffix: String
        get() = preferences()?.getString(STORE_BASE_URL_SUFFIX, SUFFIX_PRODUCTION) ?: SUFFIX_PRODUCTION

    @JvmName("loadStoredBaseUrlSuffix")
    fun getStoredBaseUrlSuffix(): String {
        return storedBaseUrlSuffix
    }

    fun storeBaseUrlSuffix(suffix: String) {
        preferences()?.edit()?.putString(STORE_BASE_URL_SUFFIX, suffix)?.apply()
    }

    /**
     * Kept for reference only; the hosts come from the prefix and suffix.
     */
    fun storeEnvironment(environment: Environment) {
        preferences()?.edit()?.putString(STORE_ENVIRONMENT, environment.name)?.apply()
    }

    //endregion

    /**
     * Null before ApplicationController.onCreate: reads then give the defaults and writes are
     * dropped.
     */
    private fun preferences(): SharedPreferences? {
        return ApplicationController.getInstance()?.sharedPreferences
    }
}
