/*
 * Declares ten constants that carry no fields or behaviour of their own.
 */
package com.fenvolia.file;

public enum FileUtil$Sort {
    Alpha, AlphaReverse, DirectoryFile, Extension, ExtensionReverse,
    FileDirectory, ModifyDate, ModifyDateReverse, Size, SizeReverse
}
