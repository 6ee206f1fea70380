/*
 * A stateless set of helpers used across the app: input checks for email, password and nickname;
 * small view tweaks such as the soft keyboard, toolbar title font, a colour blink and a circular
 * image crop; a Whirlpool digest and random hex strings; date strings turned into short, relative
 * or long labels; lead types mapped to labels, backgrounds and colours; and opening a server
 * attachment, with a download offered as a fallback. Most date helpers and the attachment helper
 * read ServiceGenerator.storedApiBaseUrl, and the date helpers return an empty string or false
 * when it maps to no Project.
 */
package com.dallarix.users

import android.animation.ArgbEvaluator
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.app.Activity
import android.app.AlertDialog
import android.app.DownloadManager
import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.util.Patterns
import android.util.TypedValue
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.webkit.MimeTypeMap
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.RoundedBitmapDrawable
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory
import androidx.fragment.app.FragmentActivity

import com.dallarix.users.connection.ServiceGenerator
import com.dallarix.users.model.AttachmentData
import com.dallarix.users.model.LeadMeta
import com.dallarix.users.model.Project

import java.io.File
import java.security.NoSuchAlgorithmException
import java.text.Normalizer
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.Random
import java.util.concurrent.TimeUnit

import jonelo.jacksum.JacksumAPI

import kotlin.math.min

object Utils {

    /**
     * A null target is rejected before the platform email pattern is tried, so null yields false
     * instead of failing.
     */
    fun isEmailValid(target: CharSequence?): Boolean {
        return target != null && Patterns.EMAIL_ADDRESS.matcher(target).matches()
    }

    /**
     * Accepts 8 to 20 characters containing at least one letter and one digit: "abc12345" passes,
     * while "abcdefgh" (no digit) and "a1" (too short) fail.
     */
    fun isPasswordValid(password: String?): Boolean {
        return !(password == null || password.length < 8 || password.length > 20 || !hasLetter(password) || !hasDigit(
            password
        ))
    }

    fun isAlphaNumeric(s: String): Boolean {
        // The class is ASCII only and the star allows zero characters, so an empty string matches
        // while "é" or "a_b" does not.
        val pattern = "^[a-zA-Z0-9]*$"
        return s.matches(pattern.toRegex())
    }

    /**
     * Length 3 to 20, checked before the ASCII pattern: "ab" fails on length, "user_1" fails the
     * pattern, and "user1" passes.
     */
    fun isNicknameValid(nickname: String?): Boolean {
        return !(nickname == null || nickname.length < 3 || nickname.length > 20 || !isAlphaNumeric(
            nickname
        ))
    }

    fun hasLetter(str: String): Boolean {
        // Scans from the last character back and stops at the first letter; Character.isLetter
        // also counts non-ASCII letters such as "ż".
        var i = str.length - 1
        while (i >= 0) {
            if (Character.isLetter(str[i])) {
                return true
            }
            i--
        }
        return false
    }

    fun hasDigit(str: String): Boolean {
        // Scans backwards like hasLetter and returns on the first digit; Character.isDigit also
        // counts non-ASCII digits.
        var i = str.length - 1
        while (i >= 0) {
            if (Character.isDigit(str[i])) {
                return true
            }
            i--
        }
        return false
    }

    fun getCircularCrop(resources: Resources, imageBitmap: Bitmap): RoundedBitmapDrawable {

        val circularScaledImage = RoundedBitmapDrawableFactory.create(resources, imageBitmap)
        // The radius is half the smaller side, so a 100x100 bitmap becomes a full circle with
        // radius 50, while a 200x100 one gets radius 50 and becomes a pill shape.
        circularScaledImage.cornerRadius = min(
            circularScaledImage.minimumWidth,
            circularScaledImage.minimumHeight
        ).toFloat() / 2.0f
        circularScaledImage.setAntiAlias(true)

        return circularScaledImage
    }

    fun showKeyboard(activity: FragmentActivity) {
        val inputMethodManager = activity.getSystemService(Activity.INPUT_METHOD_SERVICE)
                as InputMethodManager

        // Without a focused view there is nothing to attach the input to, so the call does
        // nothing.
        val currentFocusedView = activity.currentFocus ?: return
        inputMethodManager.showSoftInput(currentFocusedView, InputMethodManager.SHOW_IMPLICIT)
    }

