/*
 * Decodes a methodResponse node by walking params, param and value, each required since
 * getJSONObject throws JSONException when one is absent, and stores the decoded value under
 * "response", e.g. a value {"string":"ok"} gives {"response":"ok"}.
 */
package com.fenvolia.autotools.json.read.xmlrpc;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonReaderXmlRpcRoot extends JsonReaderXmlRpcBase<JSONObject>{
    @Override
    protected JSONObject getValueSpecific(JSONObject jsonObject) throws JSONException {
        JSONObject result = new JSONObject();
        JSONObject params = jsonObject.getJSONObject("params");
        JSONObject param = params.getJSONObject("param");
        JSONObject value = param.getJSONObject("value");
        addForKeys("response", result, value);
        return result;
    }
}
