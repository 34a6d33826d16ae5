package xmljson;

import android.util.Xml;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayDeque;
import java.util.Deque;

/**
 * XML to JSON the way org.json's XML.toJSONObject does it (android's org.json has no XML class):
 * each element becomes a key of its parent, repeated elements become an array, attributes become
 * keys of the element, and text becomes the element's value, or its "content" key when the element
 * also has attributes or children. Text and attribute values that read as numbers, booleans or
 * null become those values.
 */
public class XmlConverter {

    public static JSONObject toJson(String xml) throws JSONException {
        JSONObject root = new JSONObject();
        Deque<JSONObject> elements = new ArrayDeque<>();
        elements.push(root);
        try {
            XmlPullParser parser = Xml.newPullParser();
            // Namespace prefixes stay in the names ("soap:Body") and xmlns attributes stay keys.
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
            parser.setInput(new StringReader(xml));
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG) {
                    JSONObject element = new JSONObject();
                    for (int i = 0; i < parser.getAttributeCount(); i++) {
                        element.accumulate(parser.getAttributeName(i), stringToValue(parser.getAttributeValue(i)));
                    }
                    elements.push(element);
                } else if (event == XmlPullParser.TEXT) {
                    String text = parser.getText().trim();
                    // Text outside the root element is skipped, as org.json does.
                    if (text.length() > 0 && elements.size() > 1) {
                        elements.peek().accumulate("content", stringToValue(text));
                    }
                } else if (event == XmlPullParser.END_TAG) {
                    JSONObject element = elements.pop();
                    Object value = element;
                    if (element.length() == 0) {
                        value = "";
                    } else if (element.length() == 1 && element.opt("content") != null) {
                        value = element.opt("content");
                    }
                    elements.peek().accumulate(parser.getName(), value);
                }
            }
        } catch (XmlPullParserException | IOException e) {
            throw new JSONException(e.getMessage(), e);
        }
        return root;
    }

    /**
     * "true"/"false"/"null" (any case) become Boolean and JSONObject.NULL; text that starts like a
     * number and reads back the same becomes an Integer, Long or Double; anything else stays text.
     */
    static Object stringToValue(String string) {
        if (string.isEmpty()) {
            return string;
        }
        if (string.equalsIgnoreCase("true")) {
            return Boolean.TRUE;
        }
        if (string.equalsIgnoreCase("false")) {
            return Boolean.FALSE;
        }
        if (string.equalsIgnoreCase("null")) {
            return JSONObject.NULL;
        }
        char initial = string.charAt(0);
        if ((initial >= '0' && initial <= '9') || initial == '-') {
            try {
                if (string.indexOf('.') > -1 || string.indexOf('e') > -1 || string.indexOf('E') > -1 || "-0".equals(string)) {
                    Double d = Double.valueOf(string);
                    if (!d.isInfinite() && !d.isNaN()) {
                        return d;
                    }
                } else {
                    Long l = Long.valueOf(string);
                    // Leading zeros or a plus sign would not read back the same: keep the text.
                    if (string.equals(l.toString())) {
                        return l == l.intValue() ? (Object) l.intValue() : l;
                    }
                }
            } catch (NumberFormatException ignore) {
            }
        }
        return string;
    }
}
