/*
 * Picks the walker for an intent: JsonReaderSimple when the intent asks for the simple reader,
 * otherwise JsonReaderComplex, both reporting to the given callback.
 */
package com.fenvolia.autotools.json.read;

import intents.IntentJsonBase;

public class JsonReaderFactory {
    public static JsonReaderBase get(IntentJsonBase intentJson, IJsonReader jsonReaderInterface) {
        if (intentJson.useSimpleReader()) {
            return new JsonReaderSimple(jsonReaderInterface);
        }
        return new JsonReaderComplex(jsonReaderInterface);
    }
}
