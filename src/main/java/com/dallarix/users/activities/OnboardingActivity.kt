/*
 * Runs a first-launch walkthrough of four swipeable slides in a ViewPager. Each slide is a
 * fragment that picks its title, text and image from a "position" argument. A page indicator is
 * tied to the pager and receives the listener that swaps the skip/next row for the start button on
 * the last slide. Both skip and start open MainActivity and close the walkthrough. An analytics
 * session spans onStart to onStop.
 */
package com.dallarix.users.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager

import com.dallarix.users.ApplicationController
import com.dallarix.users.R
import com.dallarix.users.SimplePageIndicator
import com.dallarix.users.tracking.AnalyticsManager

class OnboardingActivity : FragmentActivity() {
    /**
     * The pager widget, which handles animation and allows swiping horizontally to access previous
     * and next wizard steps.
     */
    private var pager: ViewPager? = null

    /**
     * Kept as fields so the page-change listener can toggle them after onCreate has looked them
     * up.
     */
    internal var skipButton: Button? = null
    internal var nextButton: Button? = null
    internal var startButton: Button? = null
    internal var skipLayout: LinearLayout? = null

    /**
     * Handed to the page indicator rather than set on the pager. Example: with NUM_PAGES 4,
     * position 3 hides the skip row and shows start, and positions 0 to 2 do the reverse. Until
     * the first page change, these visibilities come from the layout.
     */
    internal var pageChangeListener: ViewPager.OnPageChangeListener = object : ViewPager.OnPageChangeListener {
        override fun onPageSelected(position: Int) {
            if (position == NUM_PAGES-1)
            {
                skipLayout?. visibility = View.GONE
                startButton?. visibility = View.VISIBLE
            }
            else
            {
                skipLayout?. visibility = View.VISIBLE
                startButton?. visibility = View.GONE
            }
        }
        override fun onPageScrollStateChanged(state: Int) {
        }
        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        }
    }
    override fun attachBaseContext(base: Context) {
        // Resources are taken from the wrapped context. This throws if
        // ApplicationController.getInstance() is still null when the activity attaches.
        super.attachBaseContext(ApplicationController.getInstance()!!.updateResources(base))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_onboarding)

        // Instantiate a ViewPager and a PagerAdapter.
        pager = findViewById(R.id.pager)
        // FragmentStatePagerAdapter may destroy off-screen slides and recreate them through
        // getItem.
        pager?.setAdapter(ScreenSlidePagerAdapter(supportFragmentManager))
        val pageIndicator : SimplePageIndicator =  findViewById(R.id.page_indicator)
        // The indicator is wired after the adapter is set, so the pager it gets already reports
        // four pages.
        pageIndicator.viewPager = pager
        pageIndicator.notifyDataSetChanged()
        pageIndicator.onPageChangeListener = pageChangeListener

        startButton = findViewById(R.id.start_button)
        startButton?.setOnClickListener { goMain() }

        nextButton = findViewById(R.id.next_button)
        // Moves one page forward with animation; ViewPager clamps an index past the last page, so
        // a tap on the last page stays there.
        nextButton?.setOnClickListener { pager?.setCurrentItem(pager!!.currentItem + 1, true) }

        skipButton = findViewById(R.id.skip_button)
        skipButton?.setOnClickListener { goMain() }

        skipLayout =  findViewById(R.id.skip_next_layout)
    }


    public override fun onStart() {
        super.onStart()
        // Paired with endSession in onStop, so each visible span of this screen is one session.
        AnalyticsManager.instance.startSession(this)
    }

    public override fun onStop() {
        super.onStop()
        AnalyticsManager.instance.endSession(this)
    }

    override fun onResume() {
        super.onResume()
        AnalyticsManager.instance.screenViewed(screen)
    }

    private fun goMain() {
        startActivity(Intent(this@OnboardingActivity, MainActivity::class.java))
        // Finishing removes the walkthrough from the back stack, so Back in MainActivity does not
        // return here.
        finish()
    }

    /**
     * A simple pager adapter that represents NUM_PAGES ScreenSlidePageFragment objects, in
     * sequence.
     */
    private inner class ScreenSlidePagerAdapter(fm: FragmentManager) : FragmentStatePagerAdapter(fm) {

        /**
         * A new fragment is built per position; the position goes into arguments because they
         * survive when the framework recreates the fragment.
         */
        override fun getItem(position: Int): Fragment {
            val fragment = ScreenSlidePageFragment()
            val args = Bundle()
            args.putInt("position", position)
            fragment.arguments = args
            return fragment
        }

        override fun getCount(): Int {
            return NUM_PAGES
        }
    }
    /**
     * Nested rather than inner, with a no-argument constructor, so the framework can rebuild it
     * without the activity instance.
     */
    class ScreenSlidePageFragment : Fragment() {

        override fun onCreateView(inflater: LayoutInflater,
                                  container: ViewGroup?,
                                  savedInstanceState: Bundle?): View? {
            // Null when no arguments are set; null or any value outside 0 to 3 leaves the layout's
            // default title, text and image.
            val onbPosition : Int? = arguments?.getInt("position")
            val layout = inflater.inflate(R.layout.onboarding_slide, container, false)
            val title:TextView = layout.findViewById(R.id.title)
            val text:TextView = layout.findViewById(R.id.text)
            val slideImage: ImageView = layout.findViewById(R.id.slide_image)
            // Posted so the scroll runs after layout, when the view's bottom is known.
            layout.post {
                layout.scrollTo(0, layout.bottom)
            }
            if (onbPosition == 0) {
                title.text = resources.getString(R.string.experiences)
                text.text = resources.getString(R.string.onboarding_experiences_text)
                slideImage.setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.onb_3_experiencias))
            } else if (onbPosition == 1) {
                title.text = resources.getString(R.string.doctors)
                text.text = resources.getString(R.string.onboarding_doctors_text)
                slideImage.setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.onb_4_doctores))
            } else if (onbPosition == 2) {
                title.text = resources.getString(R.string.ask_doctors)
                text.text = resources.getString(R.string.onboarding_ask_doctor_text)
                slideImage.setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.onb_2_pregunta))
            } else if (onbPosition == 3) {
                title.text = resources.getString(R.string.treatments)
                text.text = resources.getString(R.string.onboarding_treatments_text)
                slideImage.setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.onb_1_tratamientos))
            }
            return layout
        }
    }

    companion object {

        /**
         * Drives both getCount and the last-page check in the listener, so both change together.
         */
        private val NUM_PAGES = 4
        private val screen = AnalyticsManager.Screen.ONBOARDING
        private val screenName = screen.label

    }
}
