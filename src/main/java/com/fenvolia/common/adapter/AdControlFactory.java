/*
 * The list adapter calls this factory to build a control for each new row; create narrows the
 * Entity to AdItem and delegates to the typed createAdControl.
 */
package com.fenvolia.common.adapter;

import android.app.Activity;

import com.fenvolia.common.control.ItemControl;
import com.fenvolia.common.control.ItemControlFactory;
import com.fenvolia.common.entities.Entity;

public class AdControlFactory implements ItemControlFactory {

    public AdControl createAdControl(Activity context, AdItem ad, ItemAdapterListener listener) {
        return new AdControl(context, ad, listener);
    }

    @Override
    public ItemControl create(Activity context, Entity item, ItemAdapterListener listener) {
        // A non-AdItem entity fails here with ClassCastException.
        return createAdControl(context, (AdItem) item, listener);
    }

}
