/*
 * Holds a single success flag, false unless set on construction.
 */
package com.fenvolia.autotools.common.api.updates

class ResponseTest(val success: Boolean = false)
