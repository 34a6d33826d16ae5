/*
 * Top-level Kotlin extensions and helpers for an Android app, most of which reach the app through
 * CommonApplication and Util. Permission helpers record in boolean preferences that the user was
 * asked, then combine that record with the platform rationale flag to detect a lasting denial.
 * Preference-screen helpers find each screen's list view through a private field or the screen
 * dialog, and either mark its frame to fit system windows or pad the screen with spacer items.
 * Other helpers wrap SDK-level differences, such as pending-intent mutability and foreground
 * service types, and turn callbacks from tasks, dialogs and media players into RxJava Singles and
 * Completables.
 */
@file:JvmName("AndroidHelpers")

package com.fenvolia.common

import android.app.Activity
import android.app.Notification
import android.app.PendingIntent
import android.app.Service
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.content.pm.ServiceInfo
import android.content.res.Resources
import android.database.Cursor
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.media.MediaPlayer
import android.net.Uri
import android.os.Environment
import android.os.Handler
import android.preference.Preference
import android.preference.PreferenceActivity
import android.preference.PreferenceGroup
import android.preference.PreferenceScreen
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.ListView


import com.fenvolia.common.tasker.ActionFireResult
import com.fenvolia.common8.SdkVersion
import com.fenvolia.log.ActivityLogTabs
import com.fenvolia.reactive.rx.startactivityforresult.ActivityResultRequestWithIntent
import com.fenvolia.reactive.rx.startactivityforresult.ActivityResultRx
import com.fenvolia.reactive.rx.startactivityforresult.IntentHolder
import com.fenvolia.reactive.rx.util.DialogRx

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking

import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.net.URLDecoder
import java.util.Date
import java.util.Locale
import java.util.Random
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.CompletableSubject
import io.reactivex.subjects.SingleSubject

/**
 * Every permission flag is stored under this fixed prefix plus the permission name, so the same
 * permission string always maps to the same preference.
 */
private fun getPrefKeyName(key: String) = "peramsmds:$key"

/**
 * Each call builds a fresh delegate over the stored flag, which defaults to false until
 * markUserAskedPermission sets it.
 */
fun createPrefItem(key: String) = BooleanPrefDelegate(false, key = getPrefKeyName(key))

fun markUserAskedPermissions(vararg keys: String) {
    keys.forEach { markUserAskedPermission(it) }
}

fun markUserAskedPermission(key: String) {
    var pref by createPrefItem(key)
    pref = true
}

/**
 * Returns true only when the permission is missing, the user was asked before, and the system no
 * longer offers a rationale. Because wasUserAskedPermission is always true on the last line, the
 * comparison equals the negation of the rationale flag. Below API 23 and when already granted, the
 * answer is false.
 */
fun Activity.isPermissionDenied(permission: String): Boolean {
    if (SdkVersion.isSdkBelow(23))
        return false
    if (Util.hasPermissions(this, permission))
        return false
    val wasUserAskedPermission by createPrefItem(permission)
    if (!wasUserAskedPermission)
        return false
    val shouldShowRequestPermissionRationale =
        shouldShowRequestPermissionRationale(permission)
    return wasUserAskedPermission != shouldShowRequestPermissionRationale
}

fun ByteArray.toInputStream(): ByteArrayInputStream {
    return ByteArrayInputStream(this)
}

/**
 * Unlike toUriOrNull below, any exception thrown while parsing is caught here and turned into
 * null.
 */
fun parseUriOrNull(uri: String?) = try {
    uri?.let { Uri.parse(it) }
} catch (e: Throwable) {
    null
}

fun String?.toUriOrNull() = this?.let { Uri.parse(it) }

suspend inline fun <T> runSuspendCatching(noinline onError: ((Throwable) -> T)? = null, block: suspend () -> T): T? {
    return try {
        block()
    } catch (e: Throwable) {
        onError?.invoke(e)
    }
}

/**
 * Null gives an empty string, and a missing delimiter gives the whole string; for example "a=b=c"
 * with "=" gives "b=c", since the first match is used.
 */
fun String?.substringAfter(str: String): String {
    if (this == null) return ""
    return if (contains(str)) substring(indexOf(str) + str.length) else this
}

/**
 * A null suffix leaves the string as it is.
 */
fun String.removeSuffixIfPresent(suffix: String?) = suffix?.let { removeSuffix(it) } ?: this

fun String.removeOccurrences(string: String) = replace(string, "")

fun String.urlDecode() = URLDecoder.decode(this, Charsets.UTF_8.name())

inline fun <T> T.applyBlock(block: T.() -> Unit) = apply(block)

