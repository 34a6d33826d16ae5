/*
 * Checks through the Play Billing library whether any of several product IDs of one type is
 * purchased, and returns the answer as an RxJava Single. Each ID gets its own Single whose
 * coroutine connects the shared client, queries owned purchases of that type and matches on the
 * first SKU. A failure for one ID turns into false, and the per-ID answers are zipped and OR-ed.
 * Connecting is serialized by a mutex, so concurrent callers await one pending connection
 * Deferred. That Deferred is dropped when it completes or the service disconnects, so a later call
 * reconnects when the client is not ready.
 */
package com.fenvolia.common.billing

import android.util.Log
import app.rx.rxSingle
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClient.ProductType
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.PendingPurchasesParams
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryPurchasesParams
import com.android.billingclient.api.queryPurchasesAsync
import com.fenvolia.common.appContext
import com.fenvolia.common.runCatchingOrNull
import io.reactivex.Single
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

internal object BillingManager {
    /**
     * Default rendezvous capacity: trySend succeeds only while a receiver is already suspended on
     * receive.
     */
    private val resultChannel = Channel<PurchaseResult>()
    private val purchasesListener = PurchasesUpdatedListener(::onPurchasesUpdated)
    /**
     * Built once on first access; every connection attempt starts this same instance, and
     * ConnectionListener resumes with it.
     */
    private val billingClient by lazy { buildBillingClient() }

    private val mutex = Mutex()
    private val parentJob = SupervisorJob()
    /**
     * SupervisorJob keeps one failed connection coroutine from cancelling the scope and every
     * later launch or async in it.
     */
    private val scope = CoroutineScope(parentJob + Dispatchers.IO)

    /**
     * In-flight connection attempt shared by callers; null means the next connect under the lock
     * starts a new one.
     */
    private var client: Deferred<BillingClient>? = null

    @JvmStatic
    fun checkInAppPurchased(coroutineScope: CoroutineScope, vararg skuIds: String) =
        checkAllPurchased(coroutineScope, skuIds, ProductType.INAPP)

    private fun checkPurchaseAsync(
        coroutineScope: CoroutineScope,
        skuID: String,
        @ProductType productType: String,
    ): Single<Boolean> = coroutineScope.rxSingle {
        isPurchased(skuID, productType)
    }

    /**
     * Any result that is not PURCHASED, including a pending purchase or no purchase, yields false,
     * as does a null from runCatchingOrNull.
     */
    private suspend fun isPurchased(
        skuID: String,
        @ProductType productType: String,
    ): Boolean = runCatchingOrNull {
        queryPurchaseState(skuID, productType) == Purchase.PurchaseState.PURCHASED
    } ?: false


    /**
     * Invoked by the billing library with purchase updates; it wraps each callback's data without
     * blocking the caller.
     */
    private fun onPurchasesUpdated(billingResult: BillingResult, purchases: List<Purchase>?) {
        try {
            resultChannel.trySend(PurchaseResult(billingResult, purchases))
        } catch (e: Throwable) {
            Log.e("IAP4", "Couldn't send purchase result")
        }
    }

    private fun buildBillingClient(): BillingClient =
        BillingClient.newBuilder(appContext)
            .setListener(purchasesListener)
            .enablePendingPurchases(
                PendingPurchasesParams.newBuilder()
                    .enableOneTimeProducts()
                    .enablePrepaidPlans()
                    .build()
            )
            .build()

    private class ConnectionListener(
        private val continuation: CancellableContinuation<BillingClient>,
    ) : BillingClientStateListener {
        // Completes the suspendCancellableCoroutine opened in connect, so the shared Deferred
        // either yields the client or fails with the response code.
        override fun onBillingSetupFinished(billingResult: BillingResult) {
            val responseCode = billingResult.responseCode
            if (responseCode == BillingClient.BillingResponseCode.OK) {
                continuation.resume(billingClient)
            } else {
                continuation.resumeWithException(
                    RuntimeException("Could not connect to Google Play. (Code: $responseCode)")
                )
            }
        }

        // This callback cannot suspend, so it launches on scope to take the mutex before clearing
        // the cached attempt.
        override fun onBillingServiceDisconnected() {
            scope.launch {
                mutex.withLock {
                    client = null
                }
            }
        }
    }

