/*
 * Lets a preference screen or any activity pick one or more paths: the user chooses a source (app
 * icon, Ipack icon, file picker or typed URL), that source yields raw strings, and processPaths
 * plus the content-URI copy step in resolveFiles turn them into final paths. Most steps wait on
 * dialogs or activity results through blockingGet or invoke, and several entry points (selectFile,
 * pickFileSingleString, createLoader) wrap this work in singleOnIo or deferSingle. Several paths
 * travel as one comma-joined string, both into the preference text and back out through
 * getArrayListFromCsv. The class plugs into BrowseForRx by supplying createLoader and formatItem,
 * and reports storage permission outcomes through the shared subject.
 */
package com.fenvolia.common.activity

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.preference.EditTextPreference
import android.provider.MediaStore
import android.provider.OpenableColumns
import app.rx.deferSingle
import app.rx.invoke
import app.rx.reportError
import app.rx.singleOnIo
import app.rx.subscribeWithErrorHandler
import com.fenvolia.common.callbacks.IntentCallback
import com.fenvolia.common.CommonApplication
import com.fenvolia.common.FileUtils
import com.fenvolia.common.IconType
import com.fenvolia.common.ResourceIds
import com.fenvolia.common.Util
import com.fenvolia.common.appContentResolver
import com.fenvolia.common.getStringResource as appString
import com.fenvolia.common.AppViewUtils.dpToPx
import com.fenvolia.common.toUriOrNull as parseUriOrNull
import com.fenvolia.common.queryToMapList
import com.fenvolia.common.tryOrNull
import com.fenvolia.common.startActivityForResultRx
import com.fenvolia.common.urlDecode
import com.fenvolia.common.browseforstuff.ActivitySelectImages
import com.fenvolia.common.dialogs.list.DialogListItems
import com.fenvolia.common.tasker.PreferenceActivitySingle
import com.fenvolia.common8.SdkVersion
import com.fenvolia.reactive.rx.util.DialogRx
import io.reactivex.Single
import items.ListItem
import dialogs.ProgressDialogTask
import com.fenvolia.common.callbacks.ResultSubject
import java.io.FileOutputStream
import java.io.Serializable

