/*
 * Supplies Picasso image loaders that download through OkHttp3. with() tries to install such a
 * loader as Picasso's singleton, and otherwise returns the singleton already present.
 * getNewInstance() builds a separate loader on every call.
 */
package com.dallarix.users.connection

import android.content.Context
import android.util.Log

import com.jakewharton.picasso.OkHttp3Downloader
import com.squareup.picasso.Picasso

object CustomPicasso {

    private val LOG_TAG = CustomPicasso::class.java.simpleName

    fun with(context: Context): Picasso {
        try {
            // This call is a probe: when a singleton already exists it throws
            // IllegalStateException, and the existing instance is returned. On later calls that
            // existing instance is the loader this method installed earlier.
            Picasso.setSingletonInstance(null)
        } catch (e: IllegalStateException) {
            Log.w(LOG_TAG, "-> Default singleton instance already present so CustomPicasso singleton cannot be set. Use CustomPicasso.getNewInstance() now.")
            return Picasso.with(context)
        }

        val picasso: Picasso = Picasso.Builder(context)
                .downloader(OkHttp3Downloader(context))
                .build()
        Picasso.setSingletonInstance(picasso)
        Log.w(LOG_TAG, "-> CustomPicasso singleton set to Picasso singleton. In case if you need Picasso singleton in future then use Picasso.Builder()")
        return picasso
    }

    fun getNewInstance(context: Context?): Picasso {
        Log.w(LOG_TAG, "-> Do not forget to call customPicasso.shutdown() to avoid memory leak")
        return Picasso.Builder(context)
                .downloader(OkHttp3Downloader(context))
                .build()
    }

}
