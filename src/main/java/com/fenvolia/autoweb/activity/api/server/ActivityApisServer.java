/*
 * Lists APIs fetched from the server so the user can import one or browse its endpoints read-only.
 * After an account is chosen, a background thread imports basic API info, wraps each entry in an
 * ApiForDb, sorts allApis by name ignoring case and calls setListObjects; getAllApis then serves a
 * filtered view of that list. Tapping an item opens its context menu. The two long-click options
 * either fire an import of the API or fetch the full API and open ActivityEndpointsServer with it
 * as JSON in an intent extra.
 */
package com.fenvolia.autoweb.activity.api.server;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.fenvolia.autotools.common.api.Api;
import com.fenvolia.autoweb.R;
import com.fenvolia.autoweb.activity.api.ActivityApis;
import com.fenvolia.autoweb.api.objectlist.api.ApiForDb;
import com.fenvolia.autoweb.api.objectlist.api.ApisForDb;
import com.fenvolia.autoweb.util.AutoWeb;
import com.fenvolia.common.JsonProvider;
import com.fenvolia.common.Util;
import com.fenvolia.common.UtilList;
import com.fenvolia.common8.activity.LongClickHandler;
import com.fenvolia.common8.activity.LongClickOptions;

import app.server.AutoWebApi;

import java.io.IOException;
import java.util.Collections;

import dialogs.UnlockDialog;
import dialogs.ProgressDialogTask;

public class ActivityApisServer extends ActivityApis {
	/**
	 * Every server API loaded so far; doAfterAccountChosen appends to it without clearing it
	 * first, and getAllApis filters it.
	 */
	ApisForDb allApis = new ApisForDb();

	/**
	 * Runs on its own thread because fetchApi is a network call; the dialog is hidden right after
	 * the fetch and again on IOException.
	 */
	private void showApiEndpoints(final ApiForDb selectedItemContextMenu) {
        new Thread(){
			public void run() {
				ProgressDialogTask dialog = ProgressDialogTask.create(context, getString(R.string.app_name), getString(R.string.browse_apis_fetching_api));
				try {

					// A null result means the server has no API with that id, which is shown as a
					// toast below.
					Api api = AutoWebApi.fetchApi(selectedItemContextMenu.getId());
					dialog.hide();
					if (api != null) {
						Intent intent = new Intent(context, ActivityEndpointsServer.class);
						// The whole Api is sent as Gson JSON under the key that the endpoints,
						// parameters and result fields screens read back.
						intent.putExtra("com.fenvolia.EXTRA_API_JSON", JsonProvider.getGson().toJson(api));
						startActivity(intent);
					} else {
						Util.showToast(context, getString(R.string.browse_apis_api_does_not_exist));
					}
				} catch (IOException e) {
					dialog.hide();
					Util.showToast(context, getString(R.string.failed_to_connect));
					e.printStackTrace();
				}

			}
			
		}.start();
		
	}

   @Override
	protected boolean enabledRenameOption(ApiForDb selectedItemContextMenu) {
		return false;
	}

	@Override
	protected boolean enabledDeleteOption(ApiForDb selectedItemContextMenu) {
		return false;
	}

	@Override
	protected void doAfterAccountChosen() {
		new UnlockDialog(context, "youcanimportlongclick", getString(R.string.youcanimportlongclick)).show();
        new Thread(){

            @Override
            public void run() {
                ProgressDialogTask dialog = ProgressDialogTask.create(context, getString(R.string.app_name), getString(R.string.loadin_apis));
                try {
                    // Only the basic fields are copied into each new Api; the full API is fetched
                    // separately in showApiEndpoints.
                    allApis.addAll(UtilList.mapNonNull(context, AutoWebApi.importApisFromServer(), apiBasic -> {
                        ApiForDb apiForDb = new ApiForDb();
                        Api api = new Api();
                        api.setId(apiBasic.getId());
                        api.setName(apiBasic.getName());
                        api.setDescription(apiBasic.getDescription());
                        api.setImageUrl(apiBasic.getImageUrl());
                        api.setSensitiveInfoStatusManual(apiBasic.getSensitiveInfoStatus());
                        apiForDb.setApiObject(api);
                        return apiForDb;
                    }));
                    // Both names are lowercased, so "beta" and "Alpha" sort as Alpha then beta; a
                    // null name would throw here and reach the Throwable catch.
                    Collections.sort(allApis, (lhs, rhs) -> lhs.getName().toLowerCase().compareTo(rhs.getName().toLowerCase()));
                    setListObjects();
                } catch (IOException e) {
                    Util.showToast(context, "Error: " + e.toString());
                    Util.reportException(context, e);
                    e.printStackTrace();
                } catch (Throwable e) {
                    Util.showToast(AutoWeb.getInstance(), "Error getting APIs from server:\n" + e.toString());
                } finally {
                    // The loading dialog is hidden whether loading succeeded or failed.
                    dialog.hide();
                }
            }
        }.start();
	}

	@Override
	protected boolean addEditLongClickOption() {
		return false;
	}

	@Override
	protected boolean enableBackupOption() {
		return false;
    }
	
	@Override
	protected ApisForDb getAllApis() {
		return allApis.getFiltered(getFilter());
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

		return super.onItemLongClick(arg0, arg1, arg2, arg3);
	}

    @Override
	protected int addLongClickOptions(int itemNumber, LongClickOptions options, final ApiForDb item) {
		// Firing imports the API under the source label "Browse APIs"; on IOException the toast
		// joins the API-missing message with the exception text.
		options.addOption(itemNumber, getString(R.string.api_long_click_fire),    new LongClickHandler<ApiForDb>() {

			@Override
			public void handle(final Context context, final ApiForDb item) {
                new Thread(){

                    @Override
                    public void run() {
                        ProgressDialogTask dialog = ProgressDialogTask.createForActivity(ActivityApisServer.this, "Importing " + item.getName() + "..." );

                        try {
                            try {
                                AutoWebApi.fireApi(item.getId(), "Browse APIs", false);
                            } catch (IOException e) {
                                Util.showToast(context, getString(R.string.browse_apis_api_does_not_exist) + ": " + e.toString());
                                e.printStackTrace();
                            }
                        }finally {
                            if (dialog != null)
                                dialog.hide();
                        }
                    }
				}.start();
			}
		});
		options.addOption(itemNumber + 1, getString(R.string.option_browse_endpoints),    new LongClickHandler<ApiForDb>() {

			@Override
			public void handle(final Context context, final ApiForDb item) {
				showApiEndpoints(item);
			}
		});
		// Two options were added, so the next free number is itemNumber + 2: starting at 3 they
		// take 3 and 4, and 5 is returned.
		return itemNumber += 2;
	}

	@Override
	protected boolean enableAddItemOption() {
		return false;
	}

    @Override
    protected void onItemClicked(ApiForDb selectedItemContextMenu) {
        // A plain tap opens the item's context menu instead of a detail screen.
        openContextMenu(selectedItemContextMenu.getControl());
    }
}
