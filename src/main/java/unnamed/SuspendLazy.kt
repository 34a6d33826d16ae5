package unnamed

import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * A lazy value computed by a suspending initializer: the first get runs it, later gets return its
 * value. A failed run is not kept, so the next get tries again.
 */
class SuspendLazy<T>(private val initializer: suspend () -> T) {
    private val mutex = Mutex()

    @Volatile
    private var holder: Holder<T>? = null

    private class Holder<T>(val value: T)

    suspend fun get(): T {
        holder?.let { return it.value }
        return mutex.withLock {
            holder?.let { return@withLock it.value }
            val value = initializer()
            holder = Holder(value)
            value
        }
    }
}
