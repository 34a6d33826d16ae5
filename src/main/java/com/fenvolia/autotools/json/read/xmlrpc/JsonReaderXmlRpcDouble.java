package com.fenvolia.autotools.json.read.xmlrpc;

import jsonwrapper.JsonParseException;

/**
 * Passes the parsed number through unchanged.
 */
public class JsonReaderXmlRpcDouble extends JsonReaderXmlRpcBase<Double>{
    @Override
    protected Object getValueSpecific(Double jsonObject) throws JsonParseException {
        return jsonObject;
    }
}