    fun hideKeyboard(activity: FragmentActivity) {
        val inputMethodManager = activity.getSystemService(Activity.INPUT_METHOD_SERVICE)
                as InputMethodManager

        // The window token is taken from the focused view; with no focus, the keyboard is left as
        // it is.
        val currentFocusedView = activity.currentFocus ?: return
        inputMethodManager.hideSoftInputFromWindow(
            currentFocusedView.windowToken,
            InputMethodManager.HIDE_NOT_ALWAYS
        )
    }

    /**
     * Parameter '''Company''' as argument
     *
     * @return Boolean whether the device manufacturer is the company passed to
     * the method or not
     */
    private fun isManufacturer(company: String): Boolean {
        return Build.MANUFACTURER.contains(company) || Build.MODEL.contains(company)
    }

    fun setToolbarTitleFont(context: Context, toolbar: Toolbar, font: String) {
        var i = 0
        val j = toolbar.childCount
        while (i < j) {
            // Every TextView met before the title gets the size change below, but only the one
            // whose text equals the toolbar title gets the font, and the loop stops there.
            val child: View = toolbar.getChildAt(i++)
            if (child is TextView) {
                // Uses the whole device's screen width in pixels, not the toolbar's, so on screens
                // 1080 px wide or narrower the medium text size replaces the theme size.
                if (Resources.getSystem().displayMetrics.widthPixels <= 1080) {
                    child.setTextSize(
                        TypedValue.COMPLEX_UNIT_PX,
                        context.resources.getDimensionPixelSize(R.dimen.text_size_medium)
                            .toFloat()
                    )
                }
                // The font is loaded from assets under "fonts/" plus the given file name, once for
                // each TextView visited, even those that do not end up using it.
                val titleFont = Typeface.createFromAsset(
                    context.assets,
                    String.format("fonts/%s", font)
                )
                if (child.text == toolbar.title) {
                    child.typeface = titleFont
                    break
                }
            }
        }
    }

    fun blinkTextView(textView: TextView, textColor: Int, blinkColor: Int) {
        // Animates the textColor property from textColor to blinkColor; the ArgbEvaluator blends
        // each colour channel, where plain integer steps would pass through unrelated colours.
        val objectAnimator = ObjectAnimator.ofInt(
            textView,
            "textColor",
            textColor, blinkColor
        ).apply {
            duration = 500
            setEvaluator(ArgbEvaluator())
            // One repeat in REVERSE mode plays the animation back, so the text returns to
            // textColor after about 1000 ms (two 500 ms halves).
            repeatCount = 1
            repeatMode = ValueAnimator.REVERSE
        }
        objectAnimator.start()
    }

    fun getApplicationName(context: Context): String {
        return context.applicationInfo.loadLabel(context.packageManager) as String
    }

    /*Whirlpool*/

    fun whirlpool(password: String): String {
        // Stays empty when the Jacksum algorithm cannot be created, so callers get an empty string
        // rather than an exception.
        var digest = ""

        try {
            val w = JacksumAPI.getChecksumInstance("whirlpool")
            // String.toByteArray() encodes as UTF-8 in Kotlin, so the same password always gives
            // the same digest on any device.
            w.update(password.toByteArray())
            digest = w.formattedValue

        } catch (e: NoSuchAlgorithmException) {
            e.printStackTrace()
        }
        // The hex digest is upper-cased with the default locale.
        return digest.toUpperCase(Locale.getDefault())
    }

    fun getRandomHexString(numchars: Int): String {
        val r = Random()
        val sb = StringBuffer()
        // Each step appends the hex form of a random int, which is 1 to 8 characters because
        // leading zeros are dropped, so the loop runs until at least numchars characters exist.
        while (sb.length < numchars) {
            sb.append(Integer.toHexString(r.nextInt()))
        }

        // Cuts the buffer to exactly numchars characters; 0 gives an empty string, and a negative
        // count makes substring throw.
        return sb.toString().substring(0, numchars)
    }

