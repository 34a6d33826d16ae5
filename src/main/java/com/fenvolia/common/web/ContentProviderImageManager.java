/*
 * Shares cached images through a read-only content provider. GetContentUri with a byte array
 * writes the bytes to ImageManager's cache path for the URL unless a file is already there, then
 * returns a content URI whose authority is the app's package name and whose path is the file name.
 * openFile later maps that name back to the cached file. Every other provider method returns null,
 * 0 or false.
 */
package com.fenvolia.common.web;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import com.fenvolia.common.StorageUtilsKt;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ContentProviderImageManager extends ContentProvider {
    public static Uri GetContentUri(Context context, String fileName) {
        return Uri.parse("content://" + context.getPackageName() + String.format("/%s", fileName));
    }

    public static String GetContentUriString(Context c, String url, byte[] data) throws IOException {
        Uri uri = GetContentUri(c, url, data);
        // An IOException from writing the file passes through to the caller.
        return uri != null ? uri.toString() : null;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        String fileName = uri.getLastPathSegment();
        // Serves only read mode, and only for a bare name accepted by isPlainFileName, so no
        // separator or dot segment reaches getCachedImage.
        if ("r".equals(mode) && isPlainFileName(fileName)) {
            String cachedImage = ImageManager.getCachedImage(getContext(), fileName);
            if (new File(cachedImage).exists()) {
                File file = new File(cachedImage);
                return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
            }
        }
        // A rejected name, another mode or a missing file all give null here rather than a
        // FileNotFoundException.
        return null;
    }

    private static boolean isPlainFileName(String fileName) {
        // Rejects null, empty, . and .., any forward or back slash, and NUL; for example img.png
        // passes, while ../x fails on the slash.
        return fileName != null && !fileName.isEmpty()
                && !fileName.equals(".") && !fileName.equals("..")
                && fileName.indexOf('/') < 0 && fileName.indexOf('\\') < 0
                && fileName.indexOf('\0') < 0;
    }

    public static Uri GetContentUri(Context c, String url, byte[] data) throws IOException {
        File file = new File(ImageManager.getCachedImage(c, url));
        File parentFile = file.getParentFile();
        // getParentFile is null for a path with no directory part, and then the directory step is
        // skipped.
        if (parentFile != null) {
            StorageUtilsKt.ensureDirectory(parentFile);
        }
        // An existing file is kept unchanged, so new data for the same URL does not replace it;
        // try-with-resources closes the stream even if write throws.
        if (!file.exists()) {
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(data);
                out.flush();
            }
        }
        // Only the file's name goes into the URI, and openFile reads it back as the last path
        // segment.
        return GetContentUri(c, file.getName());
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public boolean onCreate() {
        return false;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
