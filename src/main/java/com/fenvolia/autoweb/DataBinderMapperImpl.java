/*
 * Data binding mapper for this module, which declares no binding layouts of its own. Both
 * getDataBinder overloads therefore return null, and collectDependencies returns the three library
 * mappers that the data binding framework consults alongside this one.
 */
package com.fenvolia.autoweb;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
    /**
     * Empty table: get returns the default 0 for every id, so the test at the start of each
     * getDataBinder is always true and the exception after it is not reached.
     */
    private static final SparseIntArray layoutIds = new SparseIntArray(0);

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        if (layoutIds.get(layoutId) <= 0 || view.getTag() != null) {
            return null;
        }
        throw new RuntimeException("view must have a tag");
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
        // An empty or null array returns null before views[0] is read.
        if (views == null || views.length == 0 || layoutIds.get(layoutId) <= 0 || views[0].getTag() != null) {
            return null;
        }
        throw new RuntimeException("view must have a tag");
    }

    @Override
    public List collectDependencies() {
        // Capacity 3 matches the three mappers added below.
        List<DataBinderMapper> result = new ArrayList<>(3);
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        result.add(new com.fenvolia.common.DataBinderMapperImpl());
        result.add(new com.fenvolia.reactive.DataBinderMapperImpl());
        return result;
    }
}
