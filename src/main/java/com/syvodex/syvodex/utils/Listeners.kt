/*
 * Two small callbacks for lists and images. The scroll listener checks after every scroll whether
 * the adapter's last item is fully on screen. The Glide listener hides a given progress bar when a
 * request ends, whether it failed or succeeded.
 */
package com.syvodex.syvodex.utils

import android.graphics.drawable.Drawable
import android.widget.ProgressBar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.syvodex.syvodex.utils.ExtensionMethod.gone

/** Calls onBottomReached when a scroll leaves the last item fully shown. */
class BottomReachedScrollListener(
    private val layoutManager: LinearLayoutManager,
    private val onBottomReached: () -> Unit
) : RecyclerView.OnScrollListener() {
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        // This is checked on every onScrolled call, so it can fire many times while the bottom
        // stays in view. With no items both sides are -1 (NO_POSITION, and 0 - 1), so an empty
        // list fires too.
        if (layoutManager.findLastCompletelyVisibleItemPosition() == layoutManager.itemCount - 1) {
            onBottomReached()
        }
    }
}

/** Hides the image's progress bar once the load ends either way, and lets Glide show the result. */
open class ImageLoadProgressListener(private val progressBar: ProgressBar) : RequestListener<Drawable> {
    override fun onLoadFailed(
        e: GlideException?, model: Any?, target: Target<Drawable>, isFirstResource: Boolean
    ): Boolean {
        progressBar.gone()
        // Returning false leaves the outcome to Glide, which then puts the error or the loaded
        // drawable on the target as usual.
        return false
    }

    override fun onResourceReady(
        resource: Drawable, model: Any, target: Target<Drawable>?, dataSource: DataSource, isFirstResource: Boolean
    ): Boolean {
        progressBar.gone()
        return false
    }
}

/**
 * Adds nothing of its own and hides the bar exactly as its parent does.
 */
class RoundedImageLoadProgressListener(progressBar: ProgressBar) : ImageLoadProgressListener(progressBar)
