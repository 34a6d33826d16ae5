/*
 * A list of dialog entries that also carries display settings: image size, text size, optional
 * text color and whether the list may be filtered. Entries come either from parallel arrays of
 * texts, images and titles, or from a copied collection. The constructors that take no arrays fill
 * unset sizes with defaults of 50 dp for images and 16 for text.
 */
package com.fenvolia.common.dialogs.list;

import androidx.annotation.Keep;

import com.fenvolia.common.CommonApplication;
import com.fenvolia.common.Util;
import com.fenvolia.common.ViewUtils;

import java.util.ArrayList;
import java.util.Collection;

import items.DialogListItem;

@Keep
public class DialogListItems extends ArrayList<DialogListItem> {

	public DialogListItems(){
		this(null, null);
	}

	public DialogListItems(Integer imageSize, Integer textSize){
		init(imageSize, textSize);
	}

	private void init(Integer imageSize, Integer textSize) {
		// Null means use the default: 50 dp converted to pixels with the application context, and
		// a text size of 16.
		if (imageSize == null) imageSize = ViewUtils.dpToPx(CommonApplication.getInstance(), 50);
		if (textSize == null) textSize = 16;
		this.imageSize = imageSize;
		this.textSize = textSize;
	}

	private int imageSize;
	private int textSize;
	private boolean canBeFiltered;
	private Integer textColor;

	public boolean canBeFiltered() {
		return canBeFiltered;
	}

	public int getImageSize() {
		return imageSize;
	}

	public Integer getTextColor() {
		return textColor;
	}

	public int getTextSize() {
		return textSize;
	}

	public DialogListItems setCanBeFiltered(boolean canBeFiltered) {
		this.canBeFiltered = canBeFiltered;
		return this;
	}

	public void setImageSize(int imageSize) {
		this.imageSize = imageSize;
	}

	public void setTextSize(int textSize) {
		this.textSize = textSize;
	}

	/**
	 * This constructor does not call init, so the sizes are used as given, and text color stays
	 * null when textColor is null.
	 */
	public DialogListItems(String[] listItems, String[] listImages, String[] listTitles, int imageSize, String textColor, int textSize) {
		this.imageSize = imageSize;
		this.textSize = textSize;
		if (textColor != null) this.textColor = Util.parseColor(textColor);
		if (listItems == null || listItems.length == 0) return;
		if (listImages == null) listImages =  new String[]{};
		if (listTitles == null) listTitles =  new String[]{};
		int counter = 0;
		for (String itemString : listItems) {
			// Images and titles are matched to items by index, and items past the end of a shorter
			// array get null. For example, three items and one image give an image to item 0 only.
			String itemImage = counter < listImages.length?listImages[counter]:null;
			String itemTitle = counter < listTitles.length?listTitles[counter]:null;
			add(new DialogListItem(itemString, itemImage, itemTitle));
			counter++;
		}
	}

	public DialogListItems(Collection<? extends DialogListItem> c) {
		super(c);
		init(null, null);
	}
}