val String?.isEmpty
    get() = Util.isEmpty(this)

val appContext: Context get() = CommonApplication.getContext()

val String.toBytes get() = Util.getBytes(this)

/**
 * True when the receiver equals at least one argument; with no arguments it is false.
 */
fun Any?.containsAny(vararg other: Any?) = other.any { this == it }

fun String.colorText(color: Int): SpannableString {
    val s = SpannableString(this)
    s.setSpan(ForegroundColorSpan(color), 0, length, 0)
    return s
}

fun <T> List<T>.joinWithSeparator(
    separator: String = ",",
    toStringFunc: (T) -> String = { it.toString() }
): String =
    Util.getCsvFromArrayListObject(this, separator) { toStringFunc(it) }

fun String?.toArrayListFromCsv(separator: String = ",", trim: Boolean = false): ArrayList<String> =
    Util.getArrayListFromCsv(this, separator, trim)

fun ByteArray.toBase64String() = Util.toBase64(this)

fun String.capitalizeWithDefaultLocale() =
    capitalizeFirst(Locale.getDefault(), false)

/**
 * Only the first character is upper-cased; the rest is lower-cased only when asked. For example
 * "hELLO" gives "HELLO", or "Hello" with capitalizeRest set.
 */
fun String.capitalizeFirst(locale: Locale, capitalizeRest: Boolean): String {
    if (length == 0)
        return this
    return substring(0, 1).uppercase(locale) + substring(1)
        .let { if (capitalizeRest) it.lowercase(locale) else it }
}

/**
 * Underscores become spaces, the first letter is capitalised, and the text is split where a
 * lowercase letter meets an uppercase one. For example "my_fooBar" becomes "My fooBar" and then
 * ["My foo", "Bar"].
 */
fun String.splitCamelCase(): Array<String> =
    replace("_", " ").capitalizeWithDefaultLocale().split("(?<=[a-z])(?=[A-Z])".toRegex()).toTypedArray()

fun String.toSpacedWords() = splitCamelCase().joinToString(" ")

/**
 * Splits on underscores and spaces and capitalises each piece, so "user_name" becomes "User Name".
 */
fun String.humanizeName() =
    split("[_ ]".toRegex()).joinToString(" ") { it.capitalize(Locale.getDefault()) }

/**
 * Compresses the whole bitmap into memory, as lossless PNG by default.
 */
fun Bitmap.compress(compressFormat: Bitmap.CompressFormat = Bitmap.CompressFormat.PNG, quality: Int = 100): ByteArray {
    val stream = ByteArrayOutputStream()
    compress(compressFormat, quality, stream)
    return stream.toByteArray()
}

val Bitmap.pngBytes get() = compress()

/**
 * The two-argument overload needs API 21. The non-null assertion throws if the resource yields no
 * drawable.
 */
fun getDrawableCompat(resId: Int, theme: Resources.Theme? = null): Drawable {
    val resources = CommonApplication.getInstance().resources
    return if (SdkVersion.isSdkAtLeast(21)) resources.getDrawable(
        resId,
        theme
    )!! else resources.getDrawable(resId)!!
}

fun getStringResource(resId: Int): String = CommonApplication.getInstance().getString(resId)

val nowMillis get() = Date().time

fun Date.millisSince(other: Date) = time - other.time

val appContentResolver: ContentResolver
    get() = appContext.contentResolver

fun getAppName(context: Context?) = context?.let { Util.getAppName(it, it.packageName, null) } ?: "Unknown App"

fun showMessage(s: String) {
    Util.showToast(CommonApplication.getInstance(), s)
}

fun runWithPrefControl(controlPref: String, func: () -> Unit) {
    Util.runWithPrefControl(CommonApplication.getInstance(), controlPref) { func() }
}

/**
 * Asks which activities handle a plain https view intent and takes the first match, which stands
 * in for the default browser. When there is none, the result is null.
 */
fun Context.getDefaultBrowserComponent(): ComponentName? {
    val activities = packageManager.queryIntentActivities(
        Intent(Intent.ACTION_VIEW, Uri.parse("https://website.example")),
        PackageManager.MATCH_DEFAULT_ONLY
    )
    if (activities.size == 0) return null
    val activityInfo = activities[0].activityInfo
    return ComponentName(activityInfo.packageName, activityInfo.name)
}

/**
 * Any Throwable from block is caught. Without onError the result is null; with it, the handler's
 * value is returned instead.
 */
inline fun <T : Any> runCatchingOrNull(noinline onError: ((Throwable) -> T?)? = null, block: () -> T?) = try {
    block()
} catch (e: Throwable) {
    onError?.invoke(e)
}

