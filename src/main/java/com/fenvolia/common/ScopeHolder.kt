/*
 * Lazily creates one coroutine scope on Dispatchers.Default whose SupervisorJob keeps a failing
 * child from cancelling its siblings.
 */
package com.fenvolia.common

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.plus

class ScopeHolder(private val app: CommonApplication) {

    val scope: CoroutineScope by lazy {
        CoroutineScope(Dispatchers.Default) + SupervisorJob()
    }

}
