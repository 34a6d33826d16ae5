/*
 * Lists stored per-API parameter values and lets the user add or edit them. Adding runs on a
 * background thread through a chain of dialogs: pick an API, then one of its endpoints, then one
 * of that endpoint's parameters, then type a value. Cancelling any step stops without saving. The
 * result is written through ApiSettingDB and the list is reloaded with setListObjects.
 */
package com.fenvolia.autoweb.activity.api.settings;

import android.os.Bundle;

import com.fenvolia.autotools.common.api.Api;
import com.fenvolia.autotools.common.api.ApiBase;
import com.fenvolia.autotools.common.api.Endpoint;
import com.fenvolia.autotools.common.api.Parameter;
import com.fenvolia.autoweb.api.objectlist.api.ApiDB;
import com.fenvolia.autoweb.api.objectlist.api.ApiForDb;
import com.fenvolia.autoweb.util.ApiImportUtil;
import com.fenvolia.common.Util;
import com.fenvolia.common.UtilList;
import com.fenvolia.common.dialogs.DialogSingleChoiceEntries;
import com.fenvolia.common.entities.Entity;
import com.fenvolia.common8.activity.ObjectListActivity;

import com.fenvolia.common.callbacks.ResultCallback;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;

import dialogs.ChoiceItem;
import dialogs.InputDialog;
import dialogs.SingleChoiceDialog;

public class ActivityApiSettings extends ObjectListActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void onPause() {
		
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected boolean isLite() {
		return ApiImportUtil.isSignedIn(context);
	}

	@Override
	protected void addItem() {
		// The dialog helpers hand the user's answer back to this thread, so each step can read the
		// previous choice before building the next dialog.
		new Thread() {
			@Override
			public void run() {
				// Converts the stored API records into Api objects for the first choice list.
				ArrayList<Api> apis = UtilList.mapNonNull(context, ApiDB.getHelper().selectAll(), new ResultCallback<ApiForDb, Api>() {
					@Override
					public Api call(ApiForDb input) throws Exception {
						return input.getApi();
					}
				});
				Api selectedApi = showSelectList("Choose API", apis);
				if (selectedApi == null) return;
				
				Endpoint selectedEndpoint = showSelectList("Choose Action", selectedApi.getEndpoints());
				if (selectedEndpoint == null) return;

				Parameter selectedParameter = showSelectList("Choose Input", selectedEndpoint.getAllParameters(selectedApi));
				if (selectedParameter == null) return;

				String value = InputDialog.getInput(context, "Value", "Set value for " + selectedParameter.getName());
				// An empty answer counts as a cancel, so no setting is written.
				if (Util.isEmpty(value)) return;
				
				String apiId = selectedApi.getId();
				String key = selectedParameter.getId();
				// With API id weather and parameter id city, the setting gets id weather;city, key
				// city and apiId weather, so selectForApi can later find it by API.
				ApiSetting setting = new ApiSetting();
				// The setting id combines the API id and the parameter key
				setting.setId(apiId + ";" + key);
				setting.setKey(key);
				setting.setName(selectedApi.getName() + " - " + selectedParameter.getName());
				setting.setValue(value);
				setting.setApiId(apiId);
				getDbHelper().insert(setting);
				setListObjects();
			}
		}.start();
	}
	
	/**
	 * Shows a single-choice dialog of the items' names keyed by their ids, then maps the picked
	 * entry back to its item by comparing ids. Returns null if nothing is picked or no item has
	 * that id, and the first match when ids repeat.
	 */
	public <TItem extends ApiBase, TCollection extends Collection<TItem>> TItem showSelectList(String title, TCollection selectItems) {
		DialogSingleChoiceEntries entries = new DialogSingleChoiceEntries();
		for(TItem item: selectItems) {
			String id = item.getId();
			String name = MessageFormat.format("{0}", item.getName());
			entries.add(new ChoiceItem(id, name));
		}
		ChoiceItem selectedItem = SingleChoiceDialog.show(context, title, entries);
		if(selectedItem==null) return null;
		
		for(TItem current:selectItems) {
			if(!current.getId().equals(selectedItem.getId())) continue;
			return current;
		}
		
		return null;
	}

	@Override
	protected ApiSettingAdapter getAdapter() {
		// Reads every stored setting, sorted by name, through the helper held in the inherited db
		// field.
		ApiSettings list = ((ApiSettingDB) db).selectAll();
		return new ApiSettingAdapter(this, list, new ApiSettingControlFactory(), this.getListView());
	}

	@Override
	protected ApiSettingDB getDbHelper() {
		return ApiSettingDB.getHelper(context);
	}

	@Override
	protected void onItemClicked(Entity selectedItemContextMenu) {
		onItemClicked((ApiSetting)selectedItemContextMenu);
	}

	protected void onItemClicked(final ApiSetting selectedItemContextMenu) {
		new Thread() {
			@Override
			public void run() {
				// An empty value leaves the setting untouched; otherwise the edited entity is
				// written back with insertOrUpdate, keeping its id.
				String value = InputDialog.getInput(context, "Value", "Set value for " + selectedItemContextMenu.getName());
				if (Util.isEmpty(value)) return;
				selectedItemContextMenu.setValue(value);
				getDbHelper().insertOrUpdate(selectedItemContextMenu);
				setListObjects();
			}
		}.start();
	}

	@Override
	protected String getItemTypeName() {
		return "Web Service Setting";
	}

	protected void notifyException(Throwable e) {
		Util.handleException(context, e);
	}
	

}
