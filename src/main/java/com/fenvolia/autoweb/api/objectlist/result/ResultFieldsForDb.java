/*
 * A list of ResultFieldForDb wrappers built from ResultFields via mapNonNull, with a lambda-based
 * id search through UtilList.findFirst.
 */
package com.fenvolia.autoweb.api.objectlist.result;

import com.fenvolia.autotools.common.api.result.ResultFields;
import com.fenvolia.autoweb.util.AutoWeb;
import com.fenvolia.common.UtilList;

import java.util.ArrayList;

public class ResultFieldsForDb extends ArrayList<ResultFieldForDb> {
    public ResultFieldsForDb(ResultFields apiList) {
        addAll(UtilList.mapNonNull(AutoWeb.getInstance(), apiList, field -> new ResultFieldForDb(field)));
    }

    @SuppressWarnings("unused")
    public ResultFieldsForDb() {
    }

    /**
     * Overloads ArrayList.get: a String goes to this id search, an int to the inherited index
     * lookup.
     */
    @SuppressWarnings("unused")
    public ResultFieldForDb get(final String id) {
        return UtilList.findFirst(AutoWeb.getInstance(), this, field -> field.getId().equals(id));
    }

}
