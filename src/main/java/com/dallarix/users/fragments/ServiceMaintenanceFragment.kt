package com.dallarix.users.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ScrollView
import com.dallarix.users.R
import com.dallarix.users.activities.MainActivity
import com.dallarix.users.activities.WebViewActivity
import com.dallarix.users.extensions.isEmptyOrBlank
import com.dallarix.users.tracking.AnalyticsManager

/**
 * The path lives in this field and in the saved state, so an instance re-created by the system
 * retries the same path.
 */
class ServiceMaintenanceFragment : AbstractFragment() {

    private var path: String = ""

    fun setPath(path: String) {
        this.path = path
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        savedInstanceState?.getString(STATE_PATH)?.let { setPath(it) }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString(STATE_PATH, path)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.fragment_maintenance_error, container, false)

        val tryAgainBtn = view.findViewById<Button>(R.id.try_again_button)
        tryAgainBtn?.setOnClickListener({
            // A blank path means the home page failed. This only works when hosted by
            // MainActivity; under any other host the tap does nothing.
            if (path.isEmptyOrBlank()) {
                // reload home page
                (activity as? MainActivity)?.replaceWithHomeFragment()
            } else if (activity is MainActivity) {
                // reload webview data
               (activity as MainActivity).replaceWithWebViewFragment(path)
            }
            else if (activity is WebViewActivity) {
                // reload webview data
                (activity as WebViewActivity).replaceWithWebViewFragment(path)
            }
        })

        val scrollView = view.findViewById<ScrollView>(R.id.scrollview)
        // The 100 ms delay lets the first layout pass finish, so the scroll to the bottom has a
        // measured content height.
        scrollView.postDelayed({ scrollView.fullScroll(View.FOCUS_DOWN) }, 100.toLong())

        return view
    }

    override fun onResume() {
        super.onResume()
        // The screen view is logged on every resume, but only while the fragment is attached.
        if (context != null) {
            AnalyticsManager.instance.screenViewed(screen)
        }
    }

    companion object {
        // Screen reference
        private val screen = AnalyticsManager.Screen.MAINTENANCE
        private const val STATE_PATH = "path"

        /**
         * Creates a new instance of this fragment with the WebView URL path.
         *
         * @param path URL path of the web page to load
         * @return A new instance of fragment ServiceMaintenanceFragment.
         */
        fun newInstance(path: String): ServiceMaintenanceFragment {
            val fragment = ServiceMaintenanceFragment()
            fragment.setPath(path)
            return fragment
        }
    }

}