    /**
     * The identity check stops an older attempt from clearing a newer one. Since t is not
     * inspected, this also clears after success; later calls then rely on isReady.
     */
    private fun clearClientOnError(target: Deferred<BillingClient>, t: Throwable?) {
        scope.launch {
            mutex.withLock {
                if (client === target) {
                    client = null
                }
            }
        }
    }

    suspend fun connect(): BillingClient {
        // Lock-free fast path for the common already-connected case.
        if (billingClient.isReady) {
            return billingClient
        }

        return mutex.withLock {
            // Checked again under the lock because another caller may have finished connecting
            // while this one waited.
            if (billingClient.isReady) {
                return@withLock billingClient
            }

            val currentClient = client
            if (currentClient != null) {
                // Awaited while still holding the mutex, so other callers queue on the lock until
                // this attempt ends.
                return@withLock currentClient.await()
            }

            // Share one pending connection among concurrent callers
            scope.async {
                // Runs in scope rather than the caller's context, so cancelling one caller does
                // not cancel the connection others await.
                suspendCancellableCoroutine { continuation ->
                    billingClient.startConnection(ConnectionListener(continuation))
                }
            }.also { connectionDeferred: Deferred<BillingClient> ->
                connectionDeferred.invokeOnCompletion { throwable ->
                    clearClientOnError(connectionDeferred, throwable)
                }
                client = connectionDeferred
            }.await()
        }
    }

    private fun buildQueryParams(@ProductType productType: String) =
        QueryPurchasesParams.newBuilder().setProductType(productType).build()

    private fun findPurchaseBySku(purchases: List<Purchase>?, skuId: String): Purchase? =
        purchases?.find { purchase ->
            purchase.skus.getOrNull(0) == skuId
        }

    private suspend fun queryPurchase(
        skuID: String,
        @ProductType productType: String,
    ): Purchase? {
        val client = connect()
        val result = client.queryPurchasesAsync(buildQueryParams(productType))
        val purchase = findPurchaseBySku(result.purchasesList, skuID)
        Log.d("IAP4", "Checked purchase of type ${productType} for ${skuID}: $purchase")
        return purchase
    }


    private suspend fun queryPurchaseState(
        skuID: String,
        @ProductType productType: String,
    ): Int =
        withContext(Dispatchers.IO) {
            // No matching purchase maps to UNSPECIFIED_STATE, which isPurchased reports as false.
            queryPurchase(skuID, productType)?.purchaseState ?: Purchase.PurchaseState.UNSPECIFIED_STATE
        }

    private fun checkAllPurchased(coroutineScope: CoroutineScope, inapps: Array<out String>, @ProductType productType: String): Single<Boolean> {
        val checks = inapps.map {
            // Errors are absorbed per ID so that one failure cannot fail the zipped Single. For
            // example, with IDs A and B, an error for A and a purchase for B give [false, true],
            // and the result is true.
            checkPurchaseAsync(coroutineScope, it, productType).onErrorReturn { throwable ->
                onPurchaseCheckError(it, throwable)
            }.also { _ ->
                Log.d("IAP4", "Purchased Multiple Check: $it")
            }
        }
        // Single.zip hands results over as Array<Any>, so each one is cast back to Boolean.
        return Single.zip(checks) { it.map { checkResult -> checkResult as Boolean } }
            .map(::anyPurchased)
    }

    private fun onPurchaseCheckError(skuId: String, throwable: Throwable): Boolean {
        Log.e("IAP4",
            "Error checking purchase for $skuId, treating as not purchased.",
            throwable
        )
        return false // Treat as not purchased on error
    }

    private fun anyPurchased(checkResults: List<Boolean>): Boolean {
        Log.d("IAP4", "Purchased Multiple Result: ${checkResults.joinToString(", ")}")
        return checkResults.any { it }
    }

    /**
     * Pairs the billing result with the purchases list delivered by one onPurchasesUpdated
     * callback.
     */
    private class PurchaseResult(
        private val billingResult: BillingResult,
        private val purchases: List<Purchase>?,
    )
}
