package adloading

import java.io.Closeable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel

/**
 * Scope of the ad loads of one screen: launches on the main thread; close cancels what still runs.
 */
class AdLoader : CoroutineScope, Closeable {
    override val coroutineContext = SupervisorJob() + Dispatchers.Main

    override fun close() {
        cancel()
    }
}