inline fun <T : Any> tryOrNull(block: () -> T?) = runCatchingOrNull(null, block)

/**
 * Runs block on a background thread and waits for its result; null when it throws.
 */
fun <T : Any> asyncGet(block: () -> T?): T? = runCatchingOrNull { runBlocking(Dispatchers.Default) { block() } }

/**
 * Only PreferenceScreen receivers are handled. When the screen's frame layout can be found, it is
 * made to fit system windows and any spacers added earlier are removed, since the frame now
 * handles the insets. Otherwise, when asked, one spacer is added at order 0 and another after the
 * existing items, to pad the top and bottom edges.
 */
fun Preference.applyFitsSystemWindows(paddingFullEdge: Boolean) {
    val preference = this
    if (preference !is PreferenceScreen) return
    val flNoTitle = preference.preferenceFrameLayout
    if (flNoTitle != null) {
        logSettings("Root: $flNoTitle")
        flNoTitle.fitsSystemWindows = true
        preference.spacerPreferences?.forEach {
            preference.removePreference(it)
        }
    } else if (paddingFullEdge) {
        preference.addPreference(createSpacerPreference(0))
        preference.addPreference(createSpacerPreference())
    }
    // This lookup only logs whether the private field exists. The write through FieldDelegate
    // below runs either way.
    val dialogFitsSystemWindowsField = PreferenceScreen::class.java.getAllDeclaredFields().firstOrNull {
        it.name == "mDialogFitsSystemWindows"
    }
    if (dialogFitsSystemWindowsField != null) {
        logSettings("${dialogFitsSystemWindowsField.name} exists for ${preference.title}")
    }
    var fieldFitsSystemWindows by FieldDelegate<Boolean>(preference, "mDialogFitsSystemWindows")
    fieldFitsSystemWindows = true
}

/**
 * spacerPreferences finds spacers by this exact title and summary, so both values must stay the
 * same in both places.
 */
private fun createSpacerPreference(order: Int? = null): Preference {
    val preference = Preference(appContext)
    preference.title = "    "
    preference.summary = "\n\n\n"
    if (order != null) {
        preference.order = order
    }
    return preference
}

private fun logSettings(s: String) {
    ActivityLogTabs.log(CommonApplication.getInstance(), s, true, LogCategory.SETTINGS, "SettingsList")
}

val PreferenceScreen.preferenceFrameLayout: FrameLayout?
    get() = findListView()?.parent as? FrameLayout

/**
 * The private field is tried first, and the shown dialog is used as a fallback; the result is null
 * when neither gives a list view.
 */
fun PreferenceScreen.findListView(): ListView? = getListViewFromField() ?: getListViewFromDialog()

private fun PreferenceScreen.getListViewFromDialog(): ListView? {
    val screenDialog = dialog ?: return null
    val listView = screenDialog.findViewById<ListView>(android.R.id.list) ?: return null
    logSettings("Via Dialog for $title: $listView")
    return listView
}

// Reads the hidden list view of the screen through reflection
private fun PreferenceScreen.getListViewFromField(): ListView? {
    val field = PreferenceScreen::class.java.getAllDeclaredFields().firstOrNull {
        it.name == "mListView"
    } ?: return null
    // The field is private, so it must be made accessible before it can be read.
    field.isAccessible = true
    val listView = field.get(this) as ListView? ?: return null
    logSettings("Via Field for $title: $listView")
    return listView
}

/**
 * A null activity gives an error and an existing grant gives true right away. Otherwise the Single
 * emits the explanation dialog's result, and the permission request starts as a side effect after
 * that, so the emitted value does not reflect whether the user grants it.
 */
fun requestActivityRecognitionRx(
    activity: Activity?,
    reasons: String,
    fullSentence: String = "${getAppName(activity)} checks your physical activity to enable certain features like the ability to $reasons, even when the app is closed or not in use so that it can automate whatever you need.\n\n${
        getAppName(
            activity
        )
    } will never get your phsyical activity data unless you explicitly set it up to do so in your profiles/tasks."
): Single<Boolean> {
    if (activity == null) return Single.error(RuntimeException("No activity"))
    if (activity.hasActivityRecognitionPermission) return Single.just(true)
    return DialogRx.showOkDialog(
        activity,
        "Activity Recognition Permission",
        fullSentence
    ).doOnSuccess {
        Util.requestPermissions(activity, *getActivityRecognitionPermissions())
    }
}

val Context.hasActivityRecognitionPermission get() = Util.hasPermissions(this, *getActivityRecognitionPermissions())

