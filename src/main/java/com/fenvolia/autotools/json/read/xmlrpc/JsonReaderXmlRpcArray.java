package com.fenvolia.autotools.json.read.xmlrpc;

import jsonwrapper.JsonArrayWrapper;
import jsonwrapper.JsonParseException;
import jsonwrapper.JsonObjectWrapper;

import jsonutil.JsonUtil;

public class JsonReaderXmlRpcArray extends JsonReaderXmlRpcBase<JsonObjectWrapper>{
    @Override
    protected JsonArrayWrapper getValueSpecific(JsonObjectWrapper jsonObject) throws JsonParseException {
        JsonArrayWrapper result = new JsonArrayWrapper();
        Object jsonObjectData = jsonObject.opt("data");
        // A missing "data" entry, or one that is not an object, yields an empty array.
        if (JsonUtil.isJsonObject(jsonObjectData)){
            JsonObjectWrapper data = (JsonObjectWrapper) jsonObjectData;
            JsonArrayWrapper values = data.getJsonArray("value");
            for (int i = 0; i<values.length(); i++){
                JsonObjectWrapper value = values.getJsonObject(i);
                // Only the first key of each element decides its type.
                String key = (String) value.keys().next();
                JsonReaderXmlRpcBase reader = getForKey(key);
                Object resultValue = reader.getValue(value);
                result.put(resultValue);
            }
        }
        return result;
    }
}
