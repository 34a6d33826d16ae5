/*
 * Decodes a struct node into a JSONObject by reading its "member" entries, which must form a
 * JSONArray; each member's "name" becomes the key and its "value" node is decoded through
 * addForKeys.
 */
package com.fenvolia.autotools.json.read.xmlrpc;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonReaderXmlRpcStruct extends JsonReaderXmlRpcBase<JSONObject>{
    @Override
    protected JSONObject getValueSpecific(JSONObject jsonObject) throws JSONException {
        JSONObject result = new JSONObject();
        JSONArray members = jsonObject.getJSONArray("member");
        for (int i = 0; i<members.length(); i++){
            JSONObject member = members.getJSONObject(i);
            String memberName = member.getString("name");
            JSONObject memberValue = member.getJSONObject("value");
            // Members sharing a name overwrite each other, so the last one wins; a member whose
            // value has no decodable tag adds nothing.
            addForKeys(memberName, result, memberValue);
        }
        return result;
    }
}
