package encoding;

import android.net.Uri;

/**
 * Percent-encodes a path for use inside a URI, keeping its '/' separators.
 */
public class PathEncoder {
    public static String encode(String path) {
        if (path == null) return "";
        return Uri.encode(path, "/");
    }
}
