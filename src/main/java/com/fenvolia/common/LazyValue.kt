package com.fenvolia.common

class LazyValue(private val valueGetter: () -> Any?) {
    private var currentValue: Any? = null
    private var cached = false
    // Reuses the stored value only while caching is on and a value has been obtained
    private fun computeValue(): Any? {
        if (cached) {
            if (currentValue == null)
                currentValue = valueGetter()
        } else
            currentValue = valueGetter()
        return currentValue
    }
    /**
     * Throws if the getter yields null. With caching on, a null result is fetched again on the
     * next read.
     */
    val value get() = computeValue()!!
    fun setCached(cached:Boolean) {
        this.cached = cached
    }
}
