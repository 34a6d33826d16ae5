package com.fenvolia.autotools.json.read.xmlrpc;

import jsonwrapper.JsonArrayWrapper;
import jsonwrapper.JsonParseException;
import jsonwrapper.JsonObjectWrapper;

public class JsonReaderXmlRpcStruct extends JsonReaderXmlRpcBase<JsonObjectWrapper>{
    @Override
    protected JsonObjectWrapper getValueSpecific(JsonObjectWrapper jsonObject) throws JsonParseException {
        JsonObjectWrapper result = new JsonObjectWrapper();
        JsonArrayWrapper members = jsonObject.getJsonArray("member");
        for (int i = 0; i<members.length(); i++){
            JsonObjectWrapper member = members.getJsonObject(i);
            String memberName = member.getString("name");
            JsonObjectWrapper memberValue = member.getJsonObject("value");
            addForKeys(memberName, result, memberValue);
        }
        return result;
    }
}
