/*
 * Wraps a storage location, given as a DocumentFile, a path or both, behind IFileWrapper, and
 * resolves the document lazily from the path through FileUris. Access checks, the MIME type and
 * input streams go through that document. The uri getter and getFile fall back through forms
 * derived from the path when the document is missing or can't be read or written. Output and
 * descriptor streams open through the context's content resolver on that uri. makeDirectory walks
 * the path under its storage volume and creates each missing folder through its parent's tree
 * document.
 */
package com.fenvolia.file

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.ParcelFileDescriptor
import androidx.documentfile.provider.DocumentFile
import com.fenvolia.common.appContext
import com.fenvolia.common.findVolumeByPath
import com.fenvolia.common.isEmpty
import com.fenvolia.common.isExternalStorageUri
import com.fenvolia.common.toUriOrNull
import com.fenvolia.common.volumePathString
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.InputStream
import java.io.OutputStream

class SafFile(private val context: Context, private var cachedDocumentFile: DocumentFile?, private val filePath: String?) : IFileWrapper {

    /**
     * Caches only a non-null result, so while the path resolves to nothing, every access tries the
     * lookup again.
     */
    private val documentFile get(): DocumentFile?{
        return cachedDocumentFile ?: run {
            val file = filePath?.let {path->
                FileUris.pathToUri(path)?.let { FileUris.getFileAccess(it) }
            }
            cachedDocumentFile = file
            file
        }
    }
    /**
     * A document that can only be written still counts as accessible.
     */
    private fun isAccessible(document: DocumentFile) = document.canRead() || document.canWrite()
    override fun isLocal(): Boolean = uri?.isExternalStorageUri()?:false
    override fun canAccess(): Boolean = documentFile?.let { isAccessible(it) }?:false
    override fun hasAccess(context: Context): Boolean = canAccess()
    override fun canRead(): Boolean = documentFile?.canRead() ?: false
    override fun exists(): Boolean = isPresent()
    /**
     * Follows getFile's fallbacks, so compareTo orders wrappers by whichever path string getFile
     * ends up with.
     */
    override val absolutePath: String get() = getFile().absolutePath
    override fun compareTo(other: IFileWrapper): Int = absolutePath.compareTo(other.absolutePath)
    override fun getMimeType(): String? = documentFile?.type
    /**
     * With no readable or writable document, falls back in order: a document URI from the path,
     * the document's own URI, one from the absolute path, then one built from the file.
     */
    override val uri: Uri? get(): Uri? {
        // The getter is read once so that the check and the returned uri come from the same
        // document.
        val document = documentFile
        // For example, a document that exists but can be neither read nor written takes the
        // fallback branch; if the path gives no document URI, that document's own uri is tried
        // next.
        return if (document == null || !isAccessible(document))
            filePath?.let { FileUris.pathToDocumentUri(it) }
                ?: documentFile?.uri
                ?: FileUris.pathToDocumentUri(absolutePath)
                ?: buildUri()
        else
            document.uri
    }

    override fun getFile(): File {
        // Tries the path converted from the document's URI first, then the raw filePath; as a last
        // resort it builds a File from the URI string, which is "null" when there is no document.
        return documentFile?.uri?.let { uri->
            FileUris.uriToPath(uri)?.let{
                File(it)
            }
        }?:filePath?.let{
            File(it)
        } ?: File(documentFile?.uri.toString())
    }

    private fun buildUri(): Uri? {
        return getFile().path.let { path ->
            if (path.startsWith("content:/")) {
                (path.toUriOrNull()?.path)?.let {
                    "content:/" + if (!it.startsWith("/")) "/$it" else it
                }
            } else {
                "file://" + getFile().absolutePath
            }
        }.toUriOrNull()
    }

    override fun isReadable(): Boolean = canAccess()
    override fun isPresent(): Boolean {
        return (documentFile?.exists() ?: false)
    }

    private val isDocumentDirectory: Boolean
        get(): Boolean {
            // True only when the document reports isFile; toString labels that case "File".
            return (documentFile?.isFile ?: false)
        }

