package com.dallarix.users.fragments

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.JavascriptInterface
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import com.dallarix.users.ApplicationController
import com.dallarix.users.R
import com.dallarix.users.activities.LoginActivity
import com.dallarix.users.activities.MainActivity
import com.dallarix.users.activities.PasswordChangeActivity
import com.dallarix.users.activities.PasswordResetActivity
import com.dallarix.users.activities.RegisterAbstractActivity
import com.dallarix.users.activities.ValidateEmailActivity
import com.dallarix.users.activities.WebViewActivity
import com.dallarix.users.connection.ServiceGenerator
import com.dallarix.users.security.Credentials
import com.dallarix.users.security.CredentialsManager
import com.dallarix.users.tracking.AnalyticsManager

/**
 * Shows one page of the site: base URL (scheme and host) plus a path. Links to the site's
 * profile paths that the app has screens for open those screens instead, and load errors are
 * handed to the host (MainActivity or WebViewActivity), which swaps in an error page.
 */
class WebViewFragment : AbstractFragment() {

    private var mBaseUrl: String = ""
    private var mPath: String = ""
    private var mLastUrl: String? = null
    private var mWebView: WebView? = null
    private var mFilePathCallback: ValueCallback<Array<Uri>>? = null

    var mWebAppInterface: WebAppInterface? = null

    /**
     * The page's web interface, registered on the web view as JAVASCRIPT_INTERFACE. loginDone runs
     * the script a native login or registration returned for the page; the page calls the
     * @JavascriptInterface methods on a thread of the web view's, so what starts screens is posted.
     */
    inner class WebAppInterface(private val webView: WebView) {
        fun loginDone(script: String) {
            // Posted, so the script runs on the web view's thread whoever calls.
            webView.post { webView.evaluateJavascript(script, null) }
        }

        /** The page's goal was reached: the main screen asks to rate the app on its next resume. */
        @JavascriptInterface
        fun goalReached() {
            ApplicationController.getInstance()?.storeGoalAskRateApp()
        }

        /** A request on the page created the user: its e-mail without a password, and its session. */
        @JavascriptInterface
        fun userCreatedByRequest(email: String, sessionToken: String, userId: String) {
            val credentialsManager = CredentialsManager.getInstance()
            credentialsManager.storeCredentials(Credentials(email, ""))
            credentialsManager.storeSessionToken(sessionToken)
            credentialsManager.storeUserId(userId)
        }

        /** Login or registration asked by the page, which runs script once it is done. */
        @JavascriptInterface
        fun login(script: String) {
            webView.post { activity?.let { goLogin(it, script) } }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Kept in the arguments, so a fragment the system re-creates loads the same page.
        mBaseUrl = arguments?.getString(ARG_BASE_URL) ?: ""
        mPath = arguments?.getString(ARG_PATH) ?: ""
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_webview, container, false)
        progressBar = view.findViewById(R.id.request_progress)

        val webView = view.findViewById<WebView>(R.id.webview)
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        webView.webViewClient = object : WebViewClient() {
            override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                mLastUrl = url
                progressBar?.visibility = View.VISIBLE
            }

            override fun onPageFinished(view: WebView, url: String) {
                super.onPageFinished(view, url)
                progressBar?.visibility = View.GONE
            }

            // The String form: the request form calls it by default, and it is the only one
            // before API 24.
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                val host = activity ?: return false
                return openNativeScreen(host, Uri.parse(url), "")
            }

            // The newer overload calls this one for main-frame errors only, so sub-resource
            // failures (an image, a tracker) do not replace the page.
            override fun onReceivedError(view: WebView, errorCode: Int, description: String, failingUrl: String) {
                progressBar?.visibility = View.GONE
                // The failing URL is also the path to retry: an absolute URL loads as it is.
                when (val host = activity) {
                    is MainActivity -> host.replaceWithWebViewErrorFragment(failingUrl, failingUrl, description)
                    is WebViewActivity -> host.replaceWithWebViewErrorFragment(failingUrl, failingUrl, description)
                }
            }

