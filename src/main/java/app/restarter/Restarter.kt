package app.restarter

import android.os.Bundle
import androidx.lifecycle.Lifecycle
import androidx.savedstate.Recreator
import androidx.savedstate.SavedStateRegistry

class Restarter private constructor(
    private val owner: SavedStateRegistryOwner
) {
    val savedStateRegistry = SavedStateRegistry()
    /**
     * Set once attach() has run; performRestore() uses it to attach on its first call.
     */
    private var attached = false
    /**
     * Attaches the registry to the owner's lifecycle. The owner must still be in its
     * initialization stage.
     */
    fun attach() {
        val lifecycle = owner.lifecycle
        // Throws IllegalStateException once the owner's lifecycle has moved past INITIALIZED.
        check(lifecycle.currentState == Lifecycle.State.INITIALIZED) {
            "Restarter must be created only during owner's initialization stage"
        }
        lifecycle.addObserver(Recreator(owner))
        savedStateRegistry.performAttach(lifecycle)
        attached = true
    }

    /**
     * Call this method in order to restore component state from [savedState]
     * @param savedState [Bundle] with previously saved state (from [performSave]) or null
     */
    fun performRestore(savedState: Bundle?) {
        if(!attached)
            attach()

        val lifecycle = owner.lifecycle
        // Restoring is allowed while the owner is INITIALIZED or CREATED and rejected from STARTED
        // onward.
        check(!lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
            "performRestore cannot be called when owner is ${lifecycle.currentState}"
        }
        savedStateRegistry.performRestore(savedState)
    }

    /**
     * Call this method in order to save component state to [outBundle]. This is a synchronous
     * operation.
     * @param outBundle [Bundle] to store state in
     */
    fun performSave(outBundle: Bundle) {
        savedStateRegistry.performSave(outBundle)
    }

    companion object {
        /**
         * Create an instance of [Restarter] associated with this [SavedStateRegistryOwner]
         */
        @JvmStatic
        fun create(owner: SavedStateRegistryOwner): Restarter {
            return Restarter(owner)
        }
    }
}
