/*
 * Read-only endpoint list for one server API, rebuilt from the Api JSON that ActivityApisServer
 * puts in the intent extra. Opening parameters or result fields uses the server variants of those
 * screens, and addIntentExtrasForNewActivity forwards the same JSON so they can rebuild the Api.
 * Adding, editing, renaming and deleting are turned off.
 */
package com.fenvolia.autoweb.activity.api.server;

import android.content.Intent;

import com.fenvolia.autotools.common.api.Api;
import com.fenvolia.autoweb.activity.api.ActivityEndpoints;
import com.fenvolia.autoweb.activity.api.ActivityParameters;
import com.fenvolia.autoweb.activity.api.ActivityResultFields;
import com.fenvolia.autoweb.api.objectlist.endpoint.EndpointDB;
import com.fenvolia.autoweb.api.objectlist.endpoint.EndpointForDb;
import com.fenvolia.common.JsonProvider;

public class ActivityEndpointsServer extends ActivityEndpoints {

	
    @Override
	protected Class<? extends ActivityParameters> getActivityParametersClass() {
		return ActivityParametersServer.class;
	}

   
	@Override
	protected Class<? extends ActivityResultFields> getActivityResultFieldsClass() {
		return ActivityResultFieldsServer.class;
	}

	@Override
	protected EndpointDB getDbHelper() {
		return EndpointSeverDB.getHelper(this, getApi());
	}

	@Override
	protected Api getApi() {
		// The extra is parsed again on each call, so each call returns a new Api object; a missing
		// extra makes Gson return null.
		return JsonProvider.getGson().fromJson(getIntent().getStringExtra("com.fenvolia.EXTRA_API_JSON"), Api.class);
	}

	@Override
	protected boolean addEditLongClickOption() {
		return false;
	}

	@Override
	protected boolean enableAddItemOption() {
		return false;
	}

	@Override
	protected void addIntentExtrasForNewActivity(Intent newIntent) {
		newIntent.putExtra("com.fenvolia.EXTRA_API_JSON", getIntent().getStringExtra("com.fenvolia.EXTRA_API_JSON"));
	}

	@Override
	protected boolean enabledRenameOption(EndpointForDb selectedItemContextMenu) {
		return false;
	}

	@Override
	protected boolean enabledDeleteOption(EndpointForDb selectedItemContextMenu) {
		return false;
	}

	
}