            override fun onReceivedHttpError(view: WebView, request: WebResourceRequest, errorResponse: WebResourceResponse) {
                super.onReceivedHttpError(view, request, errorResponse)
                // Only a 503 of the page itself carrying the maintenance header means the site is
                // down; other HTTP errors show the site's own error page.
                val maintenance = errorResponse.responseHeaders?.entries
                    ?.firstOrNull { it.key.equals(ServiceGenerator.HEADER_MAINTENANCE, ignoreCase = true) }?.value
                if (request.isForMainFrame && errorResponse.statusCode == 503 && maintenance == "1") {
                    val url = request.url.toString()
                    when (val host = activity) {
                        is MainActivity -> host.replaceWithServiceMaintenanceFragment(url)
                        is WebViewActivity -> host.replaceWithServiceMaintenanceFragment(url)
                    }
                }
            }
        }
        webView.webChromeClient = object : WebChromeClient() {
            override fun onShowFileChooser(
                webView: WebView,
                filePathCallback: ValueCallback<Array<Uri>>,
                fileChooserParams: FileChooserParams
            ): Boolean {
                // Started from the activity, whose onActivityResult forwards the result here.
                mFilePathCallback?.onReceiveValue(null)
                mFilePathCallback = filePathCallback
                requireActivity().startActivityForResult(fileChooserParams.createIntent(), REQUEST_FILE_CHOOSER)
                return true
            }
        }
        mWebAppInterface = WebAppInterface(webView)
        webView.addJavascriptInterface(mWebAppInterface!!, JAVASCRIPT_INTERFACE)
        mWebView = webView

        webView.loadUrl(pageUrl())
        return view
    }

    /**
     * An absolute path (a section on its own subdomain) is loaded as it is; a relative one is
     * appended to the base URL.
     */
    private fun pageUrl(): String {
        return when {
            Uri.parse(mPath).isAbsolute -> mPath
            mPath.isEmpty() || mPath.startsWith("/") -> mBaseUrl + mPath
            else -> "$mBaseUrl/$mPath"
        }
    }

    fun canWebViewGoBack(): Boolean {
        return mWebView?.canGoBack() == true
    }

    fun webViewGoBack() {
        mWebView?.goBack()
    }

    /**
     * Loads the page shown last again, e.g. after a native login, so the site sees the new state.
     */
    fun reloadLastUrl() {
        mWebView?.loadUrl(mLastUrl ?: pageUrl())
    }

    /**
     * Hosts forward their Activity.onActivityResult here.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_FILE_CHOOSER) {
            // A cancelled chooser still answers, with null, or the page's file input stays blocked.
            mFilePathCallback?.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data))
            mFilePathCallback = null
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        mWebView = null
        mWebAppInterface = null
    }

    companion object {
        private const val ARG_BASE_URL = "baseUrl"
        private const val ARG_PATH = "path"
        private const val REQUEST_FILE_CHOOSER = 104
        const val JAVASCRIPT_INTERFACE = "Android"

        /**
         * @param baseUrl scheme and host, e.g. "https://www.dallarix.com"
         * @param fullUrl path, query and anchor relative to baseUrl, e.g. "/centros?page=2#top"
         */
        fun newInstance(baseUrl: String, fullUrl: String): WebViewFragment {
            val fragment = WebViewFragment()
            val args = Bundle()
            args.putString(ARG_BASE_URL, baseUrl)
            args.putString(ARG_PATH, fullUrl)
            fragment.arguments = args
            return fragment
        }

        /**
         * @param path a path of the stored site (ServiceGenerator.storedApiBaseUrl), e.g.
         * "/profile/wall", or an absolute URL
         */
        fun newInstance(path: String?): WebViewFragment {
            return newInstance(ServiceGenerator.storedApiBaseUrl, path ?: "")
        }

        /**
         * Login and registration go through the host, which returns to the page with script
         * afterwards (a user created by a request gets the lost-session screen instead). Returns
         * false when the activity hosts no pages.
         */
        fun goLogin(activity: Activity, script: String): Boolean {
            val fromRequest = CredentialsManager.getInstance().isUserLoggedFromRequest()
            when (activity) {
                is MainActivity ->
                    if (fromRequest) activity.goUserLost(script)
                    else activity.goRegister(script, AnalyticsManager.IdentificationContext.INTERACTION)
                is WebViewActivity ->
                    if (fromRequest) activity.goUserLost(script) else activity.goRegister(script)
                else -> return false
            }
            return true
        }

        /**
         * Opens the app's own screen for a site URL whose path is one of those screens' URL_PATH.
         * Returns false when the URL is no such path.
         */
        fun openNativeScreen(activity: Activity, uri: Uri, script: String): Boolean {
            val path = uri.path?.trim('/')?.lowercase() ?: return false
            when (path) {
                LoginActivity.URL_PATH, RegisterAbstractActivity.URL_PATH ->
                    if (!goLogin(activity, script)) return false
                PasswordResetActivity.URL_PATH ->
                    activity.startActivity(Intent(activity, PasswordResetActivity::class.java))
                // Both read the token and the user (wus) from the link's query.
                PasswordChangeActivity.URL_PATH ->
                    activity.startActivity(Intent(activity, PasswordChangeActivity::class.java).setData(uri))
                ValidateEmailActivity.URL_PATH ->
                    activity.startActivity(Intent(activity, ValidateEmailActivity::class.java).setData(uri))
                else -> return false
            }
            activity.overridePendingTransition(R.anim.activity_slide_in, R.anim.activity_slide_out)
            return true
        }
    }
}