    /**
     * Uses the uri with its fallbacks, so it can open even when no document resolves, whereas
     * inputStream needs a resolved document.
     */
    private val outputStream: OutputStream? get() {
        return this.uri?.let { uri ->
            context.contentResolver.openOutputStream(uri)
        }
    }
    private val inputStream: InputStream? get() {
        val document = documentFile
        return if (document == null) null else {
            document.uri?.let {uri->
                context.contentResolver.openInputStream(uri)
            }
        }
    }

    override fun openInput(): InputStream? = inputStream
    override fun openFileInput(): InputStream? = inputStream
    override fun openFileOutput(): OutputStream? = outputStream
    /**
     * The AutoClose wrappers close the file descriptor when the stream is closed.
     */
    override fun readStream(): FileInputStream? =
        uri?.let { context.contentResolver.openFileDescriptor(it, "r") }?.let { ParcelFileDescriptor.AutoCloseInputStream(it) }
    override fun writeStream(): FileOutputStream? =
        uri?.let { context.contentResolver.openFileDescriptor(it, "w") }?.let { ParcelFileDescriptor.AutoCloseOutputStream(it) }
    /**
     * use closes the stream after decoding; with no stream, the result is null.
     */
    override fun decodeBitmap(opts: BitmapFactory.Options): Bitmap? = openInput()?.use { BitmapFactory.decodeStream(it, null, opts) }
    override fun getThumbnail(): Bitmap? = openInput()?.use { BitmapFactory.decodeStream(it) }

    override fun makeDirectory(
        context: Context,
        publicOnly: Boolean
    ): Boolean {
        // An existing target counts as success, whether it is a file or a folder.
        if (isPresent()) return true

        val volumePath = appContext.findVolumeByPath(getFile().absolutePath)?.volumePathString ?: return false
        var forUri = ""
        // Example: volume "/storage/emulated/0" and path "/storage/emulated/0/A/B" give ["A",
        // "B"]; the empty pieces from leading or doubled slashes are dropped.
        val filePathStringAfterVolume = getFile().absolutePath.substringAfter(volumePath).split("/").filterNot{ it.isEmpty }
        // walk the path below the volume root, creating every missing folder through its parent
        for (item in filePathStringAfterVolume) {
            // forUri grows by one segment per pass, so the first parent is the volume root itself.
            val newDir = File(volumePath, forUri)
            val parentDoc = FileUris.pathToUri(newDir.absolutePath)?.let { uri ->
                DocumentFile.fromTreeUri(appContext, uri)
            }
            // If either level has no tree document, nothing is created at that level, and the walk
            // moves on without failing.
            if (parentDoc != null) {
                val doc = FileUris.pathToUri(File(newDir, item).absolutePath)?.let { uri ->
                    DocumentFile.fromTreeUri(appContext, uri)
                }
                if (doc != null) {
                    // A file in the way of a folder stops the walk.
                    if (doc.isFile) {
                        return false
                    }
                    if (!doc.exists() && parentDoc.createDirectory(item) == null) {
                        return false
                    }
                }
            }

            forUri += "/$item"
        }
        return true
    }

    override fun getParent(): SafFile {
        // Built from the path only, so the parent's document is resolved on first use.
        return SafFile(context, null, getFile().parentFile?.absolutePath)
    }

    override fun toString(): String {
        // Gives the "SAF" form when the document is accessible; otherwise gives the "RAW" form
        // from java.io.File checks.
        return if (canAccess()) {
            val fileType = if (isDocumentDirectory) "File"
            else "Folder"
            "SAF $fileType: ${uri?.run { toString() }}"
        } else {
            getFile().run {
                val fileType = if (canRead()) {
                    if (isFile) "File"
                    else if (isDirectory) "Folder"
                    else {
                        "Unknown"
                    }
                } else {
                    "Inaccessible"
                }
                "RAW $fileType: $absolutePath"
            }
        }
    }
}
