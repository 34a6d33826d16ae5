/*
 * A list row that shows one AdItem. The adapter's factory builds it, and ItemControl supplies
 * findViewById and the layout that getLayoutResId picks. populateControl fills the name,
 * description and logo views from the item.
 */
package com.fenvolia.common.adapter;

import android.app.Activity;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvolia.common.Layouts;
import com.fenvolia.common.MenuItemIds;
import com.fenvolia.common.control.ItemControl;
import com.fenvolia.common.entities.Entity;
import com.fenvolia.common.entities.HasImageView;
import com.fenvolia.common.web.ImageManager;

public class AdControl extends ItemControl implements HasImageView {

    public AdControl(Activity context, AdItem item, ItemAdapterListener listener) {
        super(context, item, listener);
    }


    /**
     * Looks up the three child views on every call, then fills them. Picasso loads the icon string
     * as an image source into the logo view asynchronously.
     */
    public void bindAd(AdItem ad) {
        TextView textViewDescription = (TextView) findViewById(MenuItemIds.textViewDescription);
        ImageView imageViewLogo = (ImageView) findViewById(MenuItemIds.imageViewLogo);
        TextView textViewName = (TextView) findViewById(MenuItemIds.textViewName);
        textViewDescription.setText(ad.getDescription());
        ImageManager.getPicasso().load(ad.getIcon()).into(imageViewLogo);
        textViewName.setText(ad.getName());
    }

    @Override
    public ImageView getImageView() {
        // Returns the same logo view that bindAd loads into, so code that only knows HasImageView
        // can reach it.
        return (ImageView) findViewById(MenuItemIds.imageViewLogo);
    }

    @Override
    protected int getLayoutResId() {
        return Layouts.controlAd;
    }


    @Override
    public void populateControl(Entity item) {
        // The cast is unchecked, so an Entity that is not an AdItem throws ClassCastException
        // here.
        bindAd((AdItem) item);
    }


}
