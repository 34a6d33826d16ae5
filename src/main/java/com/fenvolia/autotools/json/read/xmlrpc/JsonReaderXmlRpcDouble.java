package com.fenvolia.autotools.json.read.xmlrpc;

import org.json.JSONException;

/**
 * Passes the parsed number through unchanged.
 */
public class JsonReaderXmlRpcDouble extends JsonReaderXmlRpcBase<Double>{
    @Override
    protected Object getValueSpecific(Double jsonObject) throws JSONException {
        return jsonObject;
    }
}
