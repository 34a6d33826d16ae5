package com.fenvolia.autoweb.activity.api;

import android.content.Context;
import android.content.Intent;

import com.fenvolia.autotools.common.api.Api;
import com.fenvolia.autotools.common.api.ApiBase;
import com.fenvolia.autoweb.R;
import com.fenvolia.autoweb.api.Definitions;
import com.fenvolia.autoweb.api.objectlist.ApiForDbBase;
import com.fenvolia.autoweb.util.ApiImportUtil;
import com.fenvolia.autoweb.util.Extras;
import com.fenvolia.common.JsonProvider;
import com.fenvolia.common.MainThreadPoster;
import com.fenvolia.common.PrefsUtil;
import com.fenvolia.common.Util;
import com.fenvolia.common.adapter.ItemListAdapter;
import com.fenvolia.common.callbacks.IntentCallback;
import com.fenvolia.common.control.ItemControl;
import com.fenvolia.common8.activity.LongClickHandler;
import com.fenvolia.common8.activity.LongClickHandlerFactory;
import com.fenvolia.common8.activity.LongClickOptions;
import com.fenvolia.common8.activity.ObjectListActivity;
import com.fenvolia.common8.db.EntityDatabaseHelper;

import java.util.ArrayList;

/**
 * Base of the API definition list screens (APIs, endpoints, parameters, result fields). Each item
 * wraps an API object; adding and editing go through the property editor
 * (ActivityEditApiProperties), and the long-click menu offers edit, copy and paste.
 */
public abstract class ActivityApiEditBase<TApiObject extends ApiBase<?>, TDB extends EntityDatabaseHelper, TAdapter extends ItemListAdapter, TList extends ArrayList<TItem>, TItem extends ApiForDbBase<TApiObject, TList, TItem, TControl>, TControl extends ItemControl> extends ObjectListActivity<TList, TItem> {
    private static final int REQUEST_EDIT_API_OBJECT = 31312;
    private static final int FIRST_LONG_CLICK_OPTION_ID = 1000;
    // Runs with the saved item once the property editor returns (null when cancelled)
    private IntentCallback<TItem> pendingEditCallback;

    protected abstract String getCopiedApiItemKey();

    @Override
    protected abstract TAdapter getAdapter();

    @Override
    protected abstract TDB getDbHelper();

    protected abstract TItem getItemForDb(TApiObject apiObject);

    protected abstract TItem getNewItem();

    protected abstract Class<TApiObject> getApiObjectClass();

    protected String getApiId() {
        return getIntent().getStringExtra(Extras.EXTRA_API_ID);
    }

    protected Api getApi() {
        return Definitions.get(getApiId());
    }

    @Override
    protected boolean isLite() {
        return ApiImportUtil.isSignedIn(context);
    }

    @Override
    protected void addItem() {
        addItemSpecific();
    }

    /**
     * The subclass hooks may block on dialogs, so the add flow runs on a background thread.
     */
    protected void addItemSpecific() {
        new Thread(() -> addItemSpecific(null)).start();
    }

    /**
     * Manual add: a new empty item is opened in the property editor; the callback gets the saved
     * item, or null when the edit was cancelled.
     */
    protected void addItemSpecific(IntentCallback callback) {
        TItem newItem = getNewItem();
        new MainThreadPoster().post(() -> showEditDialog(newItem, callback));
    }

    protected void doBeforeUpdatingDb(TItem item) {
    }

    protected void doAfterEdit(TApiObject apiObject) {
    }

    protected boolean addEditLongClickOption() {
        return true;
    }

    /**
     * Saves the API object through the db helper and refreshes the list. Returns the stored item,
     * or null for a null object.
     */
    protected TItem addApiObject(TApiObject apiObject) {
        if (apiObject == null) return null;
        TItem item = getItemForDb(apiObject);
        doBeforeUpdatingDb(item);
        db.insertOrUpdate(item);
        doAfterEdit(apiObject);
        setListObjects();
        return item;
    }

    protected void showEditDialog(TItem item) {
        showEditDialog(item, null);
    }

    private void showEditDialog(TItem item, IntentCallback callback) {
        pendingEditCallback = callback;
        Intent intent = ActivityEditApiProperties.getIntentToStart(new ArgsEditApi(item.getApiObject(), getItemTypeName()));
        startActivityForResult(intent, REQUEST_EDIT_API_OBJECT);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_EDIT_API_OBJECT) return;
        IntentCallback<TItem> callback = pendingEditCallback;
        pendingEditCallback = null;
        TItem item = null;
        if (resultCode == RESULT_OK) {
            item = addApiObject(ActivityEditApiProperties.getFromResultIntent(data, getApiObjectClass()));
        }
        if (callback != null) callback.run(item);
    }

    @Override
    protected void renameItem(TItem entity, String newName) {
        // The name shown is the API object's own name.
        entity.getApiObject().setName(newName);
        doBeforeUpdatingDb(entity);
        db.update(entity);
        setListObjects();
    }

    /**
     * Adds edit, copy and paste from the given index and returns the next free index.
     */
    protected int addLongClickOptions(int optionIndex, LongClickOptions longClickOptions, TItem item) {
        if (addEditLongClickOption()) {
            longClickOptions.addOption(optionIndex++, getString(R.string.edit), new LongClickHandler<TItem>() {
                @Override
                public void handle(Context c, TItem entity) {
                    showEditDialog(entity);
                }
            });
        }
        longClickOptions.addOption(optionIndex++, getString(R.string.copy), new LongClickHandler<TItem>() {
            @Override
            public void handle(Context c, TItem entity) {
                PrefsUtil.putString(c, getCopiedApiItemKey(), JsonProvider.getGson().toJson(entity.getApiObject()));
                Util.showToast(c, getString(R.string.copied) + " " + entity.getName());
            }
        });
        final String copied = PrefsUtil.getString2(context, getCopiedApiItemKey());
        if (copied != null && enableAddItemOption()) {
            longClickOptions.addOption(optionIndex++, getString(R.string.paste), new LongClickHandler<TItem>() {
                @Override
                public void handle(Context c, TItem entity) {
                    addApiObject(JsonProvider.getGson().fromJson(copied, getApiObjectClass()));
                }
            });
        }
        return optionIndex;
    }

    @Override
    protected LongClickHandlerFactory<TItem> getLongClickHandlerFactory() {
        return new LongClickHandlerFactory<TItem>() {
            @Override
            public void fillOptions(LongClickOptions longClickOptions, TItem entity) {
                addLongClickOptions(FIRST_LONG_CLICK_OPTION_ID, longClickOptions, entity);
            }
        };
    }
}
