/*
 * Provides the object that holds an ImageView, through HasImageView.
 */
package com.fenvolia.common.entities;

public interface ImageViewSource {
    public HasImageView getImageHolder();
}
