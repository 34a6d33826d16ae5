/*
 * Moves saved files between the external and internal app directories, chooses and stores a
 * numeric suffix for the save location, and inspects storage volumes and document URIs. The suffix
 * state is held in two preference-backed fields: resetSaveFileLocation recomputes it through
 * findSaveFileSuffix and marks it saved, and loadSaveFileSuffix reads it back. The volume helpers
 * filter mounted volumes by SDK level and match them by name or by path prefix. The URI helpers
 * split document IDs into volume and path in order to find a persisted permission that covers a
 * given path.
 */
@file:JvmName("StorageUtilsKt")

package com.fenvolia.common

import android.content.Context
import android.content.UriPermission
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.os.storage.StorageManager
import android.os.storage.StorageVolume
import android.provider.DocumentsContract
import com.fenvolia.common8.SdkVersion
import java.io.File

/**
 * Computed once, when the file's class is first loaded, so getDownloadsDirectory2 keeps returning
 * that same File.
 */
private val downloadsDirectory: File = getPublicDownloadsDirectory()

/**
 * Only when this flag is true and refresh is false does findSaveFileSuffix return the stored value
 * instead of searching again.
 */
private var saveFileLocationSuffixSaved: Boolean by BooleanPrefDelegate(key = "saveFileLocationSuffixSaved")
/**
 * Holds the formatted suffix, which is an empty string for index 1; findSaveFileSuffix parses it
 * back to an Int, and "" parses to null.
 */
private var saveFileLocationSuffix: String? by StringPrefDelegate(key = "saveFileLocationSuffix")

/**
 * Returns false for a null or missing source or a null destination; otherwise it creates the
 * destination tree and moves the source contents by renaming, so nothing is copied.
 */
fun copyFolderContents(
    fromDir: File?,
    toDir: File?
): Boolean =
    if(fromDir==null) false
    else if(!fromDir.exists()) false
    else if(toDir==null) false
    else {
        toDir.mkdirs()
        moveRecursively(fromDir, toDir)
    }

/**
 * Moves saved files from the external app directory into the internal one and reports whether any
 * file moved.
 */
fun Context.copySaveFileLocation() =
    copyFolderContents(
        FileUtils.getExternalAppDir(this),
        FileUtils.getAppDir(this)
    )

/**
 * A directory gives true if any child moved and false if it has no children, so an empty source
 * tree yields false, and the source directories stay in place. For a file, a failure to create the
 * parent or to rename throws RuntimeException instead of returning false.
 */
private fun moveRecursively(it: File, mFileAndDirectory: File?): Boolean {
    if (mFileAndDirectory == null) return false
    if (!it.exists()) return false
    if (it.isDirectory) {
        // listFiles returns null on an I/O error, and that case is treated like an empty
        // directory.
        val moved = (it.listFiles() ?: emptyArray()).map {
            moveRecursively(
                it,
                File(mFileAndDirectory, it.name)
            )
        }
        if (moved.isEmpty()) {
            return false
        }
        return moved.any { it }
    } else {
        val parent = mFileAndDirectory.parentFile
        // The parent must exist first, because renameTo does not create directories.
        if (!(parent?.exists() == true || parent?.mkdirs() == true)) throw RuntimeException("Can't create dir $parent")
        if (!it.renameTo(mFileAndDirectory)) throw RuntimeException("Can't rename $it to $mFileAndDirectory")
        return true
    }
}

fun Context.resetSaveFileLocation() {
    // Forces a fresh search; index 1 or null is stored as "", and larger indices as their digits,
    // so 3 is stored as "3".
    saveFileLocationSuffix = findSaveFileSuffix(true).formatSuffix()
    saveFileLocationSuffixSaved = true
}

fun Uri.isDocumentUri() =
    DocumentsContract.isDocumentUri(appContext, this)

fun Uri.isMediaDocumentUri() =
    "com.android.providers.media.documents" == authority

fun Uri.isExternalStorageUri() =
    "com.android.externalstorage.documents" == authority

/**
 * Before API N it falls back to a check that the URI text contains "tree" and the authority is the
 * external storage provider.
 */
fun Uri.isTreeUri(): Boolean =
    if(SdkVersion.isSdkAtLeast(Build.VERSION_CODES.N))
        DocumentsContract.isTreeUri(this)
    else
        toString().contains("tree") && isExternalStorageUri()

/**
 * Index 1 maps to no suffix, so the first candidate is the bare app directory path.
 */
private fun Int?.formatSuffix() =
    if (this == null || this <= 1) ""
    else toString()

/**
 * Probes appDir plus a suffix for indices 1, 2, 3 and so on, and returns the first candidate that
 * is missing or has no files anywhere in its tree. Index 1 probes appDir itself, which is already
 * known to be non-empty, so a fresh search returns 2 or more. The loop has no upper bound while
 * candidates are occupied.
 */
private fun Context.findSaveFileSuffix(
    refresh: Boolean
): Int? {
    if (saveFileLocationSuffixSaved && !refresh) {
        return saveFileLocationSuffix?.toIntOrNull()
    }

    val appDir = FileUtils.getAppDirectory(this, false)
    // An empty app directory gets no suffix.
    if (appDir.isDirectoryTreeEmpty()) return null
    var index = 1
    do {
        val indexToTry = index
        val titleToTry = "${indexToTry.formatSuffix()}"
        // The suffix is appended to the path string, so it names a sibling such as ".../app2"
        // rather than a child directory.
        val fileToTry = File(appDir.absolutePath + titleToTry)
        if (!fileToTry.exists() || fileToTry.isDirectoryTreeEmpty()) {
            return indexToTry
        }
        index++
    } while (true)
}