    fun getAccountCreationNaturalTime(context: Context?, date: String?): String {
        // Parses RFC 1123-style dates in English, such as "Fri, 05 Mar 2021 10:00:00 +0000"; when
        // parsing fails, dueDate stays at the current time.
        val simpleDateFormat = SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss Z", Locale.ENGLISH)
        var dueDate: Date = Date()
        try {
            dueDate = simpleDateFormat.parse(date)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // ApplicationController must already have an instance, because the !! throws otherwise;
        // with no stored locale, the result is an empty string.
        val storedLocale = ApplicationController.getInstance()!!.getStoredLocale()
        return if (storedLocale != null) {
            val calendar = Calendar.getInstance(storedLocale)
            calendar.time = dueDate
            val month = calendar.getDisplayName(
                Calendar.MONTH,
                Calendar.SHORT,
                storedLocale
            )
            // Builds the label, then day, short month in the stored locale, and year, for example
            // "<label> 5 Mar 2021".
            context?.getString(R.string.profile_creation_from) + " " + calendar[Calendar.DAY_OF_MONTH] + " " + month + " " + calendar[Calendar.YEAR]
        } else {
            ""
        }
    }

    fun dialPhone(activity: FragmentActivity, phoneNumber: String) {
        try {
            // ACTION_DIAL only opens the dialer with the number filled in and places no call; any
            // exception, such as having no dialer app, is swallowed.
            val intent = Intent(Intent.ACTION_DIAL)
            intent.data = Uri.parse("tel:$phoneNumber")
            activity.startActivity(intent)

        } catch (e: Exception) {
        }
    }

    fun getNaturalTime(context: Context, date: String?): String {
        val now: Date
        val ts: Date

        if (date == null || date.isEmpty()) {
            return ""
        }

        // The date pattern's locale comes from the Project matching the stored API base URL; no
        // match returns an empty string.
        val project = Project.getProject(ServiceGenerator.storedApiBaseUrl) ?: return ""

        val simpleDateFormat =
            SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", project.country.locale)

        // Both an unparseable date and a null parse result end in an empty string rather than a
        // guessed time.
        ts = try {
            simpleDateFormat.parse(date)!!
        } catch (e: Exception) {
            return ""
        }

        now = Date()
        val calendar = Calendar.getInstance()
        calendar.time = ts
        // All three differences truncate toward zero, so 1 day 23 hours counts as 1 day, and a
        // future date gives zero or negative values and falls to the last branch.
        val differenceDays = TimeUnit.MILLISECONDS.toDays(now.time - ts.time)
        val differenceHours = TimeUnit.MILLISECONDS.toHours(now.time - ts.time)
        val differenceMinutes = TimeUnit.MILLISECONDS.toMinutes(now.time - ts.time)

        return when {
            // Over 365 whole days gives day/month/two-digit year without padding: 5 March 2021
            // becomes "5/3/21".
            differenceDays > 365 -> {
                //1y or more
                return "${calendar.get(Calendar.DAY_OF_MONTH)}/${calendar.get(Calendar.MONTH) + 1}/${
                    calendar.get(
                        Calendar.YEAR
                    ) % 100
                }"
            }
            // 8 to 365 whole days gives the day and the short month name in the project's locale,
            // for example "5 Mar".
            differenceDays > 7 -> {
                //7 days - 1y range
                return "${calendar.get(Calendar.DAY_OF_MONTH)} ${
                    calendar.getDisplayName(
                        Calendar.MONTH,
                        Calendar.SHORT,
                        project.country.locale
                    )
                }"
            }
            // 1 to 7 whole days gives the full weekday name, for example "Tuesday".
            differenceDays > 0 -> {
                //1D - 7D range
                return calendar.getDisplayName(
                    Calendar.DAY_OF_WEEK,
                    Calendar.LONG,
                    project.country.locale
                )
            }
            // Under a day but at least an hour gives the clock time of the event, for example
            // "14:05".
            differenceHours > 0 -> {
                //1H - 24H range
                return SimpleDateFormat(
                    "HH:mm",
                    project.country.locale
                ).format(calendar.time)
            }
            // 2 to 59 minutes; Estetica_PL puts the count first ("5 min ago"), and every other
            // project puts the "ago" label first.
            differenceMinutes > 1 -> {
                return when (project) {
                    Project.Estetica_PL -> " $differenceMinutes ${context.getString(R.string.elapsed_minutes_lbl)} ${context.getString(
                        R.string.elapsed_ago_lbl
                    )}"
                    else -> {
                        "${context.getString(R.string.elapsed_ago_lbl)} $differenceMinutes ${context.getString(
                            R.string.elapsed_minutes_lbl
                        )}"
                    }
                }
            }
            else -> {
                // Anything under 2 minutes, and any future time, gives the "a moment ago" label.
                context.getString(R.string.a_moment_ago_lbl)
            }
        }
    }

    fun getTimeHour(date: String?): String {
        val project = Project.getProject(ServiceGenerator.storedApiBaseUrl) ?: return ""

        val ts: Date
        val simpleDateFormat =
            SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", project.country.locale)

        // Unlike getNaturalTime, a parse failure falls back to the current time, so the current
        // hour is returned.
        ts = try {
            simpleDateFormat.parse(date)!!
        } catch (e: Exception) {
            e.printStackTrace()
            Date()
        }
        val calendar = Calendar.getInstance()
        calendar.time = ts
        // Hour of day from 0 to 23, not zero-padded: 09:30 gives "9".
        return "${calendar.get(Calendar.HOUR_OF_DAY)}"

    }

    fun getLongNaturalTime(date: String?): String {
        val project = Project.getProject(ServiceGenerator.storedApiBaseUrl) ?: return ""
        val ts: Date
        val simpleDateFormat =
            SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", project.country.locale)

        // An unparseable or null date is shown as today's date instead of failing.
        ts = try {
            simpleDateFormat.parse(date)!!
        } catch (e: Exception) {
            e.printStackTrace()
            Date()
        }
        val calendar = Calendar.getInstance()
        calendar.time = ts
        val month = calendar.getDisplayName(
            Calendar.MONTH,
            Calendar.SHORT,
            project.country.locale
        )

        // For example, "5 Mar 2021", with the month name in the project's locale.
        return "${calendar[Calendar.DAY_OF_MONTH]} $month ${calendar[Calendar.YEAR]}"
    }

    fun isDateAfterNow(date: String?): Boolean {
        val project = Project.getProject(ServiceGenerator.storedApiBaseUrl) ?: return false
        val dateToCompare: Date
        val simpleDateFormat =
            SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", project.country.locale)

        // If parsing fails, the fallback is created before the Date() in the comparison, so it is
        // not after it and the method returns false.
        dateToCompare = try {
            simpleDateFormat.parse(date)!!
        } catch (e: Exception) {
            e.printStackTrace()
            Date()
        }
        return dateToCompare.after(Date())
    }

    fun getLeadTypeBackground(
        context: Context,
        type: LeadMeta.LeadType?,
    ): Drawable? {
        // Null and any type not listed share the "original" background.
        return when (type) {
            LeadMeta.LeadType.APPOINTMENT -> {
                ContextCompat.getDrawable(context, R.drawable.bg_lead_type_appointment)
            }
            LeadMeta.LeadType.OFFER -> {
                ContextCompat.getDrawable(context, R.drawable.bg_lead_type_offer)
            }
            LeadMeta.LeadType.MULTI_REQUEST -> {
                ContextCompat.getDrawable(context, R.drawable.bg_lead_type_extra)
            }
            else -> {
                ContextCompat.getDrawable(context, R.drawable.bg_lead_type_original)
            }
        }
    }

    fun getLeadTypeName(context: Context, type: LeadMeta.LeadType?): String {
        return when (type) {
            LeadMeta.LeadType.APPOINTMENT -> context.getString(R.string.lead_type_appointment)
            LeadMeta.LeadType.OFFER -> context.getString(R.string.lead_type_offer)
            LeadMeta.LeadType.MULTI_REQUEST -> context.getString(R.string.lead_type_extra)
            else -> {
                context.getString(R.string.lead_type_original)
            }
        }
    }

    /**
     * Returns a colour resource id, not a resolved colour, so callers must resolve it through a
     * Context; null and any unlisted type map to lead_type_original.
     */
    fun getLeadTypeColor(type: LeadMeta.LeadType?): Int {
        return when (type) {
            LeadMeta.LeadType.APPOINTMENT -> R.color.grey_66
            LeadMeta.LeadType.OFFER -> R.color.lead_type_offer
            LeadMeta.LeadType.MULTI_REQUEST -> R.color.grey_99
            else -> {
                R.color.lead_type_original
            }
        }
    }

    fun getMimeType(context: Context, uri: Uri): String? {
        return if (ContentResolver.SCHEME_CONTENT == uri.scheme) {
            context.contentResolver.getType(uri)
        } else {
            val fileExtension = MimeTypeMap.getFileExtensionFromUrl(uri.toString())
            MimeTypeMap.getSingleton().getMimeTypeFromExtension(
                fileExtension.lowercase(
                    Locale.getDefault()
                )
            )
        }
    }

    fun openFileWithDefaultApp(context: Context, attachment: AttachmentData) {
        val attachmentIntent = Intent()
        attachmentIntent.action = Intent.ACTION_VIEW
        // The attachment link is appended directly to the stored API base URL to form the address
        // that is opened.
        val uri = Uri.parse(
            ServiceGenerator.storedApiBaseUrl + attachment.attributes?.link
        )
        val type = getMimeType(context, uri)
        attachmentIntent.setDataAndType(
            Uri.parse(ServiceGenerator.storedApiBaseUrl + attachment.attributes?.link),
            type
        );
        // Asks for default-category activities able to view this data and type, so startActivity
        // is only called when a handler exists.
        val resInfoList = context.packageManager.queryIntentActivities(
            attachmentIntent,
            PackageManager.MATCH_DEFAULT_ONLY
        )

        if (resInfoList.size > 0) {
            ContextCompat.startActivity(context, attachmentIntent, null)
        } else {
            // With no handler, a dialog offers to close or to download the file through the system
            // DownloadManager.
            AlertDialog.Builder(context).apply {
                setTitle(context.resources.getString(R.string.error_lbl))
                setMessage(context.getString(R.string.file_open_no_default_app))
                setPositiveButton(context.resources.getString(R.string.accept_lbl)) { dialog, _ ->
                    dialog.dismiss()
                }
                setNeutralButton(context.resources.getString(R.string.file_download)) { _, _ ->
                    attachment.attributes?.let { attributes ->
                        attributes.link?.let { link ->
                            val downloadFileName = attachment.attributes?.name

                            val uriDownload: Uri = Uri.parse(
                                ServiceGenerator.storedApiBaseUrl + link
                            )
                            val downloadManager = context.getSystemService(
                                Context.DOWNLOAD_SERVICE
                            ) as DownloadManager

                            val request: DownloadManager.Request = DownloadManager.Request(
                                uriDownload
                            )
                            // Allows both Wi-Fi and mobile data, including roaming, and saves
                            // under the attachment's name in the public Downloads folder.
                            request.setAllowedNetworkTypes(
                                DownloadManager.Request.NETWORK_WIFI
                                        or DownloadManager.Request.NETWORK_MOBILE
                            )
                                .setAllowedOverRoaming(true)
                                .setTitle(downloadFileName)
                                .setDestinationInExternalPublicDir(
                                    Environment.DIRECTORY_DOWNLOADS, File.separator +
                                            downloadFileName
                                )

                            val desc = String.format(
                                context.resources
                                    .getString(R.string.file_downloaded),
                                downloadFileName
                            )
                            // The toast saying the file was downloaded appears as soon as the
                            // request is queued, before the transfer has run.
                            Toast.makeText(context, desc, Toast.LENGTH_LONG).show()
                            downloadManager.enqueue(request)
                        }
                    }
                }
            }.show()
        }
    }

    fun normalizeString(string: String): String {
        // NFKD splits accented characters into a base plus combining marks, and the loop below
        // drops the marks and lower-cases the rest: "Łódź" becomes "łodz" and "É" becomes "e".
        val str = Normalizer.normalize(
            string,
            Normalizer.Form.NFKD
        )
        val builder = StringBuilder()
        var i = 0
        while (i < str.length) {
            val cp = str.codePointAt(i)
            // Steps over whole code points, so characters outside the BMP, which take two chars,
            // are read intact.
            i += Character.charCount(cp)
            val type = Character.getType(cp).toByte()
            if (type == Character.NON_SPACING_MARK || type == Character.COMBINING_SPACING_MARK) {
                continue
            }
            builder.appendCodePoint(Character.toLowerCase(cp))
        }

        return builder.toString()
    }

    fun getLocalizedResources(context: Context, desiredLocale: Locale?): Resources {
        // A copy of the configuration is changed, so the passed context's own resources keep their
        // locale.
        val conf = Configuration(context.resources.configuration)
        conf.setLocale(desiredLocale)
        val localizedContext = context.createConfigurationContext(conf)
        return localizedContext.resources
    }

}
