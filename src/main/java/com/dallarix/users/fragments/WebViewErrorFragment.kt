/*
 * Shows an error screen after a web page fails to load, keeping the page path, error description
 * and URL. The factory sets them through setters; onSaveInstanceState stores them and onCreate
 * restores them, so a re-created instance keeps them. The Try again button asks the host activity
 * to replace this screen with a web view for the same path. On resume, the description is logged
 * and, for the listed network error codes except ERR_TIMED_OUT, reported to analytics with the
 * URL.
 */
package com.dallarix.users.fragments

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import com.dallarix.users.R
import com.dallarix.users.activities.MainActivity
import com.dallarix.users.activities.WebViewActivity
import com.dallarix.users.tracking.AnalyticsManager

class WebViewErrorFragment : AbstractFragment() {
    companion object {
        /**
         * Used as the log tag.
         */
        private const val SCREEN_NAME = "WebView Error"
        /**
         * Known network error strings, compared by exact equality against errorDescription in
         * onResume.
         */
        private const val ERROR_INTERNET_DISCONNECTED = "net::ERR_INTERNET_DISCONNECTED"
        private const val ERROR_TIMED_OUT = "net::ERROR_TIMED_OUT"
        private const val ERR_CONNECTION_RESET = "net::ERR_CONNECTION_RESET"
        private const val ERR_CONNECTION_ABORTED = "net::ERR_CONNECTION_ABORTED"
        private const val ERR_CONNECTION_CLOSED = "net::ERR_CONNECTION_CLOSED"
        private const val ERR_CONNECTION_REFUSED = "net::ERR_CONNECTION_REFUSED"
        private const val ERR_ADDRESS_UNREACHABLE = "net::ERR_ADDRESS_UNREACHABLE"
        private const val ERR_CONNECTION_TIMED_OUT = "net::ERR_CONNECTION_TIMED_OUT"
        private const val ERR_TUNNEL_CONNECTION_FAILED = "net::ERR_TUNNEL_CONNECTION_FAILED"
        private const val ERR_CONNECTION_FAILED = "net::ERR_CONNECTION_FAILED"
        private const val ERR_SPDY_PING_FAILED = "net::ERR_SPDY_PING_FAILED"
        private const val ERR_NAME_NOT_RESOLVED = "net::ERR_NAME_NOT_RESOLVED"
        private const val ERR_TIMED_OUT = "net::ERR_TIMED_OUT"
        /**
         * Bundle keys for saving and restoring the three fields.
         */
        private const val STATE_PATH = "path"
        private const val STATE_ERROR_DESCRIPTION = "errorDescription"
        private const val STATE_URL = "url"

        /**
         * The path, description and URL are kept in fields of this instance, and in its saved
         * state for an instance the system re-creates.
         */
        fun newInstance(url: String?, path: String?, errorDescription: String?): WebViewErrorFragment {
            // Values are set through setters, not an arguments bundle, so onSaveInstanceState is
            // what carries them across re-creation.
            val fragment = WebViewErrorFragment()
            fragment.setPath(path)
            fragment.setErrorDescription(errorDescription)
            fragment.setURL(url)

            return fragment
        }
    }

    private var path: String? = null
    private var errorDescription: String? = null
    private var url: String? = null

    fun setPath(path: String?) {
        this.path = path
    }

    fun setErrorDescription(errorDescription: String?) {
        this.errorDescription = errorDescription
    }

    fun setURL(url: String?) {
        this.url = url
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The bundle is null for a new instance, so values set by the factory stay as they are.
        savedInstanceState?.let {
            setPath(it.getString(STATE_PATH))
            setErrorDescription(it.getString(STATE_ERROR_DESCRIPTION))
            setURL(it.getString(STATE_URL))
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Null values are stored as null and come back as null in onCreate.
        outState.putString(STATE_PATH, path)
        outState.putString(STATE_ERROR_DESCRIPTION, errorDescription)
        outState.putString(STATE_URL, url)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_webview_error, container, false)
        val tryAgainOption = view.findViewById<Button>(R.id.try_again_button)
        // With a host other than MainActivity or WebViewActivity, the click does nothing.
        tryAgainOption?.setOnClickListener {
            if (activity is MainActivity) {
                (activity as MainActivity).replaceWithWebViewFragment(path)
            } else if (activity is WebViewActivity) {
                (activity as WebViewActivity).replaceWithWebViewFragment(path)
            }
        }
        return view
    }

    override fun onResume() {
        super.onResume()
        // With a null description, nothing is logged or tracked.
        errorDescription?.let {
            Log.d(SCREEN_NAME, it)
            // Matching is case-sensitive and exact, so any other text falls through to the empty
            // else branch.
            when (errorDescription) {
                ERROR_INTERNET_DISCONNECTED,
                ERROR_TIMED_OUT,
                ERR_CONNECTION_RESET,
                ERR_CONNECTION_ABORTED,
                ERR_CONNECTION_CLOSED,
                ERR_CONNECTION_REFUSED,
                ERR_ADDRESS_UNREACHABLE,
                ERR_CONNECTION_TIMED_OUT,
                ERR_TUNNEL_CONNECTION_FAILED,
                ERR_CONNECTION_FAILED,
                ERR_SPDY_PING_FAILED,
                ERR_NAME_NOT_RESOLVED,
                ERR_TIMED_OUT -> if (errorDescription != ERR_TIMED_OUT) {
                    Log.d(SCREEN_NAME, "Error: $errorDescription URL: $url")
                    // A null url is sent as an empty string.
                    AnalyticsManager.instance.trackWebviewError(url?:"", errorDescription?:"")
                }

                else -> {}
            }
        }
    }
}
