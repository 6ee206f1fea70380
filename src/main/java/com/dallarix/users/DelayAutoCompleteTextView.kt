package com.dallarix.users

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.View
import android.widget.AutoCompleteTextView
import android.widget.ProgressBar

/**
 * AutoCompleteTextView that filters only once the user has stopped typing for a moment, so a
 * remote adapter (the population search) gets one request per pause instead of one per key. A
 * loading indicator, when set, shows from the first key of a pause until the filter completes.
 */
class DelayAutoCompleteTextView(context: Context, attrs: AttributeSet?) : AutoCompleteTextView(context, attrs) {

    private var mLoadingIndicator: ProgressBar? = null

    // Not named "handler": that would clash with View.getHandler().
    private val mFilterHandler = Handler(Looper.getMainLooper()) { message ->
        super.performFiltering(message.obj as CharSequence?, message.arg1)
        true
    }

    fun setLoadingIndicator(progressBar: ProgressBar?) {
        mLoadingIndicator = progressBar
    }

    override fun performFiltering(text: CharSequence?, keyCode: Int) {
        mLoadingIndicator?.visibility = View.VISIBLE
        // Each key restarts the wait, so only the text typed last is filtered.
        mFilterHandler.removeMessages(MESSAGE_TEXT_CHANGED)
        mFilterHandler.sendMessageDelayed(
            mFilterHandler.obtainMessage(MESSAGE_TEXT_CHANGED, keyCode, 0, text),
            AUTOCOMPLETE_DELAY_MS
        )
    }

    override fun onFilterComplete(count: Int) {
        mLoadingIndicator?.visibility = View.GONE
        super.onFilterComplete(count)
    }

    companion object {
        private const val MESSAGE_TEXT_CHANGED = 100
        private const val AUTOCOMPLETE_DELAY_MS = 750L
    }
}
