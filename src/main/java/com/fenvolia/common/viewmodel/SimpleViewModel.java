package com.fenvolia.common.viewmodel;

import androidx.lifecycle.ViewModel;

/**
 * Final and adds no state; it only calls the ViewModel constructor.
 */
public final class SimpleViewModel extends ViewModel {
    public SimpleViewModel() {
        super();
    }
}
