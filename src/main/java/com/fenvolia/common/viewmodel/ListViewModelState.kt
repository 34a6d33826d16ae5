/*
 * Persisted list-screen state: scroll position and list mode go through object-pref delegates that
 * are given the concrete class name. Their defaults are SavedPosition() and Grid, and the pinch
 * scale defaults to 1.
 */
package com.fenvolia.common.viewmodel

import com.fenvolia.common.FloatPrefDelegate
import com.fenvolia.common.ObjectPrefDelegate

abstract class ListViewModelState : ErrorStateViewModel() {
    private val savedPositionDelegate = ObjectPrefDelegate(SavedPosition::class.java, SavedPosition(), true, javaClass.name, "savedPosition")
    var savedPosition: SavedPosition by savedPositionDelegate

    private val listModeDelegate = ObjectPrefDelegate(ListMode::class.java, ListMode.Grid, true, javaClass.name, "listMode")
    var listMode: ListMode by listModeDelegate

    /**
     * Unlike the two delegates above, this one gets fixed names rather than the class name, so
     * every subclass passes the same ones.
     */
    private val currentScaleDelegate = FloatPrefDelegate(1f, "modelPinchToZoomScale", "currentScale")
    var currentScale: Float by currentScaleDelegate
}
