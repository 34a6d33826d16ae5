/*
 * Maps data-binding layout resource ids to their generated binding classes. The static
 * SparseIntArray turns each of the five known layout ids into a local number from 1 to 5, and
 * getDataBinder switches on that number, checks the root view's tag against the expected
 * "layout/<name>_0" string, and builds the matching BindingImpl. Layout ids it does not know give
 * null, and collectDependencies hands the data-binding library's base-adapters mapper back so that
 * layouts known there are resolved through it.
 */
package com.fenvolia.common;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.List;

import databinding.ActivityAdapterBindingBindingImpl;
import databinding.ActivitySelectImagesBindingImpl;
import databinding.ControlBottomSheetOptionWithBindingBindingImpl;
import databinding.ControlSelectedImageBindingImpl;
import databinding.DialogAdConsentBindingImpl;

public class DataBinderMapperImpl extends DataBinderMapper {

    /**
     * Sized for the five entries below; keys are layout resource ids, and values start at 1
     * because SparseIntArray.get returns 0 for a missing key.
     */
    private static final SparseIntArray layoutIds = new SparseIntArray(5);

    static {
        layoutIds.put(LayoutIds.activity_adapter_binding, 1);
        layoutIds.put(LayoutIds.activity_select_images, 2);
        layoutIds.put(LayoutIds.control_bottom_sheet_option_with_binding, 3);
        layoutIds.put(LayoutIds.control_selected_image, 4);
        layoutIds.put(LayoutIds.dialog_ad_consent, 5);
    }

    @Override
    public List<DataBinderMapper> collectDependencies() {
        ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
        // One dependency: the base-adapters mapper from the data-binding library.
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        return result;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        // A layout id not put into layoutIds reads as 0, skips the switch and ends in the final
        // return null.
        int localizedLayoutId = layoutIds.get(layoutId);
        if (localizedLayoutId > 0) {
            final Object tag = view.getTag();
            if (tag == null) {
                // A known layout whose root view has no tag fails hard instead of returning null.
                throw new RuntimeException("view must have a tag");
            }
            switch(localizedLayoutId) {
                case 1: {
                    // The tag must equal the exact string, suffix included; any other tag throws
                    // IllegalArgumentException naming the layout and the tag received.
                    if ("layout/activity_adapter_binding_0".equals(tag)) {
                        return new ActivityAdapterBindingBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_adapter_binding is invalid. Received: " + tag);
                }
                case 2: {
                    if ("layout/activity_select_images_0".equals(tag)) {
                        return new ActivitySelectImagesBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_select_images is invalid. Received: " + tag);
                }
                case 3: {
                    if ("layout/control_bottom_sheet_option_with_binding_0".equals(tag)) {
                        return new ControlBottomSheetOptionWithBindingBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for control_bottom_sheet_option_with_binding is invalid. Received: " + tag);
                }
                case 4: {
                    if ("layout/control_selected_image_0".equals(tag)) {
                        return new ControlSelectedImageBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for control_selected_image is invalid. Received: " + tag);
                }
                case 5: {
                    if ("layout/dialog_ad_consent_0".equals(tag)) {
                        return new DialogAdConsentBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for dialog_ad_consent is invalid. Received: " + tag);
                }
            }
        }
        // Reached only for unknown layout ids, since every case above either returns a binding or
        // throws.
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[]views, int layoutId) {
        // A null or empty view array returns null before any lookup.
        if(views == null || views.length == 0) {
            return null;
        }
        int localizedLayoutId = layoutIds.get(layoutId);
        if (localizedLayoutId > 0) {
            // Only the first view's tag is checked; a missing tag throws, and with a tag present
            // the method still returns null for every layout id.
            final Object tag = views[0].getTag();
            if (tag == null) {
                throw new RuntimeException("view must have a tag");
            }
        }
        return null;
    }
}