/**
 * The platform and Play services permissions are both requested only from API 29 on; on older
 * versions the list is empty.
 */
private fun getActivityRecognitionPermissions(): Array<String> = if (SdkVersion.isSdkAtLeast(29))
    arrayOf(
        "android.permission.ACTIVITY_RECOGNITION",
        "com.google.android.gms.permission.ACTIVITY_RECOGNITION"
    ) else emptyArray()

/**
 * Works the same way as requestActivityRecognitionRx, but with the location permission set, and
 * the caller must supply the dialog text.
 */
fun requestBackgroundLocationRx(
    activity: Activity?,
    reasons: String,
    fullSentence: String
): Single<Boolean> {
    if (activity == null) return Single.error(RuntimeException("No activity"))
    if (activity.hasLocationPermission) return Single.just(true)
    return DialogRx.showOkDialog(
        activity,
        "Background Location Permission",
        fullSentence
    ).doOnSuccess {
        Util.requestPermissions(activity, *activity.getLocationPermissions())
    }
}

/**
 * From API 29 on, background location is added to the fine and coarse permissions, so
 * hasLocationPermission also needs background access there.
 */
fun Context.getLocationPermissions(): Array<String> {
    val permissions = arrayOf(
        "android.permission.ACCESS_FINE_LOCATION",
        "android.permission.ACCESS_COARSE_LOCATION"
    )
    return if (SdkVersion.isSdkAtLeast(29))
        permissions + "android.permission.ACCESS_BACKGROUND_LOCATION"
    else
        permissions
}

val Context.hasLocationPermission get() = Util.hasPermissions(this, *getLocationPermissions())

fun createIntentForClass(codeModel: Any?, cls: Class<*>?): Intent {
    val intent = Util.createIntent(codeModel)
    if (cls != null) {
        intent.component = ComponentName(CommonApplication.getInstance(), cls)
    }
    return intent
}

/**
 * Unless one is given, a random request code from 0 to 254 is used.
 */
fun <T> Intent.startActivityForResultRx(
    requestCode: Int = Random().nextInt(255),
    transformer: (Intent?) -> T
) = ActivityResultRx.start(ActivityResultRequestWithIntent(requestCode, IntentHolder(this), transformer))

val Intent.isImplicit get() = component == null

// Implicit intents get an immutable pending intent, explicit ones a mutable one
fun getPendingIntentFlags(flags: Int, intent: Intent): Int {
    if (SdkVersion.isSdkBelow(31)) return flags
    return flags or (if (intent.isImplicit) PendingIntent.FLAG_IMMUTABLE else PendingIntent.FLAG_MUTABLE)
}

/**
 * For example name "a.txt" with folder "img" gives the path cacheDir/img/a.txt; the folder is not
 * created here.
 */
fun Context.getCacheFile(name: String, cacheFolder: String? = null): File {
    return if (cacheFolder == null) File(cacheDir, name) else File("$cacheDir/$cacheFolder", name)
}

fun Service.startForegroundNotification(
    notificationId: Int,
    notification: Notification
) {
    startForegroundCompat(notificationId, notification)
}

/**
 * From API 34 on, the overload with a service type is used, and special use is the default type
 * when none is given.
 */
fun Service.startForegroundCompat(
    notificationId: Int,
    notification: Notification,
    serviceType: Int? = null
) {
    if (SdkVersion.isSdkBelow(34)) {
        startForeground(notificationId, notification)
    } else {
        startForeground(notificationId, notification, serviceType ?: ServiceInfo.FOREGROUND_SERVICE_TYPE_SPECIAL_USE)
    }
}

/**
 * Builds the tree recursively. Groups become nodes with one child per contained preference, and
 * null children are skipped.
 */
fun Preference?.buildPreferenceTree(): PreferenceNode? {
    val preference = this ?: return null
    return if (preference !is PreferenceGroup) {
        PreferenceNode(preference)
    } else {
        val children = (0 until preference.preferenceCount)
            .mapNotNull { preference.getPreference(it)?.buildPreferenceTree() }
        PreferenceNode(preference, children)
    }
}

val PreferenceGroup?.preferenceList get() = this?.let {(0 until preferenceCount)
    .mapNotNull {getPreference(it)}
}

private val PreferenceGroup.spacerPreferences get() = this.preferenceList?.filter {
    (it.title == "    " && it.summary == "\n\n\n")
}

/**
 * The receiver is padded at its edges, and then every PreferenceScreen found in the flattened tree
 * gets the same treatment.
 */
