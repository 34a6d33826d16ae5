package com.fenvolia.common.web

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.Icon
import android.net.Uri
import com.fenvolia.common.CommonApplication
import com.fenvolia.common.getCacheFile
import com.fenvolia.common.pngBytes
import com.squareup.picasso.Picasso

/**
 * Static entry points over the image functions of ImageManager.kt, for Java and Kotlin callers.
 */
object ImageManager {
    private val picassoInstance: Picasso by lazy { Picasso.Builder(CommonApplication.getContext()).build() }

    @JvmStatic
    fun getPicasso(): Picasso = picassoInstance

    /**
     * Loads a file path, URL or android.resource URI; height defaults to width. Null when it can't
     * be loaded or file access is not granted.
     */
    @JvmStatic
    @JvmOverloads
    fun getImage(context: Context, path: String?, width: Int? = null, height: Int? = width): Bitmap? =
        path.loadImage(width = width, height = height)

    @JvmStatic
    fun getIcon(context: Context, path: String?, width: Int?, height: Int?): Icon? =
        path.toIcon(width, height)

    /**
     * Loads the image and serves it as a content URI of ContentProviderImageManager, so other apps
     * (e.g. the notification shade) can read it.
     */
    @JvmStatic
    fun getImageLocalDataUri(context: Context, path: String?): Uri? {
        val bitmap = getImage(context, path) ?: return null
        val name = "${path!!.toByteArray().getMd5()}.png"
        return ContentProviderImageManager.GetContentUri(context, name, bitmap.pngBytes)
    }

    /**
     * The file path in the app cache where the image named name is kept.
     */
    @JvmStatic
    fun getCachedImage(context: Context, name: String): String = context.getCacheFile(name).absolutePath

    /**
     * Reads "android.resource://package/id" or "android.resource://package/type/name". Throws
     * NameNotFoundException when the package is not installed.
     */
    @JvmStatic
    fun getAndroidResourceBitmap(context: Context, resourceUri: String, width: Int?, height: Int?): Bitmap? {
        val uri = Uri.parse(resourceUri)
        val packageName = uri.authority ?: return null
        val resources = context.packageManager.getResourcesForApplication(packageName)
        val segments = uri.pathSegments
        val resId = when (segments.size) {
            1 -> segments[0].toIntOrNull() ?: 0
            2 -> resources.getIdentifier(segments[1], segments[0], packageName)
            else -> 0
        }
        if (resId == 0) return null
        val bitmap = BitmapFactory.decodeResource(resources, resId)
            ?: drawableToBitmap(resources.getDrawable(resId, null))
            ?: return null
        return if (width != null && height != null) bitmap.bitmapResizeNonNull(width, height) else bitmap
    }

    /**
     * Draws the drawable into a bitmap of width x height, or of its own size when none is given.
     */
    @JvmStatic
    @JvmOverloads
    fun drawableToBitmap(drawable: Drawable?, width: Int? = null, height: Int? = null): Bitmap? {
        if (drawable == null) return null
        if (drawable is BitmapDrawable && drawable.bitmap != null && width == null && height == null) return drawable.bitmap
        val w = width ?: drawable.intrinsicWidth.takeIf { it > 0 } ?: 1
        val h = height ?: drawable.intrinsicHeight.takeIf { it > 0 } ?: 1
        val bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        drawable.setBounds(0, 0, canvas.width, canvas.height)
        drawable.draw(canvas)
        return bitmap
    }
}
