/*
 * Holds one ad row: Ads.fromJson fills it and AdControl shows it. Its package name doubles as the
 * adapter id, and its image holder is whatever control the list adapter last attached.
 */
package com.fenvolia.common.adapter;

import com.fenvolia.common.entities.Entity;
import com.fenvolia.common.entities.HasImageView;
import com.fenvolia.common.entities.ImageViewSource;

public class AdItem extends Entity implements ImageViewSource {
    private String icon;
    private String description;
    private String name;
    private String packageName;

    @Override
    public HasImageView getImageHolder() {
        // Valid only after ItemListAdapter.getView has set a control, and only if that control
        // implements HasImageView, as AdControl does.
        return (HasImageView) getControl();
    }

    public String getDescription() {
        return description;
    }

    public String getIcon() {
        return icon;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    @Override
    public Object getAdapterItemId() {
        // ItemListAdapter.getItemId hashes this value, so two ads with the same package get the
        // same row id.
        return getPackageName();
    }

    @Override
    public String getName() {
        return this.name;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }
}
