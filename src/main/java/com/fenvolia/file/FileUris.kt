/*
 * Converts between file paths, storage document Uris, DocumentFile handles and IFileWrapper
 * objects for the storage access framework. Path-to-Uri conversion goes through resolveStorageUri:
 * Uris that are already external-storage or media documents pass through, and other paths are
 * split into a volume name and a path inside the volume for a builder function. uriToPath reverses
 * this by looking up the volume directory. wrapPath chooses LocalFileWrapper when canAccessFile
 * allows java.io access, and otherwise chooses SafFile. Volume and permission lookups use the
 * global appContext.
 */
package com.fenvolia.file

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.DocumentsContract
import android.provider.MediaStore
import androidx.documentfile.provider.DocumentFile
import com.fenvolia.common.appContext
import com.fenvolia.common.runCatchingOrNull
import com.fenvolia.common.toUriOrNull
import com.fenvolia.common.FileUtils
import com.fenvolia.common.VolumeNameAndPath
import com.fenvolia.common.findPersistedUriPermission
import com.fenvolia.common.findVolumeByName
import com.fenvolia.common.findVolumeByPath
import com.fenvolia.common.getTreeDocumentId
import com.fenvolia.common.volumeDirectory
import com.fenvolia.common.volumePathString
import com.fenvolia.common.getVolumeName
import com.fenvolia.common.isDocumentUri
import com.fenvolia.common.isExternalStorageUri
import com.fenvolia.common.isMediaDocumentUri
import com.fenvolia.common.isTreeUri
import com.fenvolia.common.parseDocumentUri
import com.fenvolia.common.parseTreeUri
import com.fenvolia.common8.SdkVersion
import com.fenvolia.file.IFileWrapper.FileAccessMode
import com.fenvolia.file.IFileWrapper.FileAccessType
import java.io.File

object FileUris {

    /**
     * Returns null unless a persisted Uri permission covers the path on its volume.
     */
    fun pathToUri(path:String):Uri? {
        return pathToStorageUri(path)
    }

    /**
     * Unlike pathToUri, this builds the document Uri directly from the volume name and path,
     * without looking for a granted permission.
     */
    fun pathToDocumentUri(path:String):Uri? {
        return pathToTreeDocumentUri(path)
    }

    /**
     * Returns a tree DocumentFile for directories and a single-document one otherwise. It returns
     * null for Uris that are not external-storage Uris or cannot be resolved to a path.
     */
    fun getFileAccess(uri:Uri):DocumentFile?{
        return uri.toFileAccessHandle()
    }

    fun uriToPath(uri:Uri):String?{
        return resolveUriToPath(uri)
    }

    private fun pathToStorageUri(pathInExternalStorage: String): Uri? =
        resolveStorageUri(pathInExternalStorage, FileUris::buildExternalStorageUri)

    private fun pathToTreeDocumentUri(pathInExternalStorage: String): Uri? =
        resolveStorageUri(pathInExternalStorage, FileUris::buildTreeDocumentUri)

    /**
     * The initial location is set only on Android O and later, and only when a path is given.
     * EXTRA_LOCAL_ONLY is added by the second also block, which runs even after the early return.
     */
    fun createOpenDocumentTreeIntent(
        context: Context,
        path: String?,
        mode: FileAccessMode,
        type: FileAccessType
    ): Intent {
        return Intent(Intent.ACTION_OPEN_DOCUMENT_TREE).also { intent ->
            val canSetInitialUri = SdkVersion.isSdkAtLeast(Build.VERSION_CODES.O)
            if (!canSetInitialUri || path == null) return@also
            val wrappedFile = wrapPath(appContext, path)

            val uri = when(mode) {
                FileAccessMode.Read -> wrappedFile.uri
                FileAccessMode.Write -> when(type) {
                    // When writing a file, the picker opens at the file's parent directory,
                    // because a tree grant covers a directory. If there is no parent, a null
                    // initial Uri is put.
                    FileAccessType.File -> wrappedFile.getParent()?.uri
                    FileAccessType.Directory -> wrappedFile.uri
                }
            }
            intent.putExtra(DocumentsContract.EXTRA_INITIAL_URI, uri)
        }.also {
            it.putExtra(Intent.EXTRA_LOCAL_ONLY, true)
        }
    }


