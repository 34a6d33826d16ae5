/*
 * Shows the APIs that have server updates as a list, and lets the user update one, update all, or
 * view one API's differences. getAllItems fetches the list through communicatorApiUpdates when
 * signed in and otherwise uses an empty list, storing the result in the apis field. getApis reuses
 * that stored list and only loads again, on an IO thread, when nothing is stored yet. Both update
 * actions re-import APIs through ApiImportUtil behind a progress dialog and then call
 * notifyDataSetChanged. An empty list shows a dialog that closes the activity.
 */
package com.fenvolia.autoweb.activity.api.server;

import app.rx.BackgroundRunner;
import app.rx.RxUtilsKt;

import io.reactivex.Single;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import app.server.AutoWebApi;
import com.fenvolia.appcompat.activity.ItemListActivity;
import com.fenvolia.autotools.common.api.updates.ApiForUpdate;
import com.fenvolia.autotools.common.api.updates.ApisForUpdate;
import com.fenvolia.autotools.common.api.updates.Difference;
import com.fenvolia.autotools.common.api.updates.ResponseApiDifferences;
import com.fenvolia.autoweb.R;
import com.fenvolia.autoweb.api.updates.AdapterApiUpdates;
import com.fenvolia.autoweb.api.updates.CommunicatorApiUpdates;
import com.fenvolia.autoweb.util.ApiImportUtil;
import com.fenvolia.common.IntentLauncher;
import com.fenvolia.common.Util;
import com.fenvolia.common.UtilList;
import com.fenvolia.common8.activity.MenuEntry;
import com.fenvolia.common8.activity.OptionsMenu;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import dialogs.MessageDialog;
import dialogs.ProgressDialogTask;

import items.ListItem;
import selection.SelectionDialog;

import menus.MenuItemCollector;
import menus.MenuOption;

import com.google.android.gms.auth.GoogleAuthException;

import com.fenvolia.common.callbacks.IntentCallback;

public class ActivityApiUpdates extends ItemListActivity<ApisForUpdate, ApiForUpdate, AdapterApiUpdates> {

    /**
     * Last list set by getAllItems; null until the first load, and read by getApis so the
     * update-all action can skip a second fetch.
     */
    ApisForUpdate apis;

    @Override
    protected void addMenuOptions(OptionsMenu optionsMenu) {
        super.addMenuOptions(optionsMenu);
        // Update-all runs through BackgroundRunner because getApis may block on a network load via
        // blockingGet before the import starts.
        optionsMenu.addEntries(new MenuEntry(R.id.action_update_all, item -> BackgroundRunner.run(() -> {
            ApisForUpdate apis = getApis().blockingGet();
            ProgressDialogTask progressDialog = ProgressDialogTask.createForActivity(context, "Updating " + apis.size() + " Web Services...");
            try {
                // All ids go into a single import call tagged "Update Screen All"; on IOException
                // it is only logged, no success toast appears, and finally still closes the
                // dialog.
                ApiImportUtil.importApisWithSource(UtilList.mapNonNullSafe(apis, ApiForUpdate::getApiId), "Update Screen All", false);
                Util.showToast(context, "Updated!");
                notifyDataSetChanged();
            } catch (IOException e) {
                Util.logException(e);
            } finally {
                progressDialog.hide();
            }
        })));
    }

    /**
     * Reads the field into a local once so the null check and the returned value see the same
     * reference; a load through getAllItems also fills the field.
     */
    private Single<ApisForUpdate> getApis() {
        ApisForUpdate localApis = apis;
        return localApis != null ? Single.just(localApis) : RxUtilsKt.singleOnIo(this::getAllItems);
    }

    @Override
    protected int getMenuLayout() {
        return R.menu.activity_api_updates;
    }

    @Override
    public String getItemTypeName() {
        return "API Updates";
    }

