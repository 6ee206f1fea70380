/*
 * Draws a row of bullet images, one per page of a ViewPager's adapter, and shows the current
 * page's bullet as active. Setting viewPager makes this view the pager's page-change listener, so
 * selection changes redraw the bullets and are then passed on to onPageChangeListener. Tapping a
 * bullet moves the pager to that bullet's page. Bullets exist only after notifyDataSetChanged
 * runs, so call it after setting viewPager and whenever the adapter's count changes.
 */
package com.dallarix.users

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.viewpager.widget.ViewPager

class SimplePageIndicator : LinearLayout, ViewPager.OnPageChangeListener {
    private var itemContainer: LinearLayout? = null
    private var items: MutableList<ImageView?>? = null
    var onPageChangeListener: ViewPager.OnPageChangeListener? = null
    /**
     * Setting null throws at the !!. Callers who also need page events should use
     * onPageChangeListener, because this view takes the pager's listener slot.
     */
    var viewPager: ViewPager? = null
        set(value) {
            field = value
            value!!.setOnPageChangeListener(this)
        }

    constructor(context: Context) : super(context) {
        setup()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        setup()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        setup()
    }

    private fun setup() {
        (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater)
                .inflate(R.layout.pager_indicator, this)
        itemContainer = findViewById(R.id.pager_indicator_container)
        items = ArrayList()
    }

    /**
     * Does nothing without a pager and adapter. Otherwise it rebuilds every bullet from scratch.
     * For example, with count 3 and currentItem 1 it adds inactive, active and inactive bullets
     * tagged 0, 1 and 2.
     */
    fun notifyDataSetChanged() {
        if (viewPager != null && viewPager!!.adapter != null) {
            itemContainer!!.removeAllViews()
            items?.clear()
            val count = viewPager!!.adapter!!.count
            if (count > 0) {
                var i = 0
                // This runs as a do-while loop, so the count > 0 check above is what keeps an
                // empty adapter from getting one bullet.
                while (true) {
                    val imageView = ImageView(context)
                    if (i == viewPager!!.currentItem) {
                        imageView.setImageResource(R.drawable.bullet_active)
                    } else {
                        imageView.setImageResource(R.drawable.bullet_inactive)
                    }
                    imageView.tag = i
                    imageView.setOnClickListener(itemClickListener)
                    imageView.setPadding(4, 4, 4, 4)
                    items!!.add(imageView)
                    itemContainer!!.addView(imageView)
                    if (++i >= count) break
                }
            }
        }
    }

    // Each bullet's tag holds the index of its page
    private val itemClickListener = View.OnClickListener { v -> viewPager!!.currentItem = v.tag as Int }

    /**
     * Only swaps the images. It relies on items matching the adapter's pages as built by
     * notifyDataSetChanged, and an index past the list marks nothing active.
     */
    private fun setCurrentItem(selectedIndex: Int) {
        if (viewPager != null && viewPager!!.adapter != null) {
            for (i in 0 until items!!.size) {
                items!![i]?.let {
                    if (i == selectedIndex) it.setImageResource(R.drawable.bullet_active)
                    else it.setImageResource(R.drawable.bullet_inactive)
                }
            }
        }
    }

    override fun onPageScrollStateChanged(state: Int) {
        onPageChangeListener?.onPageScrollStateChanged(state)
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        onPageChangeListener?.onPageScrolled(position, positionOffset, positionOffsetPixels)
    }

    /**
     * The bullets are redrawn before the forwarded listener runs.
     */
    override fun onPageSelected(position: Int) {
        setCurrentItem(position)
        onPageChangeListener?.onPageSelected(position)
    }
}
