package app.restarter

import android.view.View

/**
 * Sets a new [SavedStateRegistryOwner] to the current [View].
 *
 * @param owner The [SavedStateRegistryOwner] which the current view should use
 */
fun View.setOwner(owner: SavedStateRegistryOwner?) {
    // Passing null clears the tag, leaving the view with no owner set.
    setTag(R.id.view_tree_saved_state_registry_owner, owner)
}
