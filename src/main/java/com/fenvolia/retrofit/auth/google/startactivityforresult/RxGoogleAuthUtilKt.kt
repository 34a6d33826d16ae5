/*
 * Stores privacy-policy consent in two boolean preferences, asks the user for it, and signs a
 * Google account out. agreeToPrivacyPolicy runs on the IO scheduler and blocks on a three-choice
 * dialog. Agreeing yields true and declining yields false, and both record that the user answered;
 * the third choice opens the policy page and shows the dialog again.
 * createNotificationIfNotAgreedToPrivacyPolicy returns true once an answer is recorded; otherwise
 * it builds a persistent notification that runs the given action and returns false. signOut builds
 * a sign-in client from ArgsGoogleAuth, signs out and may revoke access, and both steps share the
 * error mapping in handleSignOut.
 */
@file:JvmName("RxGoogleAuthUtilKt")

package com.fenvolia.retrofit.auth.google.startactivityforresult

import android.app.Activity
import android.content.Context
import app.rx.completableFromAction
import app.rx.singleOnIo
import io.reactivex.Single
import com.google.android.gms.tasks.Task
import signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.fenvolia.common.BooleanPrefDelegate
import com.fenvolia.common.Util
import com.fenvolia.common.toActionFireResult
import com.fenvolia.common.getAppName
import com.fenvolia.common.genericactions.GenericAction
import com.fenvolia.common.tasker.ActionFireResult
import com.fenvolia.common8.NotificationInfo
import com.fenvolia.reactive.rx.util.DialogRx
import com.fenvolia.retrofit.R
import com.google.android.gms.common.api.ApiException
import java.util.Date

/**
 * Both the agree and the decline paths set this to true, and after that
 * createNotificationIfNotAgreedToPrivacyPolicy stops building the notification.
 */
var answeredToPrivacyPolicy by BooleanPrefDelegate(key = "answeredToPrivacyPolicy")
var agreedToPrivacyPolicy by BooleanPrefDelegate(key = "agreedToPrivacyPolicyyyyyyyy")
/**
 * Declining and never answering both leave agreedToPrivacyPolicy false, so either one blocks the
 * app once isInGDPRDate is true.
 */
val appShouldBeBlockedByGDPR: Boolean
    get() = !agreedToPrivacyPolicy && isInGDPRDate()

/**
 * The dialog result is read with blockingGet inside singleOnIo, so the caller gets one Boolean
 * without blocking its own thread.
 */
fun agreeToPrivacyPolicy(activity: Activity) = singleOnIo {
    var isActivityValid = false
    while (!isActivityValid) {
        // The notification id is the same one createNotificationIfNotAgreedToPrivacyPolicy posts
        // under, so opening this dialog removes that notification on every pass.
        NotificationInfo.cancelNotification(activity, notificationId)

        val threeChoices = DialogRx.showThreeChoices(
                activity,
                "Privacy Policy",
                """Because of GDPR regulations you need to agree with this app's privacy policy to sign in.

If you don't agree you'll be signed out.""",
                "Agree",
                "Don't Agree",
                "Read Policy").blockingGet()
        // Only the first choice counts as agreement, and the flag is overwritten on each pass, so
        // reading the policy leaves it false until the user picks again.
        isActivityValid = threeChoices == DialogRx.ThreeChoices.one
        agreedToPrivacyPolicy = isActivityValid
        if (isActivityValid) {
            answeredToPrivacyPolicy = true
            return@singleOnIo true
        }
        if (threeChoices == DialogRx.ThreeChoices.two) {
            answeredToPrivacyPolicy = true
            return@singleOnIo false
        }
        // This line is reached only for the third choice; the page address is built from the
        // package name with its prefix removed, and the loop then shows the dialog again.
        val privacyPolicyURL = "https://apps.example/" + activity.packageName.replace("com.fenvolia.", "") + "/privacy-policy"
        Util.openUrl(activity, privacyPolicyURL)
    }
    true
}

@JvmOverloads
fun <TDenied : GenericAction, TAgree : ActionAgreeToPolicy<TDenied>> createNotificationIfNotAgreedToPrivacyPolicy(context: Context, actionAgreeToPolicy: TAgree, conditionsToShow: () -> Boolean = { true }): Boolean {
    // Once the user has agreed or declined, this returns at once and builds no notification.
    if (answeredToPrivacyPolicy) return true
    completableFromAction {
        // conditionsToShow is evaluated inside the action, not when this function is called.
        if (conditionsToShow().not()) return@completableFromAction
        val notification = NotificationInfo(context)
        notification.id = notificationId
        notification.title = "Agree to Privacy Policy"
        notification.text = "Because of GDPR regulations you need to agree to ${getAppName(context)}'s privacy policy ${if (isInGDPRDate().not()) "by May 25th" else ""} to continue signed in. Click here."
        notification.priority = 2
        notification.statusBarIcon = R.drawable.eye
        notification.isPersistent = true
        notification.setDefaultSound()
        notification.action = actionAgreeToPolicy
        // Dismissing the notification runs ActionAutomaticAgree, while tapping it runs the action
        // the caller passed in.
        notification.actionDelete = ActionAutomaticAgree()

        notification.notifyAutomaticType()
    }
    // Returns false whenever no answer has been recorded, whether or not conditionsToShow let the
    // notification through.
    return false
}

fun ArgsGoogleAuth.getSignInOptions(account: String): GoogleSignInOptions {
    return ArgsSignIn(
            serverClientId = serverClientId,
            scopes = scopes.toTypedArray(),
            account = account)
            .signInOptions
}

/**
 * The sign-out task and the revoke task both pass through this, so the same status-code handling
 * applies to each.
 */
private fun handleSignOut(task: Task<Void>): Single<ActionFireResult> = task.toActionFireResult().onErrorResumeNext {
    // Only an ApiException whose statusCode is 4 becomes an empty ActionFireResult. Every other
    // error is passed on unchanged.
    if (it !is ApiException) return@onErrorResumeNext Single.error<ActionFireResult>(it)
    if (it.statusCode != 4) return@onErrorResumeNext Single.error<ActionFireResult>(it)
    Single.just(ActionFireResult())
}

private const val notificationId = "privacypolicyagree"

// GDPR enforcement date: 2018-05-25 00:00 UTC
fun isInGDPRDate() = Date().time > 1527206400000
private const val SCOPE_EMAIL = "https://www.googleapis.com/auth/userinfo.email"
/**
 * Access is revoked only after a successful sign-out with isRevokeAccess set, and its result then
 * replaces the sign-out result; any other error thrown by blockingGet fails the Single.
 */
fun RxGoogleAuth.signOut(context: Context, account: String, argsGoogleAuth: ArgsGoogleAuth) =
        singleOnIo {
            val googleSignInClient = GoogleSignIn.getClient(context, argsGoogleAuth.getSignInOptions(account))
            val signOutTask = googleSignInClient.signOut()
            val signOut = handleSignOut(signOutTask).blockingGet()
            if (signOut.success && argsGoogleAuth.isRevokeAccess) {
                val revokeAccessTask = googleSignInClient.revokeAccess()
                handleSignOut(revokeAccessTask).blockingGet()
            }
            else signOut
        }
