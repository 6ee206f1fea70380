/*
 * OkHttp interceptor that logs each request's method and URL and the response code at debug level,
 * then returns the response untouched.
 */
package com.dallarix.users.connection

import android.util.Log

import com.dallarix.users.config.AppConfig

import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

class ErrorInterceptor : Interceptor {

    private val tag: String = AppConfig.appTag

    override fun intercept(chain: Interceptor.Chain): Response {
        val request: Request = chain.request()

        // Try the request
        val response: Response = chain.proceed(request)
        // These lines run only after proceed returns, so a call that throws logs nothing.
        Log.d(tag, "HTTPOK3 URL " + chain.request().method() + " " + chain.request().url())

        Log.d(tag, "HTTPOK3 RESPONSE CODE " + response.code())
        // Return the response unchanged
        return response
    }
}