    @Override
    protected ApisForUpdate getAllItems() {
        try {

            // When not signed in, the server is not called and the empty list leads to the No
            // Updates dialog below.
            if (!AutoWebApi.isSignedIn()) {
                apis = new ApisForUpdate();
            } else {
                apis = communicatorApiUpdates.getUpdates().getApis();
            }
            // An empty list, from no sign-in or from no server updates, shows a dialog whose
            // callback finishes the activity.
            if (apis.size() == 0)
                MessageDialog.show(context, "No Updates", "No updates available right now.", this::finish);
            return apis;
        } catch (IOException e) {
            Util.logException(e);
        } catch (GoogleAuthException e) {
            // The auth failure is handed to IntentLauncher with this activity; onActivityResult
            // calls notifyDataSetChanged when the request code is 429.
            IntentLauncher.startActivityForRequest(e, this);
        }
        // Reached only after a caught exception; this empty list is not stored in apis, so the
        // field keeps any earlier value.
        return new ApisForUpdate();
    }

    /**
     * Used both by getAllItems for the update list and by the show-differences option for one API.
     */
    CommunicatorApiUpdates communicatorApiUpdates = new CommunicatorApiUpdates();

    @Override
    protected String getItemLabel(ApiForUpdate api) {
        return api.getApiName();
    }

    @Override
    protected AdapterApiUpdates getAdapter(ItemListActivity<ApisForUpdate, ApiForUpdate, AdapterApiUpdates> activity, ApisForUpdate items, RecyclerView recyclerView, IntentCallback intentCallback) {
        return new AdapterApiUpdates(activity, items, recyclerView, intentCallback);
    }

    @Override
    protected boolean showInfoButton() {
        return false;
    }

    @Override
    protected boolean enableAddItemOption() {
        return false;
    }

    @Override
    protected boolean showDeleteOption() {
        return false;
    }

    @Override
    protected void addMenuOptions(ApiForUpdate item, MenuItemCollector menuItemCollector) {
        super.addMenuOptions(item, menuItemCollector);
        // Per-item update imports only this API's id, tagged "Update Screen", then toasts its name
        // and refreshes the list.
        menuItemCollector.add(new MenuOption<ApiForUpdate>(2131230845, R.string.option_menu_update, api -> {
            ProgressDialogTask progressDialog = ProgressDialogTask.createForActivity(context, "Updating " + api.getApiName() + "...");
            try {
                ApiImportUtil.importApisWithSource(Arrays.asList(api.getApiId()), "Update Screen", false);
                Util.showToast(context, api.getApiName() + " updated!");
                notifyDataSetChanged();
            } catch (IOException e) {
                Util.logException(e);
            } finally {
                progressDialog.hide();
            }
        }).setEnabled(true));
        // Show differences asks the server for one API's changes and shows them in a selection
        // dialog.
        menuItemCollector.add(new MenuOption<ApiForUpdate>(2131230846, R.string.option_menu_show_differences, api -> {
            ProgressDialogTask progressDialog = ProgressDialogTask.createForActivity(context, "Checking differences for " + api.getApiName() + "...");
            try {
                ResponseApiDifferences differencesResponse = communicatorApiUpdates.getDifferences(api.getApiId());
                // A failed response shows the server's error message and returns; finally still
                // hides the dialog.
                if (!differencesResponse.success) {
                    Util.showToast(context, differencesResponse.errorMessage);
                    return;
                }
                List<Difference> differences = differencesResponse.getDifferences();
                // Both a null and an empty list count as no differences.
                if (differences == null || differences.size() == 0) {
                    Util.showToast(context, "No differences found");
                    return;
                }
                // Each difference is shown with its name as the title and its toString as the
                // detail text; the last lambda supplies the name again.
                SelectionDialog.show(context, "Differences", differences, difference -> new ListItem(difference.getName(), difference.toString(), null), difference -> difference.getName());
            } catch (IOException e) {
                Util.logException(e);
            } catch (GoogleAuthException e) {
                // Auth failures go to IntentLauncher here as well; the finally block hides the
                // dialog on this path and on both early returns.
                IntentLauncher.startActivityForRequest(e, context);
            } finally {
                progressDialog.hide();
            }
        }).setEnabled(true));
    }

    @Override
    protected boolean shouldGetItemsAsync() {
        // Returning true selects the base class's asynchronous loading for getAllItems, which
        // makes network calls.
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes are left to the superclass alone.
        if (requestCode == 429)
            notifyDataSetChanged();
    }
}
