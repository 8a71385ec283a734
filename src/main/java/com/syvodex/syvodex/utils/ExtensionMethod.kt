/*
 * Collects Kotlin extension helpers that Android screens call directly: dp-to-pixel conversion,
 * view visibility and color setters, Gson list and object conversion, compact number formatting,
 * scroll-to-bottom callbacks, Glide image loading with a progress bar, a rotation animator,
 * preference saving and link opening. Most helpers keep no state of their own and wrap one
 * platform or library call. State they need lives on the views: the rotation helpers share an
 * animator stored in a view tag, and the scroll and text helpers attach listeners. Image loads
 * show the progress bar first and hand the bar to a listener object passed to Glide.
 */
package com.syvodex.syvodex.utils

import android.animation.ObjectAnimator
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.Drawable
import android.net.Uri
import android.util.TypedValue
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.webkit.MimeTypeMap
import android.widget.AutoCompleteTextView
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.core.content.res.getDrawableOrThrow
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.snackbar.Snackbar
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.syvodex.syvodex.R

import java.math.BigDecimal
import java.math.RoundingMode
import java.net.URLEncoder
import java.util.Locale

object ExtensionMethod {

    /**
     * Multiplies by the display density and truncates toward zero. For example, 5 at density 2.75
     * is 13.75 and becomes 13, whereas dpToPx gives 14.
     */
    fun Int.toPx(context: Context): Int {
        val scale = context.resources.displayMetrics.density
        return (this * scale).toInt()
    }

    /**
     * Adding 0.5 before truncation rounds positive values to the nearest pixel: 5 at density 2.75
     * is 13.75, becomes 14.25 and then 14.
     */
    fun Int.dpToPx(context: Context): Int {
        val displayMetrics = context.resources.displayMetrics
        return (this * displayMetrics.density + 0.5f).toInt()   // rounded
    }

