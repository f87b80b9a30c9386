/*
 * Downloads and decodes one image per call on a two-thread pool that all callers share. The URL is
 * built on the calling thread. A null or empty fid, a non-200 response, an undecodable body or a
 * caught exception leaves the view unchanged, and an exception is logged.
 */
package com.game.image.loader

import android.graphics.BitmapFactory
import android.widget.ImageView
import base.common.logger.AppLog
import com.game.friends.android.R
import com.game.image.GameImageSource
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.Executors

/**
 * Fetches an image by fid from the image host (the `image_host` setting) off the main thread and
 * sets it on the view on the main thread.
 */
object GameImageLoader {
    private const val TAG = "GameImageLoader"
    private val executor = Executors.newFixedThreadPool(2)

    fun displayImage(fid: String?, source: GameImageSource, imageView: ImageView) {
        if (fid.isNullOrEmpty()) return
        // For LARGE and fid "abc", the URL is the image_host string followed directly by
        // "large/abc".
        val url = imageView.context.getString(R.string.image_host) + source.path + "/" + fid
        executor.execute {
            val bitmap = try {
                val connection = URL(url).openConnection() as HttpURLConnection
                try {
                    if (connection.responseCode == HttpURLConnection.HTTP_OK) {
                        connection.inputStream.use { BitmapFactory.decodeStream(it) }
                    } else null
                } finally {
                    connection.disconnect()
                }
            } catch (e: Exception) {
                AppLog.d(TAG, "load $url failed: ${e.message}")
                null
            }
            if (bitmap != null) {
                // post hands the decoded bitmap to the view's UI thread.
                imageView.post { imageView.setImageBitmap(bitmap) }
            }
        }
    }
}
