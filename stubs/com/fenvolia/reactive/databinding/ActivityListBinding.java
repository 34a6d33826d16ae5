// Stand-in for the binding base class that the data-binding compiler generates for activity_list:
// the toolbar and the list, as ActivityListBindingImpl hands them over.
package com.fenvolia.reactive.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public abstract class ActivityListBinding extends ViewDataBinding {
    public final RecyclerView listView;
    public final View toolbar;

    protected ActivityListBinding(DataBindingComponent bindingComponent, View root, int localFieldCount, RecyclerView listView, View toolbar) {
        super(bindingComponent, root, localFieldCount);
        this.listView = listView;
        this.toolbar = toolbar;
    }
}
