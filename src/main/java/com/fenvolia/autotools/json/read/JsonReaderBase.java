/*
 * Shared base of the path walkers. It keeps the IJsonReader callback, turns JSON values into
 * strings, and forwards each found value or nested object to the callback. Subclasses implement
 * the two read methods, which walk an object or an array and call the protected onValue and
 * onJsonObject helpers defined here.
 */
package com.fenvolia.autotools.json.read;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONException;

import tasker.helper.TaskerActionHelper;

import com.fenvolia.common.CommonApplication;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

public abstract class JsonReaderBase {
    private IJsonReader jsonReaderInterface;
    /**
     * Pattern "0" means no grouping and no exponent, up to 340 fraction digits, with '.' as
     * separator, so a double 1.5E3 is formatted as "1500".
     */
    DecimalFormat df;

    public JsonReaderBase(IJsonReader jsonReaderInterface) {
        this.jsonReaderInterface = jsonReaderInterface;
        //always use '.' as the decimal separator, whatever the device locale is
        DecimalFormatSymbols dfs = DecimalFormatSymbols.getInstance(CommonApplication.getContext().getResources().getConfiguration().locale);
        dfs.setDecimalSeparator('.');
        df = new DecimalFormat("0",dfs);
        df.setMaximumFractionDigits(340); //340 = DecimalFormat.DOUBLE_FRACTION_DIGITS
    }

    /**
     * Numbers go through df, so they never come out in scientific notation. Other values,
     * including nested objects and arrays, use toString and come out as JSON text.
     */
    protected String getStringFromJsonValue(Object value) {
        if (value instanceof Number) {
            return df.format(value);
        } else {
            return value.toString();
        }
    }

    /**
     * Chooses the callback overload by the owner's type. When
     * TaskerActionHelper.isTaskerInputObject accepts the owner, it is cast to JSONObject; when
     * isTaskerResultObject accepts it, it is cast to JSONArray. Any other owner, such as null for
     * a root, goes to the JSONObject overload with null.
     */
    public boolean onJsonObject(Object owner, JSONObject outerObject, String ownerKey) {
        if (TaskerActionHelper.isTaskerInputObject(owner)) {
            return this.jsonReaderInterface.onJsonObject((JSONObject) owner, outerObject, ownerKey);
        }
        if (TaskerActionHelper.isTaskerResultObject(owner)) {
            return this.jsonReaderInterface.onJsonObject((JSONArray) owner, outerObject, ownerKey);
        }
        return jsonReaderInterface.onJsonObject((JSONObject) null, outerObject, ownerKey);
    }

    /**
     * A missing field is reported as a null value with no owner key, so callbacks see it alongside
     * real values.
     */
    protected void onNullValue(Object owner, JSONObject outerObject, JSONObject parentObject, JSONArray outerArray, int index, JSONObject jsonObject, String key) throws JSONException {
        onValue(owner, null, outerObject, parentObject, outerArray, index, jsonObject, key, (String) null);
    }

    /**
     * Splits an array found at the path end into one callback per element, each element passed as
     * its toString text. An empty array gives no callback.
     */
    protected void onValue(Object owner, String ownerKey, JSONObject outerObject, JSONObject parentObject, JSONArray outerArray, int index, JSONObject jsonObject, String key, JSONArray jsonArray) throws JSONException {
        for (int i = 0; i < jsonArray.length(); i++) {
            onValue(owner, ownerKey, outerObject, parentObject, outerArray, index, jsonObject, key, jsonArray, jsonArray.get(i).toString());
        }
    }

    protected void onValue(Object owner, String ownerKey, JSONObject outerObject, JSONObject parentObject, JSONArray outerArray, int index, JSONObject jsonObject, String fieldName, String value) throws JSONException {
        this.jsonReaderInterface.onValue(owner, ownerKey, outerObject, parentObject, outerArray, index, jsonObject, fieldName, value);
    }

    protected void onValue(Object owner, String ownerKey, JSONObject outerObject, JSONObject parentObject, JSONArray outerArray, int index, JSONObject jsonObject, String fieldName, JSONArray jsonArray, String value) throws JSONException {
        this.jsonReaderInterface.onValue(owner,  ownerKey,  outerObject,  parentObject,  outerArray,  index,  jsonObject,  fieldName, jsonArray, value);
    }


    /**
     * Reads the field or path named by key, starting at jsonObject. The other arguments describe
     * where that object sits and are passed through to the callbacks.
     */
    public abstract void read(Object owner, String ownerKey, JSONObject outerObject, JSONObject parentObject, JSONArray outerArray, int index, JSONObject jsonObject, String key) throws JSONException;

    public abstract void read(Object owner, String ownerKey, JSONObject outerObject, JSONObject parentObject, JSONArray outerArray, int index, JSONArray jsonArray, String key) throws JSONException;
}
