/*
 * Converts between image sources and bitmaps: it resizes bitmaps, pulls bitmaps out of drawables,
 * writes PNG bytes to cache files named by their MD5 and loads images by path. loadImage tries an
 * android.resource path first, then a file path that must pass a read-access check, and loads the
 * file through Picasso. Picasso either returns the bitmap synchronously or fills an ImageView
 * asynchronously. Cache files are written only when missing, unless overwrite is set.
 */
package com.fenvolia.common.web

import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.graphics.drawable.DrawableContainer
import android.graphics.drawable.Icon
import android.graphics.drawable.StateListDrawable
import android.net.Uri
import android.widget.ImageView
import com.fenvolia.common.CommonApplication
import com.fenvolia.common.FileUtils
import com.fenvolia.common.GenericActionRequestFileAccess
import com.fenvolia.common.Md5Utils
import com.fenvolia.common.R
import com.fenvolia.common.Util
import com.fenvolia.common.UtilResources
import com.fenvolia.common.asyncGet
import com.fenvolia.common.getCacheFile
import com.fenvolia.common.pngBytes
import com.fenvolia.common.toInputStream
import com.fenvolia.file.IFileWrapper
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream

/**
 * Throws if the drawable is not a StateListDrawable or yields no child bitmap; getBitmap calls it
 * only after an is-check.
 */
private fun getBitmapFromDrawable(drawable: Drawable): Bitmap {
    return (drawable as StateListDrawable).bitmaps.first()
}

/**
 * Keeps the source aspect ratio and fits the target's longer side: source 200x100 (ratio 2) to
 * 300x150 gives 300x150, while to 100x200 it keeps width 100 and gives height 100/2 = 50.
 */
fun Bitmap.bitmapResizeNonNull(width: Int, height: Int): Bitmap {
    var bitmap2 = this
    if (width != this.width || height != this.height) {
        // Non-positive targets return the bitmap unchanged, since createScaledBitmap rejects sizes
        // of zero or less.
        if (height <= 0 || width <= 0) return this@bitmapResizeNonNull
        val ratio = this.width.toFloat() / this.height.toFloat()

        val width2 = if ((width.toFloat() / height.toFloat()) > 1) {
            (height.toFloat() * ratio).toInt()
        } else {
            width
        }
        val height2 = if ((width.toFloat() / height.toFloat()) > 1) {
            height
        } else {
            (width.toFloat() / ratio).toInt()
        }
        // The result can be smaller than requested in one dimension, as the example above shows.
        bitmap2 = Bitmap.createScaledBitmap(this, width2, height2, true)
    }
    return bitmap2
}
fun getBitmap(imgPath: String?) =
    imgPath?.let { ImageManager.getImage(CommonApplication.getInstance(), it) }

/**
 * Calls mutate() before reading the container state; non-container states give an empty array, and
 * children without a bitmap are dropped.
 */
val StateListDrawable.bitmaps: Array<Bitmap>
    get() {
        mutate()
        val state = constantState as? DrawableContainer.DrawableContainerState ?: return arrayOf()
        return state.children.mapNotNull { it.getBitmap() }.toTypedArray()
    }

fun ByteArray.getCacheFile(
    context: Context,
    name: String? = null,
    extension: String? = null,
    overwrite: Boolean = false
): File {
    // Falls back to the MD5 hex of the bytes, so equal bytes map to one file; ".png" is appended
    // even when an extension is also passed to getCacheFile.
    val fileName = "${name ?: getMd5() ?: "cachebitmap"}.png"
    return context.getCacheFile(fileName, extension).apply {
        // An existing file is kept unless overwrite is set, so reusing a name for different bytes
        // returns the old content.
        if (overwrite || !exists()) toFile(this)
    }
}

@JvmOverloads
fun Bitmap.getCacheUri(
    context: Context,
    name: String? = null,
    extension: String? = null,
    w: Int? = null,
    h: Int? = null,
): Uri {
    // Resizes only when both w and h are given.
    val bitmap = if (w != null && h != null) {
        bitmapResizeNonNull(w, h)
    } else
        this
    return Util.toUri(bitmap.pngBytes.getCacheFile(context, name, extension))
}

