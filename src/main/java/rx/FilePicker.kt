package rx

import android.app.Activity
import android.content.Intent
import android.net.Uri
import com.fenvolia.common.Util
import com.fenvolia.common.startActivityForResultRx
import io.reactivex.Observable
import java.io.File

/**
 * Lets the user pick files with the system document picker and emits a readable file path for each
 * one: a file uri's own path, or else a copy of the document in the app's cache.
 */
object FilePicker {
    private const val REQUEST_PICK_FILE = 23124

    class Args {
        var multiSelect = false
            private set

        fun setMultiSelect(multiSelect: Boolean) = apply { this.multiSelect = multiSelect }
    }

    @JvmStatic
    fun pickFile(activity: Activity, args: Args): Observable<String> = Observable.defer {
        val intent = Intent(Intent.ACTION_OPEN_DOCUMENT)
            .addCategory(Intent.CATEGORY_OPENABLE)
            .setType("*/*")
            .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, args.multiSelect)
        intent.startActivityForResultRx(REQUEST_PICK_FILE) { data -> pickedUris(data) }
            .toObservable()
            .flatMapIterable { it }
            .map { toReadablePath(activity, it) }
    }

    private fun pickedUris(data: Intent?): List<Uri> {
        val clipData = data?.clipData
        if (clipData != null) return (0 until clipData.itemCount).map { clipData.getItemAt(it).uri }
        val uri = data?.data ?: throw IllegalStateException("No file picked")
        return listOf(uri)
    }

    private fun toReadablePath(activity: Activity, uri: Uri): String {
        Util.getLocalPath(uri.toString())?.let { return it }
        val copy = File(activity.cacheDir, "picked_" + (uri.lastPathSegment ?: "file").substringAfterLast('/'))
        activity.contentResolver.openInputStream(uri)?.use { input -> copy.outputStream().use { input.copyTo(it) } }
            ?: throw IllegalStateException("Can't read $uri")
        return copy.path
    }
}
