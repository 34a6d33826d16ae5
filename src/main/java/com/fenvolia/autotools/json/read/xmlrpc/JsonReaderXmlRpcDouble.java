package com.fenvolia.autotools.json.read.xmlrpc;

import org.json.JSONException;

/**
 * Passes the parsed number through unchanged. A double written without a fractional part is
 * parsed as an integer.
 */
public class JsonReaderXmlRpcDouble extends JsonReaderXmlRpcBase<Number>{
    @Override
    protected Object getValueSpecific(Number jsonObject) throws JSONException {
        return jsonObject;
    }
}