    /**
     * Sets the tint color for an indeterminate ProgressBar.
     */
    fun ProgressBar.setProgressBarTint(colorRes: Int) {
        // The resource is resolved to a color int first. SRC_IN keeps the drawable's alpha shape
        // and replaces only its color.
        val color = ContextCompat.getColor(context, colorRes)
        val filter = PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN)
        indeterminateDrawable.colorFilter = filter
    }

    /**
     * A call with only a color resource resolves to this overload rather than the one with a
     * defaulted mode, since Kotlin prefers a candidate that needs no default arguments.
     */
    fun ImageView.setTint(colorRes: Int) {
        val color = ContextCompat.getColor(this.context, colorRes)
        this.setColorFilter(color, PorterDuff.Mode.SRC_IN)
    }

    fun Button.setColor(colorRes: Int) {
        val color = ContextCompat.getColor(context, colorRes)
        // This sets the background color to the desired value
        setBackgroundColor(color)
    }

    fun CardView.setColor(colorRes: Int) {
        val color = ContextCompat.getColor(context, colorRes)
        // This sets the background color to the desired value
        setCardBackgroundColor(color)
    }

    /**
     * Unlike the Button and CardView versions, this takes an already resolved color int, not a
     * resource id, so a resource id passed here would be read as a raw color value.
     */
    fun LinearLayout.setColor(color: Int) {
        // This sets the background color to the desired value
        setBackgroundColor(color)
    }

    /**
     * INVISIBLE hides the view but keeps its space in the layout.
     */
    fun View.invisible() {
        visibility = View.INVISIBLE
    }

    /**
     * GONE also removes the view's space from the layout.
     */
    fun View.gone() {
        visibility = View.GONE
    }

    fun View.visible() {
        visibility = View.VISIBLE
    }

    /**
     * Each call adds another watcher, so calling it twice on one field runs two callbacks per
     * change.
     */
    fun EditText.debounceSearch(afterTextChanged: (String) -> Unit) {
        this.addTextChangedListener(DebounceTextWatcher(afterTextChanged))
    }

    fun EditText.onTextChange(afterTextChanged: (String) -> Unit) {
        this.addTextChangedListener(TextChangeWatcher(afterTextChanged))
    }

    /**
     * Snackbar.make searches upward from this view for a suitable parent, so the view must be
     * attached to a layout.
     */
    fun View.showSnackBar(message: String) {
        val snackBar = Snackbar.make(this, message, Snackbar.LENGTH_LONG)
        snackBar.show()
    }

    fun EditText.stringText(): String =  this.text.toString()

    /**
     * Only Int and Long are accepted; Double, Float, Short and BigDecimal all throw. %,d groups
     * digits with the default locale's separator, so 1234567 becomes 1,234,567 in an English
     * locale.
     */
    fun Number.formatAsPrice(): String {
        val number: Long = when (this) {
            is Int -> this.toLong()
            is Long -> this
            else -> throw IllegalArgumentException("Unsupported numeric type: ${this::class.simpleName}")
        }

        return String.format("%,d", number)
    }

    /**
     * The anonymous TypeToken subclass captures the reified T, so generic targets keep their type
     * arguments instead of being erased.
     */
    inline fun <reified T> Gson.fromJson(json: JsonElement): T
            = this.fromJson(json, object : TypeToken<T>(){}.type)

    /**
     * Builds a fresh Gson with default settings on each call, so adapters registered on another
     * Gson instance are not applied.
     */
    inline fun <reified T> JsonElement.convertToList(): List<T>{
        val gson = Gson()
        return gson.fromJson(this, object : TypeToken<List<T>>(){}.type)
    }

    inline fun <reified T> Gson.fromJson(jsonArray: JsonArray): List<T> {
        val jsonElement: JsonElement = jsonArray
        return fromJson(jsonElement, object : TypeToken<List<T>>() {}.type)
    }

    inline fun <reified T> JsonArray.convertToList(): List<T> {
        val gson = Gson()
        val jsonElement: JsonElement = this
        return gson.fromJson(jsonElement, object : TypeToken<List<T>>() {}.type)
    }

    /**
     * Uses T::class.java rather than a TypeToken, so the type arguments of a generic T are erased;
     * this suits plain classes.
     */
    inline fun <reified T> JsonObject.convertToObject(): T {
        val gson = Gson()
        val jsonElement: JsonElement = this
        return gson.fromJson(jsonElement, T::class.java)
    }

    /**
     * Values below 1,000, including zero and negatives, come back as plain digits, and 10^15 or
     * more shows as ∞. For example, 1,234,567 falls in the million band, and 1.234567 rounds to
     * 1.23, giving "1.23m". The top few values of each band return a fixed "999.99" string instead
     * of being calculated.
     */
    fun Long.roundBigNumber(): String {
        return when (this) {
            in 1_000..999_994 -> roundBigNumberCalc(this, 1_000) + "k"
            in 999_995..999_999 -> "999.99k"

            in 1_000_000..999_994_999 -> roundBigNumberCalc(this, 1_000_000) + "m"
            in 999_995_000..999_999_999 -> "999.99m"

            in 1_000_000_000..999_994_999_999 -> roundBigNumberCalc(this, 1_000_000_000) + "b"
            in 999_995_000_000..999_999_999_999 -> "999.99b"

            in 1_000_000_000_000..999_994_999_999_999 -> roundBigNumberCalc(this, 1_000_000_000_000) + "t"
            in 999_995_000_000_000..999_999_999_999_999 -> "999.99t"

            else -> if (this >= 1_000_000_000_000_000) "∞" else "$this"
        }
    }

    private fun roundBigNumberCalc(bigNumber:Long, value: Long):String {
        // BigDecimal(Double) keeps the exact binary value of the quotient, so setScale rounds that
        // exact value, not its printed decimal form.
        var numberCalc = BigDecimal(bigNumber.toDouble() / value).setScale(2, RoundingMode.HALF_EVEN).toString()
        // Zeros are stripped first and then the dot, so "2.00" becomes "2" and "1.50" becomes
        // "1.5". Reversing the order would leave "2." behind. setScale always writes a dot, so
        // zeros in the integer part, as in "10.00", are never touched.
        numberCalc = numberCalc.dropLastWhile { it == '0' }
        numberCalc = numberCalc.dropLastWhile { it == '.' }
        return numberCalc
    }

    fun RecyclerView.addOnBottomReachedListener(
        onBottomReached: () -> Unit
    ) {
        // The cast throws if no layout manager is set yet or if it is not a LinearLayoutManager or
        // a subclass of it.
        val layoutManager = layoutManager as LinearLayoutManager

        addOnScrollListener(BottomReachedScrollListener(layoutManager, onBottomReached))
    }

    fun NestedScrollView.addOnScrollChangedListener(onBottomReached: () -> Unit) {

        // The tree observer reports scroll changes anywhere in the window, not only in this view.
        viewTreeObserver.addOnScrollChangedListener {

            // A NestedScrollView holds a single content child, so the last child is that content.
            val view = getChildAt(childCount - 1)

            // This is the content bottom minus the bottom of the visible area. For example,
            // content bottom 2000, height 800 and scrollY 1200 give 0.
            val diff = view.bottom - (height + scrollY)

            // Only an exact zero triggers, so stopping one pixel short does not call back, and
            // every scroll event that lands at the bottom calls again.
            if (diff == 0) {
                onBottomReached()
            }
        }
    }

    fun AutoCompleteTextView.hideKeyboard() {
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Flag 0 hides the keyboard whether it was opened implicitly or explicitly.
        imm.hideSoftInputFromWindow(windowToken, 0)
    }

    fun ChipGroup.getAllChipTitle(): List<String> {
        val result = mutableListOf<String>()
        for (i in 0 until childCount) {
            // Every child must be a Chip, or the cast throws; titles come out in child order.
            val chip = getChildAt(i) as Chip
            result.add(chip.text.toString())
        }
        return result
    }

    fun Context.getProgressBarDrawable(): Drawable {
        val attrs = intArrayOf(android.R.attr.indeterminateDrawable)

        val value = TypedValue()
        // With resolveRefs false, value.data holds the style reference itself, which
        // obtainStyledAttributes then reads indeterminateDrawable from.
        theme.resolveAttribute(
            android.R.attr.progressBarStyleSmall,
            value,
            false
        )

        return obtainStyledAttributes(value.data, attrs).run {
            // getDrawableOrThrow raises an exception when the style defines no drawable at index
            // 0. Otherwise the array is recycled after the drawable is read.
            getDrawableOrThrow(0).also {
                recycle()
            }
        }
    }

    /**
     * Returns the lowercase extension, or an empty string when none is found. URLEncoder writes
     * spaces as "+", and they are turned into "%20" here; the slashes and the query and fragment
     * markers are given back, so the lookup still reads only the file name. If encoding throws,
     * the raw string is used.
     */
    fun String.getMimeTypeFromUrl(): String {
        var encodedUrl = this
        try {
            encodedUrl = URLEncoder.encode(this, "UTF-8").replace("+", "%20")
                .replace("%2F", "/").replace("%3F", "?").replace("%23", "#")
        } catch (_: Exception) {
        }

        return MimeTypeMap.getFileExtensionFromUrl(encodedUrl).lowercase(Locale.getDefault())
    }

    fun ImageView.loadImage(url: String, progressBar: ProgressBar) {
        // The bar is shown before the request starts, and the listener below receives it.
        progressBar.visible()

        // Removing backslashes and double quotes strips JSON escaping left around a string, so
        // "a\/b.png" in quotes becomes a/b.png.
        val decodedUrl = url
            .replace("\\", "")
            .replace("\"", "")

        // AUTOMATIC lets Glide choose what to store on disk for each source, and
        // skipMemoryCache(false) keeps the memory cache in use.
        Glide.with(context)
            .load(decodedUrl)
            .apply(
                RequestOptions()
                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                    .skipMemoryCache(false)
            )
            .listener(ImageLoadProgressListener(progressBar))
            .into(this)
    }

    fun ImageView.loadImageRounded(url: String, progressBar: ProgressBar) {
        progressBar.visible()

        val decodedUrl = url
            .replace("\\", "")
            .replace("\"", "")

        // Follows the same flow as loadImage, adding a RoundedCorners transform whose radius Glide
        // reads in pixels.
        Glide.with(context)
            .load(decodedUrl)
            .transform(RoundedCorners(16))
            .apply(
                RequestOptions()
                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                    .skipMemoryCache(false)
            )
            .listener(RoundedImageLoadProgressListener(progressBar))
            .into(this)
    }

    fun NestedScrollView.setupFabOnScroll(fab: FloatingActionButton) {
        // setOnScrollChangeListener replaces any earlier listener, unlike the additive observer
        // above. A scroll that leaves the position unchanged counts as not downward and shows the
        // FAB.
        this.setOnScrollChangeListener { _, _, scrollY, _, oldScrollY ->
            // `scrollY` is the current scroll position
            // `oldScrollY` is the previous scroll position

            if (scrollY > oldScrollY) {
                // Scrolling down, hide the FAB
                fab.hide()
            } else {
                // Scrolling up, show the FAB
                fab.show()
            }
        }
    }

    fun ImageView.setTint(
        colorRes: Int,
        mode: PorterDuff.Mode = PorterDuff.Mode.SRC_IN
    ) {
        setColorFilter(
            ContextCompat.getColor(context, colorRes),
            mode
        )
    }

    fun TextView.setTextColorRes(colorRes: Int) {
        setTextColor(ContextCompat.getColor(context, colorRes))
    }

    fun SharedPreferences.save(key: String, value: Any) {
        // All writes go through one editor. apply() updates memory at once and writes to disk
        // asynchronously without reporting failure.
        with(edit()) {
            // Only these five types are accepted. A Double or a Set throws before apply runs, so
            // nothing is written.
            when (value) {
                is String -> putString(key, value)
                is Int -> putInt(key, value)
                is Boolean -> putBoolean(key, value)
                is Float -> putFloat(key, value)
                is Long -> putLong(key, value)
                else -> throw IllegalArgumentException("Unsupported type")
            }
            apply()
        }
    }

    fun ImageView.startRotationAnimation() {
        // Cancel an animator that is already running to avoid duplicates
        (getTag(R.id.rotation_animator) as? ObjectAnimator)?.cancel()

        // The animation always runs from 0 to 360 degrees, so a view with another starting
        // rotation jumps to 0 when it starts.
        val animator = ObjectAnimator.ofFloat(this, "rotation", 0f, 360f).apply {
            duration = 1000 // 1 second per rotation
            repeatMode = ObjectAnimator.RESTART
            repeatCount = ObjectAnimator.INFINITE
            start()
        }
        // Stored so that stopRotationAnimation and any later start can find and cancel this animator.
        setTag(R.id.rotation_animator, animator)
    }

    fun ImageView.stopRotationAnimation() {
        // Stop the animation and reset the rotation
        (getTag(R.id.rotation_animator) as? ObjectAnimator)?.cancel()
        // cancel leaves the view at whatever angle it reached, so the rotation is reset
        // explicitly.
        rotation = 0f
        // Clearing the tag drops the reference to the animator, so a second stop finds nothing to
        // cancel.
        setTag(R.id.rotation_animator, null)
    }

    fun ImageView.loadAd(ad: String) {
        // The system property syvodex.backend.url points the file host at another server too.
        val full = (System.getProperty("syvodex.backend.url") ?: "https://media.example/") + "api/File/download/" + ad
        // An empty name returns before any request, so the view keeps whatever image it already
        // shows.
        if (ad.isEmpty()) return

        // Only the suffix decides the path: names ending in .gif, in any letter case, load as
        // animated GIFs, and all others load as static images cropped to fill the view.
        if (full.endsWith(".gif", ignoreCase = true)) {
            Glide.with(this)
                .asGif()
                .load(full)
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(this)
        } else {
            Glide.with(this)
                .load(full)
                .apply(RequestOptions().centerCrop())
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(this)
        }
    }

    fun String.openLink(context: Context) {
        // The first matching host wins. Hosts are matched as substrings anywhere in the string, so
        // a host named only in the query also selects that app.
        val intent = when {
            this.contains("telegram.me", ignoreCase = true) -> {
                Intent(Intent.ACTION_VIEW, Uri.parse(this)).apply {
                    setPackage("org.telegram.messenger") // Telegram package
                }
            }
            this.contains("instagram.com", ignoreCase = true) -> {
                Intent(Intent.ACTION_VIEW, Uri.parse(this)).apply {
                    setPackage("com.instagram.android") // Instagram package
                }
            }
            this.contains("youtube.com", ignoreCase = true) || this.contains("youtu.be", ignoreCase = true) -> {
                Intent(Intent.ACTION_VIEW, Uri.parse(this)).apply {
                    setPackage("com.google.android.youtube") // YouTube package
                }
            }
            else -> {
                Intent(Intent.ACTION_VIEW, Uri.parse(this)) // Just open in browser
            }
        }

        // Fallback: If the app is not installed, open in browser
        if (intent.resolveActivity(context.packageManager) != null) {
            context.startActivity(intent)
        } else {
            // Open in browser
            val fallbackIntent = Intent(Intent.ACTION_VIEW, Uri.parse(this))
            context.startActivity(fallbackIntent)
        }
    }

}
