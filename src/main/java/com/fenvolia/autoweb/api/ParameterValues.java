/*
 * Stores parameter values by name in a HashMap whose get never returns null: missing entries, and
 * values starting with "%", both come back as an empty string.
 */
package com.fenvolia.autoweb.api;

import java.util.HashMap;

public class ParameterValues extends HashMap<String,String>{
    public static final String NO_AUTH_KEY ="&%$%&/$%/$NO AUTH&#$%$%#";
    public String getWithNull(Object key){
        return super.get(key);
    }

    @Override
    public String get(Object key) {
        String s = super.get(key);
        if (s == null) s="";
        if (s.startsWith("%")) return "";
            return s;
    }
}
