/*
 * Fills one list row for a stored API with its name, description and icon, plus a coloured status
 * line. The status depends on what sensitive information the API needs before it can be used.
 */
package com.fenvolia.autoweb.api.objectlist.api;

import android.app.Activity;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvolia.autoweb.R;
import com.fenvolia.common.ViewUtils;
import com.fenvolia.common.adapter.ItemAdapterListener;
import com.fenvolia.common.control.ItemControl;
import com.fenvolia.common.entities.Entity;
import com.squareup.picasso.Picasso;

public class ApiControl extends ItemControl {
	public ApiControl(Activity context, ApiForDb item,
							  ItemAdapterListener listener) {
		super(context, item, listener);
	}

	/**
	 * The 50dp icon size in pixels, computed once on the first populate and reused for later rows.
	 */
	Integer size = null;
	@Override
	public void populateControl(Entity item) {
		// Narrows the generic entity to ApiForDb; passing any other entity type fails with a
		// ClassCastException.
		populateControl((ApiForDb) item);
	}

	public void populateControl(ApiForDb api) {
		if (size == null)
			size = ViewUtils.dpToPx(context, 50);
		TextView name = ((TextView) findViewById(R.id.textViewName));
		TextView description = ((TextView) findViewById(R.id.textViewDescription));
		TextView status = ((TextView) findViewById(R.id.textViewStatus));
		ImageView image = (ImageView) findViewById(R.id.imageViewIcon);
		// Picasso loads the icon from the API's image URL, resized to the square size, with a
		// placeholder drawable shown until it arrives.
		Picasso.with(context).load(api.getApi().getImageUrl()).resize(size, size).placeholder(R.drawable.abc_ic_search_api_mtrl_alpha).into(image);
		name.setText(api.getName());
		description.setText(api.getDescription());
		int color = 0;
		String message = null;
		switch (api.getApi().needsSensitiveInfo()) {
			case GetKeyAutomatically:
				message = "Automatic Key After Signup";
				color = R.color.material_amber_A700;
				break;
			case NeedKey:
				message = "API Key Needed";
				color = R.color.material_red_A700;
				break;
			case ReadyToUse:
				message = "Ready To Use";
				color = R.color.material_green_500;
				break;
		}
		// Only the three listed cases set a message, so for any other value the status view keeps
		// its current text and colour.
		if (message != null) {
			status.setText(message);
			// The colour is a resource id, so it is resolved to an actual colour before use.
			status.setTextColor(getResources().getColor(color));
		}
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.item_api;
	}
}
