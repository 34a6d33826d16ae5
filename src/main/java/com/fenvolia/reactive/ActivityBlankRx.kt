/*
 * Launches a blank activity on demand and hands it to callers as an RxJava 3 Single. Each launch
 * adds a PendingRequest to a list shared across the process. The next activity created claims the
 * oldest unclaimed request and emits itself through that request's startSubject. finishForResult
 * finishes the activity and returns the request's resultSubject, which onDestroy completes before
 * removing the request. Activity results go on to RxActivityResultHelper so that the matching
 * request code reaches its handler.
 */
package com.fenvolia.reactive

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import com.fenvolia.common.CommonApplication
import com.fenvolia.common.Util
import com.fenvolia.common8.SdkVersion
import com.fenvolia.reactive.rx.startactivityforresult.RxActivityResultHelper
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.subjects.SingleSubject

open class ActivityBlankRx : AppCompatActivity() {

    companion object {
        /**
         * One list for the whole process, shared by every launch and every activity instance.
         */
        private val pendingListLazy = lazy { PendingList() }

        private val pendingList get() = pendingListLazy.value

        @JvmStatic
        fun launch() = launchWithFlags()
        /**
         * Adds no-history and exclude-from-recents to the base task flags.
         */
        fun launchDefault() = launchWithFlags(
            Intent.FLAG_ACTIVITY_NO_HISTORY or Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
        )

        /**
         * The request is listed before the activity starts so that onCreate can claim it. The
         * returned Single emits when that happens.
         */
        fun launchWithFlags(flags: Int? = null): Single<ActivityBlankRx> {

            SingleSubject.create<ActivityBlankRx>()

            val pendingRequest = PendingRequest()

            pendingList.add(pendingRequest)
            Intent(CommonApplication.getInstance(), ActivityBlankRx::class.java).apply {
                // NEW_TASK is needed to start an activity from the application context;
                // MULTIPLE_TASK goes with it.
                this.flags =
                    Intent.FLAG_ACTIVITY_MULTIPLE_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                if (flags != null) {
                    this.addFlags(flags)
                }
            }.apply {
                CommonApplication.getInstance().startActivity(this)
            }

            return pendingRequest.startSubject
        }
    }

    fun finishForResult(): Single<ActivityBlankRx> {

        // A destroyed activity has already had its request completed and removed, so it returns
        // itself at once.
        return if (isDestroyed) {
            Single.just(this)
        } else {
            super.finish()

            // The request's Single emits from onDestroy, once the finish has run its course; if no
            // request matches, the result is immediate.
            pendingList.findRequest(this)?.let {
                it.resultSubject
            } ?: Single.just(this)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        RxActivityResultHelper
            .findRxPermissionsFragmentStatic(this, requestCode)
            ?.onActivityResult(requestCode, resultCode, data)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        if (SdkVersion.isSdkAtLeast(Build.VERSION_CODES.KITKAT)) {
            window.setFlags(
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
        }

        super.onCreate(savedInstanceState)

        Util.prepareActivity(this)

        // Claims the oldest unclaimed request; with none unclaimed, the activity has nothing to serve
        // and finishes.
        pendingList.firstOrNull { request -> request.activity == null }?.let {
            it.activity = this
            it.startSubject.onSuccess(this)
        } ?: finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Completes after the framework teardown, so subscribers see an activity that is already
        // destroyed.
        completeRequest()
    }

    private fun completeRequest() {
        val pendingList = pendingList
        val activityBeingDestroyed = this

        // Unclaimed requests never match, and completed ones are gone, so a repeated call does
        // nothing.
        val pendingRequest = pendingList.findRequest(activityBeingDestroyed) ?: return

        pendingRequest.resultSubject.onSuccess(activityBeingDestroyed)
        pendingList.remove(pendingRequest)
    }

    private class PendingList : ArrayList<PendingRequest>() {
        fun peekLast(): PendingRequest? {
            if (size > 0) {
                return this[size - 1]
            }

            return null
        }

        fun findRequest(activityBlankRx: ActivityBlankRx): PendingRequest? {
            for (pendingRequest in this) {
                // Requests not yet claimed have a null activity and are skipped.
                if (pendingRequest.activity != null && activityBlankRx == pendingRequest.activity) {
                    return pendingRequest
                }
            }

            return null
        }
    }

    private class PendingRequest {
        var activity: ActivityBlankRx? = null
        val startSubject: SingleSubject<ActivityBlankRx> = SingleSubject.create()
        var resultSubject: SingleSubject<ActivityBlankRx> = SingleSubject.create()
    }
}
