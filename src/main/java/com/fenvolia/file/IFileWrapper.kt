/*
 * Defines one interface for files reached either through java.io (LocalFileWrapper) or through the
 * storage access framework (SafFile). The companion factories delegate to FileUris.wrapPath, which
 * chooses the implementation. Wrappers are Comparable, and the two enums select where
 * FileUris.createOpenDocumentTreeIntent opens the picker.
 */
package com.fenvolia.file

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream

interface IFileWrapper: Comparable<IFileWrapper> {
    enum class FileAccessType {
        File,
        Directory
    }
    enum class FileAccessMode {
        Read, Write
    }

    companion object {
        /**
         * An absolute path always contains "/", so a File always qualifies as a local path
         * candidate in wrapPath.
         */
        fun fromFile(context: Context, file: File): IFileWrapper {
            return FileUris.wrapPath(context, file.absolutePath)
        }
        fun fromPath(context: Context, path: String): IFileWrapper {
            return FileUris.wrapPath(context, path)
        }

    }

    val absolutePath: String
    /**
     * Nullable, because building the Uri can fail.
     */
    val uri: Uri?

    fun hasAccess(context: Context): Boolean
    fun getParent():IFileWrapper?
    fun getFile(): File?
    fun isLocal(): Boolean
    fun canRead(): Boolean
    fun exists(): Boolean
    fun canAccess(): Boolean
    fun getMimeType(): String?
    fun getThumbnail(): Bitmap?
    fun openInput(): InputStream?
    fun openFileInput(): InputStream?
    fun isReadable(): Boolean
    fun isPresent(): Boolean
    fun makeDirectory(context: Context, mkfull: Boolean): Boolean
    @Throws(IOException::class)
    fun readStream(): FileInputStream?
    @Throws(IOException::class)
    fun writeStream(): FileOutputStream?
    @Throws(FileNotFoundException::class)
    fun openFileOutput(): OutputStream?
    fun decodeBitmap(opts: BitmapFactory.Options): Bitmap?
}
