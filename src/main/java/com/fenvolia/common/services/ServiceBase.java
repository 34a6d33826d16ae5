/*
 * Empty abstract base with no fields or methods.
 */
package com.fenvolia.common.services;

public abstract class ServiceBase {
}
