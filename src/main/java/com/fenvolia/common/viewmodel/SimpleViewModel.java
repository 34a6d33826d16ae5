package com.fenvolia.common.viewmodel;

import androidx.lifecycle.F_2;

/**
 * Final and adds no state; it only calls the F_2 constructor.
 */
public final class SimpleViewModel extends F_2 {
    public SimpleViewModel() {
        super();
    }
}
