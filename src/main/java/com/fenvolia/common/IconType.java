package com.fenvolia.common;

/**
 * The built-in icon kinds of the file picker's source list (see items.ListItem).
 */
public enum IconType {
    appIcons,
    ipackIcons,
    files,
    url
}
