/*
 * Implements IFileWrapper directly on one java.io.File. Every query, stream and bitmap operation
 * delegates to that File, getParent wraps the parent directory the same way, and the MIME type
 * comes from the file extension. FileUris.wrapPath creates it only when canAccessFile allows
 * direct access.
 */
package com.fenvolia.file

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.webkit.MimeTypeMap
import com.fenvolia.common.toUriOrNull
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream

internal class LocalFileWrapper internal constructor(raw: File) : IFileWrapper {
    /**
     * Both fields refer to the same File; getFile returns baseFile while the other methods use
     * file.
     */
    private val file: File = raw
    private val baseFile: File = raw

    override fun getParent(): IFileWrapper? {
        val parent = file.parentFile
        return if (parent != null) {
            LocalFileWrapper(parent)
        } else null
    }

    override fun compareTo(other: IFileWrapper): Int {
        // Compares absolute path strings, so local and SAF wrappers sort together by path,
        // case-sensitively.
        return absolutePath.compareTo(other.absolutePath)
    }

    override fun getFile(): File {
        return baseFile
    }

    override fun isLocal(): Boolean {
        return true
    }

    override fun isReadable(): Boolean = file.canRead()

    override fun isPresent(): Boolean {
        return file.exists()
    }

    override fun canRead(): Boolean {
        // True when the file is readable or only writable, matching canAccess; isReadable and
        // hasAccess check readability alone.
        return file.canRead() || file.canWrite()
    }

    override fun exists(): Boolean {
        return file.exists()
    }

    override val uri: Uri?
        get() = "file://${getFile().absolutePath}".toUriOrNull()

    override fun getThumbnail(): Bitmap? {
        // Decodes the image at full size and returns null when the file is not a decodable image.
        return BitmapFactory.decodeFile(file.absolutePath)
    }

    override fun hasAccess(context: Context): Boolean {
        return file.canRead()
    }

    /**
     * Unlike openFileInput and readStream, a missing or unopenable file yields null here instead
     * of an exception.
     */
    override fun openInput(): InputStream? {
        return try {
            FileInputStream(file)
        } catch (e: FileNotFoundException) {
            null
        }
    }

    override fun openFileInput(): FileInputStream {
        return FileInputStream(file)
    }

    override fun canAccess(): Boolean {
        return file.canRead() || file.canWrite()
    }

    @Throws(IOException::class)
    override fun readStream(): FileInputStream? {
        return try {
            openFileInput()
        } catch (e: FileNotFoundException) {
            throw RuntimeException("Error reading file: " + file.name, e)
        }
    }

    @Throws(IOException::class)
    override fun writeStream(): FileOutputStream? {
        return try {
            openFileOutput()
        } catch (e: FileNotFoundException) {
            throw RuntimeException("Error writing file: " + file.name, e)
        }
    }

    override fun decodeBitmap(opts: BitmapFactory.Options): Bitmap? {
        val fileInputStream = openFileInput()
        // The use block closes the stream even if decoding throws; opening the file throws before
        // it if the file cannot be opened.
        return fileInputStream.use { stream ->
            BitmapFactory.decodeStream(stream, null, opts)
        }
    }

    @Throws(FileNotFoundException::class)
    override fun openFileOutput(): FileOutputStream {
        return FileOutputStream(file)
    }

    override val absolutePath: String
        get() = file.absolutePath

    override fun makeDirectory(context: Context, mkfull: Boolean): Boolean {
        // With mkfull, missing parent directories are also created; both calls return false if the
        // directory already exists.
        return if (mkfull) file.mkdirs() else file.mkdir()
    }

    override fun getMimeType(): String? {
        // The extension is the text after the last dot, or empty when there is none.
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(file.extension)
    }

    override fun toString(): String {
        return absolutePath
    }

}
