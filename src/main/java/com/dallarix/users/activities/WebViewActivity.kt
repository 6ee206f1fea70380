/*
 * Shows a web page in a WebViewFragment, starting from a URL and a title passed as extras.
 * onCreate splits the URL into a base (scheme and host) and a relative part (lowercased path,
 * encoded query and fragment) for the fragment. The later replace methods swap the single
 * container between the web, error and maintenance pages, clearing the back stack first each time.
 * The login flows start RegisterActivity or LeadUserLostSessionActivity, and their result, a
 * script or nothing, reaches the page tagged TAG_FRAGMENT_WEBVIEW through loginDone.
 */
package com.dallarix.users.activities

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.Toolbar
import com.dallarix.users.ApplicationController
import com.dallarix.users.R
import com.dallarix.users.UserNotificationsManager
import com.dallarix.users.fragments.ServiceMaintenanceFragment
import com.dallarix.users.fragments.WebViewErrorFragment
import com.dallarix.users.fragments.WebViewFragment
import com.dallarix.users.security.CredentialsManager
import java.util.Locale

class WebViewActivity : AbstractActivity() {
    /**
     * Keeps the URL exactly as it was passed in. The open-in-browser menu uses this field, not the
     * reduced path built in onCreate.
     */
    private lateinit var url: String
    private lateinit var title: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val extras = intent.extras
        // Missing extras give empty strings rather than an error.
        url = extras?.getString("url") ?: ""
        title = extras?.getString("title") ?: ""
        setContentView(R.layout.activity_webview)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar.title = title
        setSupportActionBar(toolbar)
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp)
        toolbar.setNavigationOnClickListener {
            finish()
            overridePendingTransition(R.anim.activity_back_slide_in, R.anim.activity_back_slide_out)
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            window.decorView.importantForAutofill = View.IMPORTANT_FOR_AUTOFILL_NO_EXCLUDE_DESCENDANTS
        }

        val uri = Uri.parse(url)
        // Kept encoded, so that an escaped "&" or "=" in a value stays in that value.
        val queryString = if (uri.encodedQuery != null && !uri.encodedQuery!!.equals("null", ignoreCase = true))
            uri.encodedQuery!!
        else
            ""
        // Each URI part also falls back to empty when it is the literal text "null", as well as
        // when it is absent.
        val host = if (uri.host != null && !uri.host!!.equals("null", ignoreCase = true))
            uri.host!!
        else
            ""
        val path = if (uri.path != null && !uri.path!!.equals("null", ignoreCase = true)) {
            uri.path!!.lowercase(Locale.getDefault())
        }
        else
            ""
        // This local url shadows the field of the same name, so the field still holds the full
        // original address.
        val url = if (queryString.isEmpty()) {
            path
        }
        else {
            "$path?$queryString"
        }

        val ancla = uri.fragment?.let {
            if(it.isNotEmpty())
                "#$it"
            else
                ""
        } ?: ""

        val fullUrl = url+ancla
        val baseUrl = uri.scheme+"://"+host
        supportFragmentManager
            .beginTransaction()
            .replace(
                R.id.fragment_container,
                WebViewFragment.newInstance(baseUrl, fullUrl),
                "TAG_FRAGMENT_WEBVIEW"
            )
            .commitAllowingStateLoss()
    }

    override fun onBackPressed() {
        // An empty container makes back do nothing. The class-name check matches WebViewFragment
        // exactly, not subclasses; back on any other page (error, maintenance) leaves.
        val fragment = supportFragmentManager.findFragmentById(R.id.fragment_container) ?: return
        if (fragment.javaClass.name == WebViewFragment::class.java.name) {
            val webViewFragment = fragment as WebViewFragment
            val canGoBack = webViewFragment.canWebViewGoBack()
            if (canGoBack) {
                webViewFragment.webViewGoBack()
            } else {
                finish()
            }
        } else {
            finish()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.browser, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_open_browser -> {
                try {
                    val intent = Intent(Intent.ACTION_VIEW)
                    // With no app able to open the URL, the tap is ignored, and true is still
                    // returned because the item has been handled.
                    intent.setDataAndType(Uri.parse(url), "text/html")
                    intent.addCategory(Intent.CATEGORY_BROWSABLE)
                    startActivity(intent)
                } catch (e: ActivityNotFoundException) {
                    //ignore
                }
                return true
            }
            else -> return super.onOptionsItemSelected(item)
        }
    }

    /**
     * The result comes back through registerLauncher. On RESULT_OK, the data URI of the result
     * intent is passed to loginDone as a string.
     */
    fun goRegister(loginDoneScript: String) {
        val intent = Intent(this, RegisterActivity::class.java)
        intent.putExtra("webview", true)
        intent.putExtra("script", loginDoneScript)
        registerLauncher.launch(intent)
    }

    /**
     * Registered as a field initializer, so it exists before the activity starts, as
     * registerForActivityResult requires. A null result intent does nothing. A null data URI
     * passes null to loginDone, which then reloads the last URL.
     */
    var registerLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                // There are no request codes
                val data: Intent? = result.data
                data?.let {
                    val value = it.data?.toString()
                    loginDone(value)
                }
            }
        }

    /**
     * Its result comes to onActivityResult as request 103: guest access there closes the session.
     */
    fun goUserLost(loginDoneScript: String) {
        val intent = Intent(this, LeadUserLostSessionActivity::class.java)
        intent.putExtra("webview", true)
        intent.putExtra("script", loginDoneScript)
        startActivityForResult(intent, 103)
    }

    /**
     * Pops once for each entry present now. The pops are queued, and the replace committed by each
     * caller is queued after them, so only the new fragment remains in the container.
     */
    fun removeAllPreviousFragments() {
        val backStackEntryCount = supportFragmentManager.backStackEntryCount

        if (backStackEntryCount > 0) {
            for (i in 0 until backStackEntryCount) {
                supportFragmentManager.popBackStack()
            }
        }
    }

    fun replaceWithWebViewErrorFragment(url: String, path: String, errorDescription: String) {
        removeAllPreviousFragments()
        supportFragmentManager
            .beginTransaction()
            .replace(
                R.id.fragment_container,
                WebViewErrorFragment.newInstance(url, path, errorDescription),
                "TAG_FRAGMENT_WEBVIEW_ERROR"
            )
            .commitAllowingStateLoss()
    }

    fun replaceWithServiceMaintenanceFragment(path: String) {
        removeAllPreviousFragments()
        supportFragmentManager
            .beginTransaction()
            .replace(
                R.id.fragment_container,
                ServiceMaintenanceFragment.newInstance(path),
                "TAG_FRAGMENT_MAINTENANCE_ERROR"
            )
            .commitAllowingStateLoss()
    }

    /**
     * Tagged as the first page in onCreate, so that loginDone and onActivityResult find it.
     */
    fun replaceWithWebViewFragment(path: String?) {
        removeAllPreviousFragments()
        supportFragmentManager
            .beginTransaction()
            .replace(
                R.id.fragment_container,
                WebViewFragment.newInstance(path),
                "TAG_FRAGMENT_WEBVIEW"
            )
            .commitAllowingStateLoss()
    }

    fun loginDone(script: String?) {
        // Requires that a WebViewFragment is registered under this tag, because the cast is
        // unchecked. A non-empty script runs in the page through mWebAppInterface and is skipped
        // when that is null. A null or empty script reloads the last URL.
        val webViewFragment = supportFragmentManager.findFragmentByTag("TAG_FRAGMENT_WEBVIEW") as WebViewFragment
        if (!script.isNullOrEmpty()) {
            //let's execute script directly
            webViewFragment.mWebAppInterface?.loginDone(script)
        }
        else {
            webViewFragment.reloadLastUrl()
        }
    }

    fun closeSession() {
        CredentialsManager.getInstance().removeCredentials()
        CredentialsManager.getInstance().removeSessionToken()
        CredentialsManager.getInstance().removeUserId()
        UserNotificationsManager.instance.removeLastNotificationId()
        ApplicationController.getInstance()!!.removeGoalAskRateApp()

        // Invalidate Menu
        invalidateOptionsMenu()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // For request 103, a RESULT_OK with a data URI goes to loginDone, while a RESULT_OK
        // without data does nothing. Any other request code is passed on to the fragment tagged
        // TAG_FRAGMENT_WEBVIEW, but only if it is a WebViewFragment.
        if (requestCode == 103) {
            if (resultCode == RESULT_OK) {
                val value = data?.data?.toString()
                if (value != null) {
                    loginDone(value)
                }
            }
            else {
                closeSession()
            }
        }
        else {
            val fragment = supportFragmentManager.findFragmentByTag("TAG_FRAGMENT_WEBVIEW")
            if (fragment is WebViewFragment) {
                fragment.onActivityResult(requestCode, resultCode, data)
            }
        }
    }
}