    /**
     * The checks apply in order. With broad storage access, every file passes. Inside the app
     * directory, directories pass, and files pass if they are readable or do not exist yet.
     * Outside it, directories need both read and write, and files need read.
     */
    fun canAccessFile(file: File): Boolean {

        if(SdkVersion.hasStorageAccess()) return true

        if(file.isInExternalDirectory()) return true

        if(file.isSafeFile()){
            return file.canRead() || !file.exists()
        }

        if(file.isDirectory) {
            return file.canRead() && file.canWrite()
        }

        return file.canRead()
    }


    fun wrapFileFromContext(context: Context, file: File): IFileWrapper {
        return wrapFile(file, context)
    }

    fun wrapFile(file: File, context: Context): IFileWrapper {
        return wrapPath(context, file.absolutePath)
    }

    fun wrapPath(context: Context, path: String): IFileWrapper {
        val isLocalFilePath: Boolean = !path.startsWith("content://") && (path.contains("/") || path.contains("file://"))
        val pathWithoutPrefix = path.removePrefix("file://")
        val localFile = File(pathWithoutPrefix)
        return if(isLocalFilePath && canAccessFile(localFile)) LocalFileWrapper(localFile)
        else SafFile(context, null, pathWithoutPrefix)
    }

    private fun resolveUriToPath(uri: Uri): String? {
        // If a media document cannot be converted, the original Uri is used and must then pass the
        // external-storage check.
        val resolvedDocumentUri = if (uri.isMediaDocumentUri()) uri.toDocumentUriFromMedia() else uri
        val effectiveUri = resolvedDocumentUri ?: uri
        if (!effectiveUri.isExternalStorageUri()) return null

        // Document Uris and tree Uris store the volume and path differently, so each has its own
        // parser.
        val volumeFullPath = if (DocumentFile.isDocumentUri(appContext, effectiveUri)) {
            effectiveUri.parseDocumentUri()
        } else {
            effectiveUri.parseTreeUri()
        } ?: return null
        val volume = appContext.findVolumeByName(volumeFullPath.volumeName) ?: return null
        // For example, volume directory "/storage/emulated/0" with path "Download/a" yields
        // "/storage/emulated/0/Download/a".
        return File(volume.volumeDirectory, volumeFullPath.path).absolutePath
    }

    private fun buildExternalStorageUri(
        storageVolumeName: String,
        realPathAfterExternalStorageBase: String
    ): Uri? {
        // Finds a persisted permission whose grant covers this path on this volume; without one,
        // no Uri is produced.
        val persisted = appContext.findPersistedUriPermission(
            realPathAfterExternalStorageBase,
            storageVolumeName
        ) ?: return null

        // Throws if the permission entry has a null Uri.
        val persistedUri = persisted.uri!!
        return when {
            persistedUri.isDocumentUri() -> persistedUri
            // For a tree grant, the target becomes a child document of the granted tree with the
            // document id "volume:path". For example, volume "vol" and path "Download/a" give
            // "vol:Download/a".
            persistedUri.isTreeUri() -> {
                val docWithoutUserTree = persistedUri.getTreeDocumentId()
                val fullDirectoryPath = "$storageVolumeName:$realPathAfterExternalStorageBase"
                val userTreeUri = DocumentsContract.buildTreeDocumentUri(
                    "com.android.externalstorage.documents",
                    docWithoutUserTree
                )
                DocumentsContract.buildDocumentUriUsingTree(
                    userTreeUri,
                    fullDirectoryPath
                )
            }
            else -> null
        }
    }

