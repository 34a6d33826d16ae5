/*
 * Read-only parameter list for one endpoint of a server API. The Api is rebuilt from the JSON
 * extra forwarded by ActivityEndpointsServer, and parameters come from ParameterServerDB for that
 * Api and the endpoint id. The edit dialog and the edit, rename, delete and add options are all
 * turned off.
 */
package com.fenvolia.autoweb.activity.api.server;

import com.fenvolia.autotools.common.api.Api;
import com.fenvolia.autoweb.activity.api.ActivityParameters;
import com.fenvolia.autoweb.api.objectlist.parameter.ParameterDB;
import com.fenvolia.autoweb.api.objectlist.parameter.ParameterForDb;
import com.fenvolia.common.JsonProvider;

public class ActivityParametersServer extends ActivityParameters {

	
	@Override
	protected boolean shouldShowEditDialog() {
		return false;
	}
	
	@Override
	protected boolean addEditLongClickOption() {
		return false;
	}
	
	@Override
	protected boolean enabledDeleteOption(ParameterForDb selectedItemContextMenu) {
		return false;
	}

	@Override
	protected boolean enabledRenameOption(ParameterForDb selectedItemContextMenu) {
		return false;
	}

	@Override
	protected ParameterDB getDbHelper() {
		// The helper needs both the parsed Api and the endpoint id from the base class.
		return ParameterServerDB.getHelper(this, getApi(), getEndpointId());
	}

	@Override
	protected Api getApi() {
		return JsonProvider.getGson().fromJson(getIntent().getStringExtra("com.fenvolia.EXTRA_API_JSON"), Api.class);
	}
	
	@Override
	protected boolean enableAddItemOption() {
		return false;
	}


	
}
