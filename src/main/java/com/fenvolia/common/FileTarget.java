/*
 * Holds a file's path and name; toString gives the raw path and getEncodedPath runs it through
 * PathEncoder.encode.
 */
package com.fenvolia.common;

import encoding.PathEncoder;

public class FileTarget {
    private String path;
    private String name;

    public String getEncodedPath() {
        // Encoded anew on each call, so it always reflects the latest setPath.
        return PathEncoder.encode(getPath()).toString();
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPath(String path) {
        this.path = path;
    }

    @Override
    public String toString() {
        return getPath();
    }
}
