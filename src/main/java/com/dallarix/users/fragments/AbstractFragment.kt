/*
 * Base fragment that keeps at most one error or warning dialog and cross-fades a content view
 * against an optional progress bar. Each show method first dismisses the current dialog, then
 * builds a new one, stores it in alert and shows it. onStop dismisses it, so no dialog outlives
 * the visible fragment. showProgress animates progressBar only when a subclass has assigned it;
 * when it is null, only the content view changes.
 */
package com.dallarix.users.fragments

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.app.AlertDialog
import android.content.DialogInterface
import android.view.View
import android.widget.ProgressBar
import androidx.fragment.app.Fragment
import com.dallarix.users.R

open class AbstractFragment : Fragment() {

    /**
     * The dialog currently tracked, or null; dismissAlert dismisses it and resets this to null.
     */
    var alert: AlertDialog? = null

    var progressBar: ProgressBar? = null

    override fun onStop() {
        super.onStop()
        dismissAlert()
    }

    /**
     * Uses the localized error title and a neutral accept button whose only action is closing the
     * dialog.
     */
    protected fun showErrorAlert(error: String) {
        dismissAlert()
        alert = AlertDialog.Builder(activity).create()
        alert?.setTitle(resources.getString(R.string.error_lbl))
        alert?.setMessage(error)
        alert?.setButton(
            DialogInterface.BUTTON_NEUTRAL,
            resources.getString(R.string.accept_lbl),
            DialogInterface.OnClickListener { dialog, which -> dialog.dismiss() })
        alert?.show()
    }

    /**
     * Same as the one-argument version, but with a caller-supplied title instead of the localized
     * error title.
     */
    protected fun showErrorAlert(title: String, error: String) {
        dismissAlert()
        alert = AlertDialog.Builder(activity).create()
        alert?.setTitle(title)
        alert?.setMessage(error)
        alert?.setButton(
            DialogInterface.BUTTON_NEUTRAL,
            resources.getString(R.string.accept_lbl),
            DialogInterface.OnClickListener { dialog, which -> dialog.dismiss() })
        alert?.show()
    }

    /**
     * Same layout as the error alert, titled with the localized attention label.
     */
    protected fun showWarningAlert(warning: String) {
        dismissAlert()
        alert = AlertDialog.Builder(activity).create()
        alert?.setTitle(resources.getString(R.string.attention_lbl))
        alert?.setMessage(warning)
        alert?.setButton(
            DialogInterface.BUTTON_NEUTRAL,
            resources.getString(R.string.accept_lbl),
            DialogInterface.OnClickListener { dialog, which -> dialog.dismiss() })
        alert?.show()
    }

    fun dismissAlert() {
        if (alert != null) {
            alert!!.dismiss()
            alert = null
        }
    }

    /**
     * With show true, the view goes invisible and fades to alpha 0 while the bar becomes visible
     * and fades to 1. With show false, both run in reverse. Each visibility is set again when its
     * animation ends, so the final state matches show even after a quick opposite call.
     */
    protected fun showProgress(show: Boolean, view: View) {
        val shortAnimTime = resources.getInteger(android.R.integer.config_shortAnimTime)
        view.visibility = if (show) View.INVISIBLE else View.VISIBLE
        view.animate().setDuration(shortAnimTime.toLong()).alpha(
            (if (show) 0 else 1).toFloat()
        ).setListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                view.visibility = if (show) View.INVISIBLE else View.VISIBLE
            }
        })
        // The bar uses GONE rather than INVISIBLE, so a hidden bar takes no layout space.
        progressBar?.visibility = if (show) View.VISIBLE else View.GONE
        progressBar?.animate()?.setDuration(shortAnimTime.toLong())?.alpha(
            (if (show) 1 else 0).toFloat()
        )?.setListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                progressBar?.visibility = if (show) View.VISIBLE else View.GONE
            }
        })
    }

}
