/*
 * Turns the JSON form of an XML-RPC response into plain JSON by recursive descent. toJSONObject
 * picks a reader by the root key, and each reader's getValue unwraps its own tag before calling
 * getValueSpecific, which calls getForKey or addForKeys for nested values. Readers are single
 * shared instances held in a lazily built static map. getForReader finds a reader's tag by
 * identity in that map, so each registered instance handles exactly one tag.
 */
package com.fenvolia.autotools.json.read.xmlrpc;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;

public abstract class JsonReaderXmlRpcBase<TInput> {


    /**
     * Static and shared by every reader; getForReader relies on each registered instance being a
     * distinct object.
     */
    private static HashMap<String,JsonReaderXmlRpcBase> readers;

    // Readers are created on first use, keyed by the XML-RPC tag they handle.
    private static HashMap<String,JsonReaderXmlRpcBase> getReaders(){
        if (readers == null){
            readers = new HashMap<String, JsonReaderXmlRpcBase>();
            readers.put("methodResponse",new JsonReaderXmlRpcRoot());
            readers.put("struct",new JsonReaderXmlRpcStruct());
            readers.put("string",new JsonReaderXmlRpcString());
            readers.put("double",new JsonReaderXmlRpcDouble());
            readers.put("array",new JsonReaderXmlRpcArray());
        }
        return readers;
    }

    public static JsonReaderXmlRpcBase getForKey(String key){
        return getReaders().get(key);
    }

    /**
     * Compares by reference, so only the instances stored in the map resolve to a tag; any other
     * instance gets null.
     */
    protected static String getForReader(JsonReaderXmlRpcBase reader){
        for (String key : getReaders().keySet()){
            if (reader == readers.get(key)){
                return key;
            }
        }
        return null;
    }

    /**
     * Parses the argument as JSON text and decodes from its first key, e.g.
     * {"methodResponse":{...}} goes to the root reader. An empty object or an unknown first key
     * gives an empty JSONObject. The chosen reader must return a JSONObject for the cast to hold.
     */
    public static JSONObject toJSONObject(String xmlString) throws JSONException {
        JSONObject jsonObject = new JSONObject(xmlString);
        if (!jsonObject.keys().hasNext()){
            return new JSONObject();
        }
        String rootTag = jsonObject.keys().next();
        JsonReaderXmlRpcBase reader = getForKey(rootTag);
        if (reader==null){
            return new JSONObject();
        }
        return (JSONObject) reader.getValue(jsonObject);
    }


    /**
     * Every key of parent that has a reader is decoded and stored under name, so with several such
     * keys the last one decoded wins. Example: name "title" and parent {"string":"x"} put
     * "title":"x" into result; null values are skipped.
     */
    protected void addForKeys(String name, JSONObject result, JSONObject parent) throws JSONException {
        if (name == null){
            return;
        }
        Iterator<String> keys = parent.keys();
        while (keys.hasNext()){
            String child = keys.next();
            JsonReaderXmlRpcBase resultObject = getForKey(child);
            if (resultObject==null){
                continue;
            }
            Object value = resultObject.getValue(parent);
            if (value == null){
                continue;
            }
            result.put(name,value);
        }
    }

    /**
     * The node's own value under this reader's tag is passed on, e.g. the string reader given
     * {"string":"x"} receives "x".
     */
    protected Object getValue(JSONObject jsonObject) throws JSONException {
        String tag = getForReader(this);
        Object jsonObjectValue = jsonObject.opt(tag);
        return getValueSpecific((TInput) jsonObjectValue);
    }
    protected abstract Object getValueSpecific(TInput tInput) throws JSONException;
}
