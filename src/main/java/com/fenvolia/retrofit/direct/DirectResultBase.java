/*
 * Empty abstract base for results; it holds no state and has only a no-argument constructor.
 */
package com.fenvolia.retrofit.direct;

abstract public class DirectResultBase {

    public DirectResultBase()
    {
    }

}
