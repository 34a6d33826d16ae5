/*
 * Unchecked exception thrown by getDeclaredField when no field has the requested name.
 */
package com.fenvolia.common

class FieldNotFoundException(message: String): RuntimeException(message)
