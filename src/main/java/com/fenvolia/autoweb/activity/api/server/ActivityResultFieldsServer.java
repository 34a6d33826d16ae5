/*
 * Read-only list of one endpoint's result fields for a server API. The Api is rebuilt from the
 * JSON extra forwarded by ActivityEndpointsServer, and fields come from ResultFieldServerDB for
 * that Api and the endpoint id. The edit dialog and the edit, rename, delete and add options are
 * all turned off.
 */
package com.fenvolia.autoweb.activity.api.server;

import com.fenvolia.autotools.common.api.Api;
import com.fenvolia.autoweb.activity.api.ActivityResultFields;
import com.fenvolia.autoweb.api.objectlist.result.ResultFieldDB;
import com.fenvolia.autoweb.api.objectlist.result.ResultFieldForDb;
import com.fenvolia.common.JsonProvider;

public class ActivityResultFieldsServer extends ActivityResultFields {

	@Override
	protected boolean shouldShowEditDialog() {
		return false;
	}
	
	@Override
	protected boolean addEditLongClickOption() {
		return false;
	}


	@Override
	protected boolean enabledRenameOption(ResultFieldForDb selectedItemContextMenu) {
		return false;
	}

	@Override
	protected boolean enabledDeleteOption(ResultFieldForDb selectedItemContextMenu) {
		return false;
	}	

	@Override
	protected ResultFieldDB getDbHelper() {
		// The helper needs both the parsed Api and the endpoint id from the base class.
		return ResultFieldServerDB.getHelper(this, getApi(), getEndpointId());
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
