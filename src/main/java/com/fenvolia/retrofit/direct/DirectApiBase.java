/*
 * Empty abstract base with only a no-argument constructor; it adds no state or behavior.
 */
package com.fenvolia.retrofit.direct;

public abstract class DirectApiBase
{

    public DirectApiBase() {
    }
}
