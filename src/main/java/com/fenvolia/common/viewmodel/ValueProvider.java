package com.fenvolia.common.viewmodel;

import H3.s_2;

/**
 * Single-method source of values. Each call to get returns an s_2.
 */
public interface ValueProvider {
    s_2 get();
}
