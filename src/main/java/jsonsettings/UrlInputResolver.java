package jsonsettings;

import com.fenvolia.autotools.intent.IntentJson;
import com.fenvolia.common.Util;

import java.io.IOException;
import java.net.URL;

/**
 * A downloaded page may only point at the data: the text between the action's start and end
 * markers is then a link (absolute, or relative to the page) whose content is the real input.
 */
public class UrlInputResolver {

    /**
     * The text between the first start marker and the next end marker, trimmed; null when either
     * marker is unset or not found, or nothing lies between them.
     */
    public static String findReference(IntentJson intentJson, String downloadedText) {
        String startMarker = intentJson.getStartMarker();
        String endMarker = intentJson.getEndMarker();
        if (downloadedText == null || Util.isEmpty(startMarker) || Util.isEmpty(endMarker)) return null;
        int start = downloadedText.indexOf(startMarker);
        if (start < 0) return null;
        start += startMarker.length();
        int end = downloadedText.indexOf(endMarker, start);
        if (end < 0) return null;
        String reference = downloadedText.substring(start, end).trim();
        return reference.length() == 0 ? null : reference;
    }

    /**
     * Downloads the reference, resolved against the page's URL, with the action's timeout.
     */
    public static String resolve(IntentJson intentJson, String url, String reference) throws IOException {
        String resolvedUrl = new URL(new URL(url), reference).toString();
        return Util.downloadString(resolvedUrl, intentJson.getTaskerTimeout(-3000));
    }
}
