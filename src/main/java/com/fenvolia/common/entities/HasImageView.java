/*
 * Exposes an ImageView held by the implementing object.
 */
package com.fenvolia.common.entities;

import android.widget.ImageView;

public interface HasImageView {
    public ImageView getImageView();
}
