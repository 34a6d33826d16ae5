package com.fenvolia.autotools.json.read.xmlrpc;

import jsonwrapper.JsonParseException;
import jsonwrapper.JsonObjectWrapper;

public class JsonReaderXmlRpcRoot extends JsonReaderXmlRpcBase<JsonObjectWrapper>{
    @Override
    protected JsonObjectWrapper getValueSpecific(JsonObjectWrapper jsonObject) throws JsonParseException {
        JsonObjectWrapper result = new JsonObjectWrapper();
        JsonObjectWrapper params = jsonObject.getJsonObject("params");
        JsonObjectWrapper param = params.getJsonObject("param");
        JsonObjectWrapper value = param.getJsonObject("value");
        addForKeys("response", result, value);
        return result;
    }
}