fun Uri.getDocumentId(): String =
    DocumentsContract.getDocumentId(this)

fun Uri.parseDocumentUri(): VolumeNameAndPath? =
    getDocumentId().parseVolumeId()

fun Uri.getTreeDocumentId(): String =
    DocumentsContract.getTreeDocumentId(this)

fun Uri.parseTreeUri(): VolumeNameAndPath? =
    getTreeDocumentId().parseVolumeId()

/**
 * Splits "primary:Download/x" into volume "primary" and path "Download/x". An ID with no colon
 * gives null, and any text after a second colon is dropped.
 */
private fun String.parseVolumeId(): VolumeNameAndPath? =
    if (!this.contains(":")) null
    else this.split(":").let {
        val volume = it[0]
        val path = it[1]
        VolumeNameAndPath(volume, path)
    }

/**
 * Empty below API N or when no StorageManager is available; from API R it reads
 * recentStorageVolumes instead of storageVolumes, then keeps only volumes whose state passes the
 * "mounted"/"mounted_ro" check.
 */
val Context.mountedStorageVolumes: Array<StorageVolume>
    get() =
        if (SdkVersion.isSdkBelow(Build.VERSION_CODES.N))
            emptyArray()
        else
            storageManager?.let { storageManager ->
                (
                    if (SdkVersion.isSdkBelow(Build.VERSION_CODES.R))
                        storageManager.storageVolumes
                    else
                        storageManager.recentStorageVolumes
                ).filterNotNull().filter { containsAny(it.state, "mounted", "mounted_ro") }.toTypedArray()
            } ?: emptyArray()

/**
 * True when no regular file exists anywhere beneath this path. Paths whose listFiles is null count
 * as empty, and so do trees made only of empty directories.
 */
fun File.isDirectoryTreeEmpty(): Boolean {
    val subFiles = listFiles() ?: return true
    if (subFiles.isEmpty()) return true
    val (filesHere, directoriesHere) = subFiles.partition { it.isFile }
    return if (filesHere.isNotEmpty()) false
    else if (directoriesHere.isEmpty()) true
    else directoriesHere.all { it.isDirectoryTreeEmpty() }
}

fun File.ensureDirectory() {
    if (!exists()) mkdirs()
}

fun Context.findVolumeByName(volumeName: String) =
    mountedStorageVolumes.firstOrNull { volumeName == it.getVolumeName() }

/**
 * Null volumes, primary volumes, volumes without a UUID and every volume before API N give
 * "primary"; any other volume gives its UUID, which is the name findVolumeByName compares against.
 */
fun StorageVolume?.getVolumeName(): String {
    if (this == null) return "primary"
    return if (SdkVersion.isSdkAtLeast(Build.VERSION_CODES.N)) {
        if (isPrimary) {
            "primary"
        } else {
            uuid ?: "primary"
        }
    } else {
        "primary"
    }
}

fun loadSaveFileSuffix(): String? = saveFileLocationSuffix

/**
 * Returns the first persisted permission whose URI parses to volumeName and whose path appears
 * inside path. Tree paths get a trailing slash, so tree "Download" matches "Download/a.txt" but
 * not "Downloads/a". URIs that fail to parse are skipped.
 */
fun Context.findPersistedUriPermission(
    path: String,
    volumeName: String,
): UriPermission? =
    contentResolver.persistedUriPermissions
        .firstOrNull {
            it.uri
                .let { uri ->
                    val isTree = uri.isTreeUri()
                    tryOrNull {
                        uri.parseUri(isTree)
                    }?.let { parsedUri ->
                        val uriPath = if (isTree) "${parsedUri.path}/" else parsedUri.path
                        parsedUri.volumeName == volumeName && path.contains(uriPath)
                    } ?: false
                }
        }

private fun Uri.parseUri(isTree: Boolean) =
    if (isTree) parseTreeUri()
    else parseDocumentUri()

val StorageVolume.volumePathString
    get() = volumeDirectory?.toString()

val Context.storageManager
    get() = getSystemService(Context.STORAGE_SERVICE) as StorageManager?

fun Context.findVolumeByPath(path: String) =
    mountedStorageVolumes.firstOrNull {
        // Volumes without a resolvable directory never match, and the first prefix match wins, so
        // volume order decides ambiguous paths.
        it.volumePathString?.let {
            path.startsWith(it)
        } ?: false
    }

// Older versions only expose the volume's path through the hidden mPath field
private fun getVolumePath(volume: StorageVolume?): File? {
    // A null volume throws rather than returning null; volumeDirectory absorbs that failure
    // through tryOrNull.
    if (volume == null) {
        throw FieldNotFoundException("reflection instance is null")
    }
    val field = volume.javaClass.getDeclaredField("mPath", null, true)
    return field.get(volume) as File?
}

fun getPublicDownloadsDirectory(): File =
    Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)

fun getDownloadsDirectory2(): File = downloadsDirectory

/**
 * Below API R the path is read through reflection and is null on any failure; from API R on, the
 * public directory property is used.
 */
val StorageVolume.volumeDirectory: File?
    get() = if (SdkVersion.isSdkBelow(Build.VERSION_CODES.R)) {
        tryOrNull { getVolumePath(this) }
    } else {
        directory
    }
