package com.fenvolia.common.callbacks;

/**
 * Reports how much of a total is done, in the caller's units.
 */
public interface ProgressCallback {
    void onProgress(long done, long total);
}
