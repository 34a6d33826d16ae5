/*
 * A no-argument call returning a boxed Boolean; it may throw.
 */
package com.fenvolia.common.callbacks;

public interface BooleanCallable {
    Boolean call() throws Exception;
}
