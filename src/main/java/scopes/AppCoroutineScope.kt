package scopes

import com.fenvolia.common.CommonApplication
import kotlinx.coroutines.CoroutineScope

/**
 * The application's coroutine scope: work launched in it lives as long as the app, not the screen.
 */
class AppCoroutineScope : CoroutineScope by CommonApplication.getAppComponent()
