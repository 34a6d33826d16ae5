package rx

import android.app.Activity
import com.fenvolia.common.activity.BrowseForFiles
import io.reactivex.Observable

/**
 * Lets the user pick files with the system document picker; emits each picked file's path.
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
        BrowseForFiles.pickFilesBlocking(activity, REQUEST_PICK_FILE, "*/*", args.multiSelect)
            .toObservable()
            .flatMapIterable { it }
    }
}