    private fun buildTreeDocumentUri(
        storageVolumeName: String,
        realPathAfterExternalStorageBase: String
    ): Uri {

        // The same full id is used for the tree root and the document, so the returned document is
        // the root of its own tree.
        val volumeNameAndPath = VolumeNameAndPath(storageVolumeName, realPathAfterExternalStorageBase)
        val treeUri = DocumentsContract.buildTreeDocumentUri(
            "com.android.externalstorage.documents",
            volumeNameAndPath.fullPath
        )
        return DocumentsContract.buildDocumentUriUsingTree(treeUri, volumeNameAndPath.fullPath)
    }

    // Uris are returned as they are; plain paths are split into volume name and the path inside the volume
    private fun resolveStorageUri(
        path: String,
        buildUri: (String, String) -> Uri?
    ): Uri? {
        // Strings that do not parse as a Uri yield null.
        val parsedUri = path.toUriOrNull() ?: return null
        return when {
            parsedUri.isExternalStorageUri() -> parsedUri
            parsedUri.isMediaDocumentUri() -> parsedUri.toDocumentUriFromMedia()
            else -> {
                val volume = appContext.findVolumeByPath(path) ?: return null
                val volumeName = volume.getVolumeName()
                val volumePath = volume.volumePathString ?: return null
                // The trailing slash makes substringAfter drop both the volume root and the
                // separator. For example, "/storage/emulated/0/Download/a" with volume path
                // "/storage/emulated/0" becomes "Download/a".
                val volumePrefix = "$volumePath/"
                buildUri(volumeName, path.substringAfter(volumePrefix))
            }
        }
    }

    private fun Uri.toFileAccessHandle(): DocumentFile? {
        if (!isExternalStorageUri()) return null
        val resolvedPath = resolveUriToPath(this) ?: return null
        // Whether the target is a directory is checked on the resolved filesystem path; a missing
        // path is not a directory, so it gets a single-document handle.
        return if (File(resolvedPath).isDirectory) {
            DocumentFile.fromTreeUri(appContext, this)
        } else {
            DocumentFile.fromSingleUri(appContext, this)
        }
    }

    /**
     * Only strict ancestors count, not the file itself. Parents are compared with File equality on
     * the path as written, so no canonicalization is applied.
     */
    fun File.isInDirectory(directory: File): Boolean {
        var currentDirectory: File? = parentFile
        while (currentDirectory != null) {
            if (currentDirectory == directory) return true
            currentDirectory = currentDirectory.getParentFile()
        }
        return false
    }

    private fun Uri.toMediaDocumentUri(): Uri? {
        return MediaStore.getDocumentUri(appContext, this)
    }

    private fun Uri.toMediaUri(): Uri? {
        return MediaStore.getMediaUri(appContext, this)
    }

    fun File.isInExternalStorage(): Boolean {
        val appDir = FileUtils.getAppDir(appContext)
        // Throws if getAppDir returns null; the app directory itself also counts.
        return this == appDir || isInDirectory(appDir!!)
    }

    fun File.isInExternalDirectory(): Boolean = isInExternalStorage() && isDirectory

    /**
     * True for paths that do not exist yet, so new files inside the app directory qualify.
     */
    fun File.isSafeFile(): Boolean = isInExternalStorage() && (!exists() || isFile)

    private fun Uri.toDocumentUriFromMedia(): Uri? {
        if (!isMediaDocumentUri()) return null
        // MediaStore.getMediaUri is only available from Android Q, so below that the result is
        // null. Each conversion step is wrapped in runCatchingOrNull.
        if (SdkVersion.isSdkBelow(Build.VERSION_CODES.Q)) return null
        return runCatchingOrNull{toMediaUri()}?.let { mediaUri -> runCatchingOrNull{mediaUri.toMediaDocumentUri()} }
    }
}
