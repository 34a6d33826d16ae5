/*
 * Pairs a volume name with a path; fullPath joins them as "volume:path".
 */
package com.fenvolia.common

data class VolumeNameAndPath(val volumeName: String, val path: String) {
    val fullPath get() = "${volumeName}:${path}"
}
