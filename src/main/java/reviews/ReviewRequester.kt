package reviews

import android.app.Activity
import com.google.android.gms.tasks.Task
import com.google.android.play.core.review.ReviewManagerFactory
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

/**
 * Asks for a Play Store review with the Play In-App Review flow.
 */
object ReviewRequester {
    /**
     * Requests the review flow and launches it; fails when the Play Store can't give one. Play
     * decides whether the dialog is really shown.
     */
    @JvmStatic
    suspend fun askForReview(activity: Activity) = withContext(Dispatchers.Main) {
        val manager = ReviewManagerFactory.create(activity)
        val reviewInfo = manager.requestReviewFlow().await()
        manager.launchReviewFlow(activity, reviewInfo).await()
    }

    private suspend fun <T> Task<T>.await(): T = suspendCancellableCoroutine { cont ->
        addOnCompleteListener { task ->
            if (task.isSuccessful) cont.resume(task.result)
            else cont.resumeWithException(task.exception ?: RuntimeException("Review request failed"))
        }
    }
}
