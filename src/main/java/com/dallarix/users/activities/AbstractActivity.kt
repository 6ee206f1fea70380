/*
 * Base activity that wraps its context through ApplicationController.updateResources, and opens
 * and closes an analytics session in onStart and onStop. It holds at most one alert dialog at a
 * time, cross-fades a progress bar against content, and can switch the active project and relaunch
 * itself. Subclasses assign progressBar for the progress helpers to have any effect on it.
 */
package com.dallarix.users.activities

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.app.AlertDialog
import android.content.Context
import android.view.View
import android.widget.ProgressBar
import androidx.appcompat.app.AppCompatActivity
import com.dallarix.users.ApplicationController
import com.dallarix.users.R
import com.dallarix.users.connection.ServiceGenerator
import com.dallarix.users.model.Project
import com.dallarix.users.tracking.AnalyticsManager

open class AbstractActivity : AppCompatActivity() {
    protected var alertDialog: AlertDialog? = null
    protected var progressBar: ProgressBar? = null

    /**
     * The context is replaced before super runs, so every resource lookup in subclasses goes
     * through the context that updateResources returns.
     */
    override fun attachBaseContext(base: Context?) {
        super.attachBaseContext(ApplicationController.getInstance()?.updateResources(base))
    }

    public override fun onStart() {
        super.onStart()
        AnalyticsManager.instance.startSession(this)
    }

    /**
     * Can be called repeatedly. Clearing the field makes later calls do nothing until a new dialog
     * is shown.
     */
    fun dismissAlert() {
        alertDialog?.dismiss()
        alertDialog = null
    }

    /**
     * Dismissing here means no dialog stays open after the activity stops. The analytics session
     * ends after super.onStop.
     */
    override fun onStop() {
        super.onStop()
        dismissAlert()
        AnalyticsManager.instance.endSession(this)
    }

    /**
     * Each alert helper dismisses the previous dialog first, which keeps alertDialog pointing at
     * the only open one.
     */
    protected fun showErrorAlert(error: String) {
        dismissAlert()
        alertDialog = AlertDialog.Builder(this).create()
        alertDialog?.setMessage(error)
        alertDialog?.setButton(AlertDialog.BUTTON_NEUTRAL, resources.getString(R.string.accept_lbl)) { dialog, _ -> dialog.dismiss() }
        alertDialog?.show()
    }

    protected fun showErrorAlert(title: String, error: String) {
        dismissAlert()
        alertDialog = AlertDialog.Builder(this).create()
        alertDialog?.setTitle(title)
        alertDialog?.setMessage(error)
        alertDialog?.setButton(AlertDialog.BUTTON_NEUTRAL, resources.getString(R.string.accept_lbl)) { dialog, _ -> dialog.dismiss() }
        alertDialog?.show()
    }

    /**
     * The only alert whose button also finishes the activity, after dismissing the dialog.
     */
    protected fun showFinalErrorAlert(error: String) {
        dismissAlert()
        alertDialog = AlertDialog.Builder(this).create()
        alertDialog?.setTitle(resources.getString(R.string.attention_lbl))
        alertDialog?.setMessage(error)
        alertDialog?.setButton(AlertDialog.BUTTON_NEUTRAL, resources.getString(R.string.accept_lbl)) {
            dialog, _ ->
            dialog.dismiss()
            finish()
        }
        alertDialog?.show()
    }

    /**
     * When show is true, the view fades to alpha 0 and ends INVISIBLE while the bar turns VISIBLE
     * and fades to 1. When show is false, the view turns VISIBLE and fades to 1 while the bar
     * fades to 0 and ends GONE. Visibility is set again in onAnimationEnd, so the final state
     * holds after the fade.
     */
    protected fun showProgress(show: Boolean, view: View?) {
        val shortAnimTime = resources.getInteger(android.R.integer.config_shortAnimTime)
        view?.visibility = if (show) View.INVISIBLE else View.VISIBLE
        view?.animate()?.setDuration(shortAnimTime.toLong())?.alpha((if (show) 0 else 1).toFloat())?.setListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                view.visibility = if (show) View.INVISIBLE else View.VISIBLE
            }
        })
        progressBar?.visibility = if (show) View.VISIBLE else View.GONE
        progressBar?.animate()?.setDuration(shortAnimTime.toLong())?.alpha((if (show) 1 else 0).toFloat())?.setListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                progressBar?.visibility = if (show) View.VISIBLE else View.GONE
            }
        })
    }

    /**
     * Same fade as above for the progress bar alone, with no content view.
     */
    protected fun showProgress(show: Boolean) {
        val shortAnimTime = resources.getInteger(android.R.integer.config_shortAnimTime)
        progressBar?.visibility = if (show) View.VISIBLE else View.GONE
        progressBar?.animate()?.setDuration(shortAnimTime.toLong())?.alpha((if (show) 1 else 0).toFloat())?.setListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                progressBar?.visibility = if (show) View.VISIBLE else View.GONE
            }
        })
    }

    /**
     * The activity argument is used only to store the project's base URL and locale. The restart
     * uses this activity's own intent and finish. Passing 0, 0 to overridePendingTransition
     * suppresses the transition animation, so the relaunch looks like an in-place refresh.
     */
    protected fun setProjectAndRestartActivity(activity: AppCompatActivity, project: Project) {
        ServiceGenerator.storeApiBaseUrlAndLocale(activity, project)
        ApplicationController.getInstance()!!.updateTrackingConfiguration()
        startActivity(intent)
        finish()
        overridePendingTransition(0, 0)
    }
}
