package com.fenvolia.common;

import android.content.Context;
import android.net.Uri;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads the whole text behind a Uri: a content or file Uri through the content resolver, and a
 * plain path (no scheme, e.g. "/sdcard/data.json") as a file.
 */
public class UriReader {

    public static String readString(Context context, Uri uri) throws IOException {
        InputStream stream;
        if (uri.getScheme() == null) {
            stream = new FileInputStream(uri.getPath());
        } else {
            stream = context.getContentResolver().openInputStream(uri);
            if (stream == null) throw new FileNotFoundException(uri.toString());
        }
        try {
            return Util.convertStreamToString(stream);
        } finally {
            stream.close();
        }
    }
}
