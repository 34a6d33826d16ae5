/*
 * Turns a string node into Java text; non-string values are stringified with toString.
 */
package com.fenvolia.autotools.json.read.xmlrpc;

import org.json.JSONException;

import android.text.Html;

import com.fenvolia.common8.SdkVersion;

public class JsonReaderXmlRpcString extends JsonReaderXmlRpcBase<Object>{
    @Override
    protected Object getValueSpecific(Object jsonObject) throws JSONException {
        String jsonObjectString = jsonObject.toString();
        // From SDK 16 on the text goes through Android's Html.fromHtml, so markup is dropped and
        // entities decoded, e.g. "a &amp; b" becomes "a & b"; below 16 it is returned as given.
        if (SdkVersion.isSdkAtLeast(16))
        {
            return Html.fromHtml(jsonObject.toString()).toString();
        }
        return jsonObjectString;
    }
}
