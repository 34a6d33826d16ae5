/*
 * Lets ItemListAdapter build result field rows: every create call returns a new ResultFieldControl
 * for the given activity, item and listener.
 */
package com.fenvolia.autoweb.api.objectlist.result;

import android.app.Activity;

import com.fenvolia.common.adapter.ItemAdapterListener;
import com.fenvolia.common.control.ItemControlFactory;

public class ResultFieldControlFactory implements ItemControlFactory<ResultFieldForDb> {
    @Override
    public ResultFieldControl create(Activity activity, ResultFieldForDb item, ItemAdapterListener<ResultFieldForDb> listener) {
        return new ResultFieldControl(activity, item, listener);
    }
}