class BrowseForFiles @JvmOverloads constructor(
    context: PreferenceActivitySingle<*>,
    preferenceId: Int,
    preference: EditTextPreference?,
    private val allowMultiple: Boolean = false,
    private val type: String = "*/*",
    private val showIpackIcons: Boolean = false,
    private val enabledCheck: (() -> Boolean)? = null,
    private val showAppIcons: Boolean = showIpackIcons,
    private val allowRename:Boolean = true,
    private val showUrl: Boolean = false,
    private val showFiles: Boolean = showIpackIcons,
    private val allowCopy:Boolean = false,
    private val useFallbackName:Boolean = true
) : BrowseForRx<List<String>>(context, preferenceId, preference) {

    companion object {
        @JvmStatic
        fun pickFile(activity: Activity, allowMultiple: Boolean, type: String): String? =
            pickFileString(activity, type, allowMultiple)

        /**
         * deferSingle runs the blocking selection only on subscription; with the defaults the
         * files, app icons, Ipack icons and URL sources are all offered, because showUrl defaults
         * to showIpackIcons.
         */
        fun pickFileSingleString(context: Activity, type: String = "image/*", multiple: Boolean = true): Single<List<String>> = deferSingle {
            Single.just(selectFiles(context, type, multiple, true, true))
        }

        fun pickFileSingle(context: Activity, type: String, multiple: Boolean, showIpackIcons: Boolean, showAppIcons: Boolean, showUrl: Boolean, showFiles: Boolean, allowCopy: Boolean): String? {
            // Any failure, cancellation included, is shown through DialogRx.handleError and turns
            // into null.
            return try {
                joinPaths(selectFiles(context, type, multiple, showIpackIcons, showAppIcons, showUrl, showFiles, allowCopy))
            } catch (e: Throwable) {
                DialogRx.handleError(e)
                null
            }
        }

        private fun resolveFiles(activity: Activity, type: String, allowRename: Boolean, allowCopy: Boolean, pickFileMultiple: (Activity)->Single<List<String>>): List<String>{
            val results = mutableListOf<String>()

            // The key comes from the ListItem keys built in buildTypeChoices; any key without a
            // branch is treated as a cancellation.
            when (type) {
                "ipackicons" -> results.addAll(pickIpackIcon(activity))
                "iconpackicons" -> results.addAll(pickIconPackIcon(activity))
                "url" -> results.addAll(pickUrl(activity))
                "files" -> results.addAll(pickFileMultiple(activity).invoke())
                "appicons" -> results.addAll(pickAppIcon(activity))
                else -> throw cancelledException()
            }

            val processedResults = processPaths(results, allowCopy, allowRename)
            val finalResults = mutableListOf<String>()
            var asked = false
            processedResults.forEach {
                var path = it
                // Only content-scheme strings reach the copy step; file paths, URLs and
                // android.resource paths pass through unchanged.
                if(path.startsWith("content")){
                    val uri = path.parseUriOrNull()
                    if(uri != null) {
                        var copied = false
                        // The copy question is asked once for each content path, while the warning
                        // below is shown at most once per call.
                        val shouldCopyIt = tryOrNull { confirmCopyProblematic(activity) }
                        if(shouldCopyIt == true) {
                            val iStream = appContentResolver.openInputStream(uri)
                            // Name fallback chain: the provider's display name, then the last URI
                            // segment decoded. For example, the segment
                            // "primary%3ADownload%2Fa.png" decodes to "primary:Download/a.png" and
                            // yields "a.png"; after that the user is asked, then "file" is used.
                            val fileName = tryOrNull { getDisplayName(activity, uri) } ?: uri.toString().substringAfterLast("/").urlDecode()?.substringAfterLast("/") ?: tryOrNull { askFileName(activity) } ?: "file"
                            val file = FileUtils.getAppFile(activity, fileName)
                            val progress = ProgressDialogTask.createForActivity(activity, "Copying $fileName...")
                            try {
                                // A failed copy is only reported: path keeps the original URI and
                                // copied stays false, so the warning below still appears.
                                iStream?.use { input -> FileOutputStream(file).use { output -> input.copyTo(output) } }
                                path = file.absolutePath
                                copied = true
                            } catch(e:Throwable){
                                reportError(e)
                            } finally {
                                // Hidden on success and on failure, so the progress dialog never
                                // stays open.
                                progress.hide()
                            }
                        }
                        // Content paths that were not copied get a one-time warning
                        if(!copied && !asked) {
                            // Set before showing, so later uncopied content paths in the same list
                            // show no further dialog.
                            asked = true
                            DialogRx.showMessageDialog(DialogRx.MessageDialogRequest(activity, "remembertheseurissuck", "Unfortunately, due to changes on how Android works, the file you just selected won't be accessible with the same path on a different device or if the file changes and then changes back to its original name.\n\nPlease take this into account when building your creations.")).subscribeWithErrorHandler {
                            }
                        }
                    }
                }
                finalResults += path
            }

            return finalResults
        }

        private fun getDisplayName(activity: Activity, uri: Uri): String? {
            // Only the first row is read; an empty query result makes the index access throw.
            val map = activity.queryToMapList(uri)[0]
            @Suppress("UNCHECKED_CAST")
            val hashMap = map as HashMap<String, Serializable?>
            return hashMap[OpenableColumns.DISPLAY_NAME]?.toString()
        }

        private fun askFileName(activity: Activity): String? {
            // blockingGet waits for the text the user types; the caller treats a failure as no
            // name.
            return DialogRx.showAlert(activity, "File Name", "What do you want to name this file?", null).blockingGet()
        }

        private fun confirmCopyProblematic(activity: Activity): Boolean? {
            val title = "Problematic File Path"
            val message =
                "This file can't be used in all situations.\n\nWant to copy it to ${Util.getAppName()}'s folder (${FileUtils.getAppDir(activity)}) so that it has a normal path?"
            return DialogRx.showYesNoDefault(
                activity,
                title,
                message
            ).blockingGet()
        }

        /**
         * Drops null entries and, when [allowCopy] is set, resolves each path, optionally converts it
         * with [FileUtils.toFileUri] and optionally replaces it with [Util.getLocalPath].
         */
        private fun processPaths(
            paths: List<String?>,
            allowCopy: Boolean = true,
            allowRename: Boolean = false,
            useFallbackName: Boolean = false
        ): List<String> {
            // Without allowCopy no resolution happens at all: nulls are dropped and every other
            // string is kept as given.
            if (!allowCopy) return paths.filterNotNull()

            val processedPaths = paths.filterNotNull().map {
                // When resolvePath finds nothing, the original string is kept.
                FileUtils.resolvePath(CommonApplication.getInstance(), it) ?: it
            }

            val resolvedPaths = processedPaths.map {
                if (useFallbackName) FileUtils.toFileUri(it) else it
            }

            return resolvedPaths.map {
                // getLocalPath runs only when allowRename is set, and a null from it keeps the
                // current path.
                if (allowRename) Util.getLocalPath(it) ?: it!! else it!!
            }
        }

        private fun pickAppIcon(activity: Activity): ArrayList<String> {
            // The picked app's path is used as its package name, both in the URI and in
            // getApplicationInfo.
            val app = DialogRx.selectInstalledApp(activity, DialogRx.AppPickerRequest(true, false)).invoke()
            // The app's launcher icon as an android.resource://package/id path.
            val filePath = "android.resource://${app.path}/${activity.packageManager.getApplicationInfo(app.path, 0).icon}"
            return arrayListOf(filePath)
        }
        private fun pickUrl(activity: Activity): ArrayList<String> {
            // Whatever text the user enters is returned as the path, with no check that it is a
            // URL.
            val filePath = DialogRx.showAlert(activity, CommonApplication.getInstance().getString(ResourceIds.url),
                "Insert a direct URL for the file", null).invoke()
            return arrayListOf(filePath)
        }
        private fun pickIconPackIcon(activity: Activity): ArrayList<String> {
            val filePath = DialogRx.pickIconPack(activity).invoke().path
            return arrayListOf(filePath)
        }
        private fun pickIpackIcon(activity: Activity): ArrayList<String> {
            val i: Intent = Intent.createChooser(Intent("net.dinglisch.android.ipack.actions.ICON_SELECT"), "Choose An Ipack")
            // The chooser result's dataString is the path; a missing result becomes a
            // cancellation.
            val result = i.startActivityForResultRx { extractDataString(it) }.invoke()
            return arrayListOf(result)
        }

        /**
         * Options are added in the order app icons, Ipack icons, files, URL; their keys must match
         * the branches in resolveFiles. Icons are 32dp converted to pixels.
         */
        private fun buildTypeChoices(showIpackIcons: Boolean, showAppIcons: Boolean, showUrl: Boolean, showFiles: Boolean): DialogListItems {
            val items = DialogListItems()
            val sizesInPx = dpToPx(32)
            if (showAppIcons) {
                items.add(
                    ListItem(
                        "appicons",
                        "App Icons",
                        IconType.appIcons,
                        sizesInPx
                    )
                )
            }
            if (showIpackIcons) {
                items.add(
                    ListItem(
                        "ipackicons",
                        "Ipack Icons",
                        IconType.ipackIcons,
                        sizesInPx
                    )
                )
            }
            if (showFiles) {
                items.add(
                    ListItem(
                        "files",
                        "Files",
                        IconType.files,
                        sizesInPx
                    )
                )
            }
            if (showUrl) {
                items.add(
                    ListItem(
                        "url",
                        CommonApplication.getInstance().getString(ResourceIds.url),
                        IconType.url,
                        sizesInPx
                    )
                )
            }
            return items
        }

        /**
         * Lets the user choose a source (icons, URL or files) and returns the selected paths.
         */
        private fun selectFiles(activity: Activity, type: String = "image/*", multiple: Boolean = false, showIpackIcons: Boolean = true, showAppIcons: Boolean = true, showUrl: Boolean = showIpackIcons, showFiles: Boolean = true, allowCopy: Boolean = true): List<String> {
            val choices = buildTypeChoices(showIpackIcons, showAppIcons, showUrl, showFiles)
            // chooseOption skips the dialog when only one source is enabled.
            val selection = chooseOption(activity, choices).invoke()
            val selectedType = selection.key!!
            // allowRename is false here, so getLocalPath is never applied on this route; the
            // lambda, and so multiple, is used only for the "files" source.
            return resolveFiles(activity, selectedType, false, allowCopy) {
                // Passing allowCopy false makes takePersistentPermissions only drop nulls, leaving
                // the real resolution to processPaths inside resolveFiles.
                pickFilesBlocking(it, 37, type, multiple, false)
            }
        }

        private fun chooseOption(activity: Activity, options: DialogListItems): Single<ListItem> {
            // A single option is returned directly without asking.
            return if (options.size == 1) {
                Single.just(options[0] as ListItem)
            } else {
                DialogRx.showChoiceDialog(activity, "Browsing for files...", false, options)
            }
        }

        private fun showPickImageInstructions(activity: Activity): DialogRx.DialogButton {
            // blockingGet waits until the message dialog is closed before the picker opens.
            return DialogRx.showMessageDialog(DialogRx.MessageDialogRequest(activity,
                "pickimagefrompathnotshortcuts",
                appString(ResourceIds.pickImageInstructions))
            ).blockingGet()
        }

        /**
         * Extracts URIs from the picker result, using the clip data when several files were selected.
         */
        private fun extractUris(intent: Intent?): ArrayList<String> {
            if (intent == null) throw cancelledException()

            // A single selection arrives as the intent data and returns at once.
            intent.dataString?.let { return arrayListOf(it) }
            // Clip data is read only on SDK 18 and above; older versions without data count as
            // cancelled.
            if (SdkVersion.isSdkBelow(18)) throw cancelledException()
            val clip = intent.clipData ?: throw cancelledException()

            val out = ArrayList<String>()
            for (index in 0 until clip.itemCount) {
                // Clip items without a URI are skipped, so the list can be empty.
                clip.getItemAt(index).uri?.toString()?.let { out += it }
            }
            return out
        }

        /**
         * Keeps read access to the picked URIs after the picker result is handled.
         */
        private fun takePersistentPermissions(allowCopy:Boolean, paths: ArrayList<String>): List<String> {
            // Each parsable path gets persistable read access; strings that do not parse are
            // skipped.
            paths.forEach { path ->
                path.parseUriOrNull()?.let { uri ->
                    appContentResolver.takePersistableUriPermission(uri, Intent.FLAG_GRANT_READ_URI_PERMISSION)
                }
            }
            // distinct keeps the first occurrence in order, so ["a", "b", "a"] becomes ["a", "b"].
            val uniquePaths = arrayListOf(*paths.toTypedArray().distinct().toTypedArray())
            return processPaths(uniquePaths, allowCopy)
        }

        /**
         * Returns null on any error.
         */
        fun pickFileString(context: Activity, type: String, allowMultiple: Boolean): String? =
            try {
                // Any error, cancellation included, yields null without showing a dialog, unlike
                // pickFileSingle.
                joinPaths(pickFilesBlocking(context, 23123, type, allowMultiple).invoke())
            } catch (e: Throwable) {
                null
            }

        private fun extractDataString(intent: Intent?): String {
            return intent?.dataString ?: throw cancelledException()
        }

        fun pickFilesBlocking(activity: Activity, requestCode: Int, type: String = "*/*", allowMultiple: Boolean = false, allowCopy: Boolean = true): Single<List<String>> {
            // Checked before the Single is built, so a missing permission is thrown from this call
            // rather than emitted as a Single error.
            if (!hasStoragePermission()) {
                throw cancelledException()
            }
            // A failure of the instructions dialog does not stop the picker.
            tryOrNull { showPickImageInstructions(activity) }
            val intent = Intent(Intent.ACTION_OPEN_DOCUMENT)
            if (SdkVersion.isSdkAtLeast(18)) {
                intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, allowMultiple)
            }
            if (allowMultiple && SdkVersion.isSdkAtLeast(33)) {
                // On SDK 33 and above, multi-selection also sets the photo picker limit to 99.
                intent.putExtra(MediaStore.EXTRA_PICK_IMAGES_MAX, 99)
            }
            // Read, persistable and prefix grants are requested so takePersistentPermissions can
            // keep access.
            if (SdkVersion.isSdkAtLeast(29)) {
                intent.addFlags(
                    Intent.FLAG_GRANT_READ_URI_PERMISSION or
                            Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION or
                            Intent.FLAG_GRANT_PREFIX_URI_PERMISSION
                )
            }
            intent.type = type
            val fff =
                intent.startActivityForResultRx(requestCode) { data -> extractUris(data) }.map { takePersistentPermissions(allowCopy, it) }
            return fff
        }

        /**
         * The system document chooser for any type when type is null; the Single gives the picked
         * paths.
         */
        @JvmStatic
        fun selectFile(activity: Activity, urisOnly: Boolean = false): Single<List<String>> =
            // Files alone when urisOnly; otherwise the icon sources and a URL are offered too.
            singleOnIo { selectFiles(activity, "image/*", false, !urisOnly, !urisOnly, !urisOnly, true, true) }

        @JvmStatic
        fun openChooserDefault(activity: Activity, requestCode: Int, type: String?, allowMultiple: Boolean): Single<List<String>> =
            pickFilesBlocking(activity, requestCode, type ?: "*/*", allowMultiple)

        /**
         * For example, ["a", "b"] becomes "a,b".
         */
        private fun joinPaths(paths: List<String>): String =
            Util.join(paths, ",")

        fun hasStoragePermission(): Boolean = Util.hasPermissions(CommonApplication.getInstance(), *requiredPermissions())

        fun cancelledException() =
            DialogRx.newCancelException()

        private fun requiredPermissions(): Array<String> {
            // From SDK 31 no runtime permission is listed; earlier versions need
            // READ_EXTERNAL_STORAGE.
            return if (SdkVersion.isSdkAtLeast(31)) {
                arrayOf()
            } else {
                arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE)
            }
        }
    }

    /**
     * True only for non-null, non-empty preference text.
     */
    private val hasPresetText: Boolean
        get() {
            val pref = preference
            val text = pref?.text
            return text != null && text.isNotEmpty()
        }

    override fun canUsePreference(): Boolean {
        // When enabledCheck is given, its answer replaces the base class check entirely.
        enabledCheck?.let { return it() }
        return super.canUsePreference()
    }

    override fun createLoader(): Single<List<String>> {
        val rxFiles = this
        return singleOnIo {
            return@singleOnIo rxFiles.run {
                val files = mutableListOf<String>()
                // This branch seeds the image selector with the current comma-separated paths, and
                // its result replaces the value without asking to add or replace.
                if (allowMultiple && type == "image/*") {
                    val selectedImages = ActivitySelectImages.selectImages(Util.getArrayListFromCsv(preference.text, ",", true))
                    selectedImages?.map { it.path }?.let {
                        files.addAll(it)
                    }
                } else {
                    // Returns one comma-joined string, possibly holding several paths, or null on
                    // failure or cancellation.
                    val file = pickFileSingle(
                        activity,
                        type,
                        allowMultiple,
                        showIpackIcons,
                        showAppIcons,
                        showUrl,
                        showFiles,
                        allowCopy
                    )
                    file?.let {
                        files += file
                    }
                    // The add-or-replace question appears only when multiple files are allowed and
                    // text already exists.
                    val addTo =
                        if (hasPresetText && allowMultiple)
                            DialogRx.showCustomYesNo(
                                activity,
                                activity.getString(ResourceIds.addOrReplaceTitle),
                                "Add file or replace existing files?",
                                activity.getString(ResourceIds.add),
                                activity.getString(ResourceIds.replace)
                            ).invoke()
                        else
                            false
                    if (addTo) {
                        val previous = Util.getArrayListFromCsv(preference.text, ",", true)
                        // Previous paths go first: existing "a,b" plus new "c" gives ["a", "b",
                        // "c"], saved as "a,b,c".
                        files.addAll(0, previous)
                    }
                }
                // Nothing picked becomes a cancellation error, which BrowseForRx passes to its
                // error handler.
                if (files.isEmpty()) {
                    throw cancelledException()
                }
                files.toList()
            }
        }
    }

    /**
     * Turns the loaded list back into the comma-joined preference text.
     */
    override fun formatItem(item: List<String>): String {
        return joinPaths(item)
    }

    override fun getDialogMessage(): String {
        return "Need help selecting a file?"
    }

    override fun getDialogTitle(): String {
        return "Find files"
    }

    /**
     * Must be assigned before onRequestPermissionsResult runs with a matching code, or reading it
     * throws.
     */
    lateinit var subject: ResultSubject<Unit>

    @JvmOverloads
    fun onActivityResult2(requestCode: Int, resultCode: Int, data: Intent?, callback: IntentCallback<String>? = null) {
        handleResult(requestCode, resultCode, data, callback)
    }

    fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ): Boolean {
        // Other request codes return false so the caller can route them elsewhere.
        if (requestCode != this.requestCode) return false
        val permissionsGranted = Util.handlePermissionsResult(
            activity,
            requestCode,
            this.requestCode,
            permissions,
            grantResults,
            true
        )
        // A grant completes subject; a denial errors it with a SecurityException, and the method
        // returns false.
        if (permissionsGranted) {
            subject.onComplete()
            return permissionsGranted
        } else {
            subject.onError(SecurityException("File Access is needed."))
        }

        return permissionsGranted
    }
}