fun PreferenceGroup.applyFitsSystemWindowsRecursive() {
    applyFitsSystemWindows(true)
    buildPreferenceTree()?.flattenPreferences()?.filterIsInstance<PreferenceScreen>()?.forEach {
        it.applyFitsSystemWindows(true)
    }
}

fun PreferenceActivity.applyToActivityScreen() = this.preferenceScreen?.let {
    it.applyFitsSystemWindowsRecursive()
}

/**
 * Below API 26 the handler is ignored and the receiver is registered with no handler. From 26 on
 * it is registered as exported, with no permission, on the given handler.
 */
fun Context.registerReceiverCompat(
    receiver: BroadcastReceiver?,
    intentFilter: IntentFilter,
    handler: Handler?
): Intent? =
    if (SdkVersion.isSdkBelow(26))
        registerReceiver(receiver, intentFilter)
    else registerReceiver(receiver, intentFilter, null, handler, Context.RECEIVER_EXPORTED)

/**
 * A null cursor gives an empty list. Each row becomes a map from column name to a value typed by
 * the cursor's own column type, and use closes the cursor when the loop ends.
 */
fun Context.queryToMapList(
    uri: Uri,
    where: String? = null,
    selectionArgs: Array<String>? = null,
    columns: Array<String>? = null,
    maxRows: Int = Int.MAX_VALUE
): ArrayList<Map<String, Any?>> {
    val returnValue = arrayListOf<Map<String, Any?>>()
    val cursor: Cursor? = contentResolver.query(uri, columns, where, selectionArgs, null)
    cursor ?: return returnValue
    var count = 0
    cursor.use {
        while (it.moveToNext() && count < maxRows) {
            val map = HashMap<String, Any?>()
            try {
                for (index in 0 until it.columnCount) {
                    map[it.getColumnName(index)] = when (it.getType(index)) {
                        Cursor.FIELD_TYPE_NULL -> null
                        Cursor.FIELD_TYPE_INTEGER -> it.getLong(index)
                        Cursor.FIELD_TYPE_FLOAT -> it.getDouble(index)
                        Cursor.FIELD_TYPE_STRING -> it.getString(index)
                        Cursor.FIELD_TYPE_BLOB -> it.getBlob(index)
                        else -> it.getString(index)
                    }
                }
                // Only fully read rows count toward maxRows. For example, with maxRows 2 and no
                // failures, exactly two maps are returned.
                count++
            } catch (e: Exception) {
                // a row that fails to read is still added with the columns read so far
            }
            returnValue.add(map)
        }
    }
    return returnValue
}

/**
 * A task that has already succeeded maps at once. Otherwise the result is read when the task
 * completes, and any exception from getResult, ApiException or otherwise, becomes the Single's
 * error.
 */
fun <T> com.google.android.gms.tasks.Task<T>.toActionFireResult(): Single<ActionFireResult> {
    if (isSuccessful) return Single.just(ActionFireResult())
    val subject = SingleSubject.create<ActionFireResult>()
    addOnCompleteListener {
        try {
            it.getResult(com.google.android.gms.common.api.ApiException::class.java)
            subject.onSuccess(ActionFireResult())
        } catch (e: Exception) {
            subject.onError(e)
        }
    }
    return subject
}

/**
 * A player that is not playing completes at once. Otherwise this replaces any completion listener
 * already set on the player.
 */
fun MediaPlayer.awaitCompletionRx(): Completable {
    if (!isPlaying) return Completable.complete()
    val subject = CompletableSubject.create()
    setOnCompletionListener { subject.onComplete() }
    return subject
}

/**
 * The audio is passed as a base64 data URI labelled MP3 and prepared synchronously, so this blocks
 * until the player is ready and then starts playback.
 */
fun MediaPlayer.playBase64Audio(base64EncodedString: String) {
    setDataSource("data:audio/mp3;base64,$base64EncodedString")
    prepare()
    start()
}

fun CompositeDisposable.addIfNotNull(disposable: Disposable?): CompositeDisposable {
    if (disposable != null) {
        add(disposable)
    }
    return this
}

/**
 * Below API 30 this is always true. From 30 on it depends on whether the app holds the all-files
 * access grant.
 */
fun hasAllFilesAccess() = SdkVersion.isSdkBelow(30) || Environment.isExternalStorageManager()

/**
 * Does nothing for a null view or below API 33, where this WebView setting is not available.
 */
fun allowAlgorithmicDarkening(view: WebView?) {
    if (view == null || SdkVersion.isSdkBelow(33)) return
    view.settings.isAlgorithmicDarkeningAllowed = true
}
