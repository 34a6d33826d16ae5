/*
 * Enumerates five parameter placements: Path, Query, Body, File and Header.
 */
package com.fenvolia.autotools.common.api;

public enum ParameterType {
    Path,
    Query,
    Body,
    File,
    Header
}
