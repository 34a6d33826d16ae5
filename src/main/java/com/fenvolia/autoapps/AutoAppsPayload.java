package com.fenvolia.autoapps;

/**
 * What an action carries between this app and the AutoApps hub.
 */
public abstract class AutoAppsPayload {
}