fun InputStream.getMd5() = Md5Utils.computeMd5Hex(this)

fun ByteArray.getMd5() = toInputStream().getMd5()

fun String?.loadImage(
    defaultDrawableId: Int = R.drawable.default_image,
    imageView: ImageView? = null,
    width: Int? = null,
    height: Int? = width
): Bitmap? {
    // Null or empty paths return null without touching the ImageView.
    if (isNullOrEmpty()) return null
    val context = CommonApplication.getInstance()
    val bitmap = try {
        // A NameNotFoundException is reported and then falls through to the file-path branch.
        if (contains("android.resource://"))
            ImageManager.getAndroidResourceBitmap(context, this, width, height)
        else null
    } catch (e: PackageManager.NameNotFoundException) {
        e.printStackTrace()
        Util.handleException(context, e)
        null
    }
    if (bitmap != null) {
        imageView?.setImageBitmap(bitmap)
        return bitmap
    }
    // Returns null for paths that cannot be turned into a file URI or that fail the read-access
    // check.
    val imagePath = FileUtils.toFileUriOrNull(this) ?: return null
    val fileWrapper = IFileWrapper.fromPath(context, imagePath)
    if (!GenericActionRequestFileAccess.checkPermissionNotifiyIfNot(
            context,
            imagePath,
            IFileWrapper.FileAccessMode.Read,
            IFileWrapper.FileAccessType.File
        )
    ) return null
    val uri = fileWrapper.uri
    val picasso = ImageManager.getPicasso().let {
        it.load(uri)
    }.let {
        // height defaults to width, so passing only width requests a square; resize applies only
        // when both are known.
        if (width != null && height != null) {
            it.resize(width, height)
        } else it
    }
    // Picasso's get() loads on the calling thread and throws on the main thread, so any failure
    // yields null; with an ImageView the load is asynchronous and the function returns null.
    return if (imageView == null) {
        try {
            picasso.get()
        } catch (e: Throwable) {
            e.printStackTrace()
            null
        }
    } else {
        picasso.placeholder(defaultDrawableId).into(imageView)
        null
    }
}

fun Drawable.tint(contextWithTheme: Context, colorResId: Int) =
    UtilResources.tintDrawable(contextWithTheme, this, colorResId)

/**
 * Returns the number of bytes copied, or 0 when the parent directory cannot be created; an
 * existing target that is not a file throws, and both streams are closed.
 */
fun InputStream.toFile(destinationFile: File): Long {
    if (destinationFile.exists() && !destinationFile.isFile)
        throw IllegalStateException("To write inputstream to file must pass file, was ${destinationFile.absolutePath}")
    val parentFile = destinationFile.parentFile
    if (!parentFile.exists() && !parentFile.mkdirs()) return 0L
    val ret = use {
        FileOutputStream(destinationFile).use { output -> copyTo(output) }
    }
    return ret
}
fun ByteArray.toFile(destinationFile: File) = toInputStream().toFile(destinationFile)

/**
 * The icon is null whenever loadImage returns no bitmap, as it does whenever it loads into an
 * ImageView.
 */
fun String?.toIcon(width: Int? = null, height: Int? = width) =
    loadImage(width = width, height = height)?.let {
        return@let Icon.createWithBitmap(it)
    }

fun String?.withBitmap(doIfExists: (Bitmap) -> Unit) {
    this?.let { ImageManager.getImage(CommonApplication.getInstance(), it)?.let(doIfExists) }
}

/**
 * StateListDrawables go through asyncGet with their first child bitmap; any other drawable, null
 * included, is passed to ImageManager.drawableToBitmap.
 */
fun Drawable?.getBitmap(): Bitmap? {
    return if (this is StateListDrawable) {
        asyncGet { getBitmapFromDrawable(this@getBitmap) }
    } else
        ImageManager.drawableToBitmap(this)
}
