package com.fenvolia.common.callbacks;

/**
 * Signals that the user cancelled (for example dismissed a dialog); not an error to report.
 */
public class CancelledException extends RuntimeException {
    public CancelledException() {
        super("Cancelled");
    }
}
