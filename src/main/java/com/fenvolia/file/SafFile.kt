package com.fenvolia.file

import android.content.Context
import android.net.Uri
import androidx.documentfile.provider.DocumentFile
import com.fenvolia.common.appContext
import com.fenvolia.common.getVolumePathString
import com.fenvolia.common.isEmptyString
import com.fenvolia.common.isExternalStorageUri
import com.fenvolia.common.toUri
import java.io.File
import java.io.InputStream
import java.io.OutputStream

/**
 * Wraps a Storage Access Framework document, resolving it lazily from filePath when no
 * DocumentFile is given.
 */
class SafFile(private val context: Context, private var cachedDocumentFile: DocumentFile?, private val filePath: String?) : IFileWrapper {

    /**
     * The lookup result is cached, but a null result is not kept, so later reads retry the lookup.
     */
    private val documentFile get(): DocumentFile?{
        return cachedDocumentFile ?: run {
            val file = filePath?.let {path->
                path.pathToUri()?.getFileAccess()
            }
            cachedDocumentFile = file
            file
        }
    }
    private fun isAccessible(document: DocumentFile) = document.canRead() || document.canWrite()
    override val isLocal: Boolean get() = uri?.isExternalStorageUri()?:false
    override val canAccess: Boolean get() = documentFile?.let { isAccessible(it) }?:false
    /**
     * With no readable or writable document, falls back in order: a document URI from the path,
     * the document's own URI, one from mimeType, then one built from the file.
     */
    override val uri: Uri? get(): Uri? {
        val document = documentFile
        return if (document == null || !isAccessible(document))
            filePath?.pathToDocumentUri()
                ?: documentFile?.uri
                ?: mimeType.pathToDocumentUri()
                ?: buildUri()
        else
            document.uri
    }

    /**
     * Prefers the filesystem path behind the document URI, then filePath; with no document the
     * last fallback wraps the text "null".
     */
    override val file: File get() {
        return documentFile?.uri?.let { uri->
            uri.uriToPath()?.let{
                File(it)
            }
        }?:filePath?.let{
            File(it)
        } ?: File(documentFile?.uri.toString())
    }

    private fun buildUri(): Uri? {
        return file.path.let { path ->
            if (path.startsWith("content:/")) {
                (path.toUri()?.path)?.let {
                    "content:/" + if (!it.startsWith("/")) "/$it" else it
                }
            } else {
                "file://" + file.absolutePath
            }
        }.toUri()
    }

    override val isReadable: Boolean get() = canAccess
    override val isPresent: Boolean
        get(): Boolean {
            return (documentFile?.exists() ?: false)
        }

    override val isDocumentDirectory: Boolean
        get(): Boolean {
            return (documentFile?.isFile ?: false)
        }

    /**
     * Writes go through uri, so an inaccessible document still gets a fallback target, while reads
     * need a resolved document.
     */
    override val outputStream: OutputStream? get() {
        return this.uri?.let { uri ->
            context.contentResolver.openOutputStream(uri)
        }
    }
    override val inputStream: InputStream? get() {
        val document = documentFile
        return if (document == null) null else {
            document.uri?.let {uri->
                context.contentResolver.openInputStream(uri)
            }
        }
    }

    override fun makeDirectory(
        context: Context,
        publicOnly: Boolean
    ): Boolean {
        if (isPresent) return true

        // Folders can only be created below a known volume root.
        val volumePath = storageVolume?.getVolumePathString() ?: return false
        var forUri = ""
        val filePathStringAfterVolume = file.absolutePath.substringAfter(volumePath).split("/").filter{ it.isEmptyString()}
        // walk the path below the volume root, creating every missing folder through its parent
        for (item in filePathStringAfterVolume) {
            val newDir = File(volumePath, forUri)
            val parentDoc = newDir.absolutePath.pathToUri()?.let { uri ->
                DocumentFile.fromTreeUri(appContext, uri)
            }
            // A segment whose parent does not resolve to a tree document is skipped without
            // failing.
            if (parentDoc != null) {
                val doc = File(newDir, item).absolutePath.pathToUri()?.let { uri ->
                    DocumentFile.fromTreeUri(appContext, uri)
                }
                if (doc != null) {
                    // A folder cannot be created over an existing file, so the whole call fails.
                    if (doc.isFile) {
                        return false
                    }
                    if (!doc.exists() && parentDoc.createDirectory(item) == null) {
                        return false
                    }
                }
            }

            // forUri holds the segments already handled, making this folder the parent for the
            // next one.
            forUri += "/$item"
        }
        return true
    }

    override fun getParent(): SafFile {
        return SafFile(context, null, rawFile?.absolutePath)
    }

    override fun toString(): String {
        return if (canAccess) {
            val fileType = if (isDocumentDirectory) "File"
            else "Folder"
            "SAF $fileType: ${uri?.run { toString() }}"
        } else {
            file.run {
                val fileType = if (canRead()) {
                    if (isFile) "File"
                    else if (isDirectory) "Folder"
                    else {
                        "Unknown"
                    }
                } else {
                    "Inaccessible"
                }
                "RAW $fileType: $description"
            }
        }
    }
}
