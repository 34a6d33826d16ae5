/*
 * Provides a reusable list screen: subclasses supply the items, an adapter, a menu layout and
 * feature flags, and this activity wires up a RecyclerView, optional swipe-to-refresh, a toolbar
 * menu and a bottom sheet of actions for each item. Items are reloaded on each resume, either in a
 * posted main-thread task or on a background runner behind a progress dialog, and each adapter
 * rebuild is posted back to the main thread. The scroll position is captured on pause and on
 * refresh, stored as JSON in preferences keyed by the concrete class, and reapplied after each
 * rebuild. onCreate must run first, since it sets the views, layout manager and saved position
 * that the other methods use.
 */
package com.fenvolia.appcompat.activity;

import app.rx.BackgroundRunner;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.fenvolia.common.PrefsUtil;
import com.fenvolia.common.Drawables;
import com.fenvolia.common.JsonProvider;
import com.fenvolia.common.MenuItemIds;
import com.fenvolia.common.Layouts;
import com.fenvolia.common.ResourceIds;
import com.fenvolia.common.Util;
import com.fenvolia.common.UtilList;
import com.fenvolia.common.MainThreadPoster;
import com.fenvolia.common8.activity.MenuEntry;
import com.fenvolia.common8.activity.OptionsMenu;
import com.fenvolia.support.lists.ItemListAdapter;

import com.fenvolia.common.callbacks.IntentCallback;
import com.fenvolia.common.callbacks.ResultCallback;

import java.util.ArrayList;

import dialogs.MessageDialog;
import dialogs.InfoDialog;
import dialogs.ProgressDialogTask;

import itemoptions.OptionsAdapter;
import menus.MenuItemCollector;
import menus.MenuOption;

/**
 * TList is the concrete list type returned by getAllItems, TItem is one row, and TAdapter is the
 * adapter that getAdapter builds for those rows.
 */
public abstract class ItemListActivity<TList extends ArrayList<TItem>, TItem, TAdapter extends ItemListAdapter<?, TItem>> extends AppCompatActivity {
    /**
     * Assigned to this in onCreate and passed to getAdapter, the layout managers and the dialogs
     * as their Context.
     */
    protected ItemListActivity<TList, TItem, TAdapter> context;
    private RecyclerView recyclerView;
    /**
     * Replaced by a new adapter on every rebuild rather than updated in place.
     */
    private TAdapter adapter;
    private LinearLayoutManager layoutManager;
    private SavedPosition savedPosition;
    private OptionsMenu optionsMenu;
    private SwipeRefreshLayout refreshLayout;

    protected void addItem() {

    }

    /**
     * Built lazily on the first menu call and cleared by invalidateOptionsMenu, so subclass menu
     * entries are recomputed only after an invalidation.
     */
    private OptionsMenu getCachedOptionsMenu() {
        if (optionsMenu == null)
            optionsMenu = getOptionsMenu();
        return optionsMenu;
    }

    /**
     * When the add option is off the item is hidden; when it is on, the icon is set and the item
     * is enabled.
     */
    private void updateAddItemOption(MenuItem value) {
        if (value == null)
            return;
        if (enableAddItemOption()) {
            value.setIcon(getAddItemDrawableResId());
            value.setEnabled(enableAddItemOption());
        } else value.setVisible(false);
    }

    private void onAddItemSelected(MenuItem menuItem) {
        addItem();
    }

    /**
     * The add entry is placed first and the info entry second, and then subclasses append their
     * own entries through the addMenuOptions(OptionsMenu) hook.
     */
    protected OptionsMenu getOptionsMenu() {
        OptionsMenu entries = new OptionsMenu(getMenuLayout(), new MenuEntry(MenuItemIds.action_add, this::onAddItemSelected, this::updateAddItemOption));
        entries.addEntries(new MenuEntry(MenuItemIds.action_info, this::showInfoFromMenu, this::updateInfoButton));
        addMenuOptions(entries);
        return entries;
    }

    private void showInfoFromMenu(MenuItem menuItem) {
        showInfoDialog(false);
    }

    /**
     * Mirrors updateAddItemOption: the info icon is shown and enabled only when showInfoButton is
     * true, and otherwise it is hidden.
     */
    private void updateInfoButton(MenuItem value) {
        if (value == null)
            return;
        if (showInfoButton()) {
            value.setIcon(Drawables.ic_info);
            value.setEnabled(showInfoButton());
        } else value.setVisible(false);
    }

    protected abstract int getMenuLayout();

    protected void addMenuOptions(OptionsMenu optionsMenu) {

    }

    protected abstract boolean enableAddItemOption();

    //overrite if using the add item option to customize its icon
    protected int getAddItemDrawableResId() {
        return Drawables.ic_add;
    }

    public abstract String getItemTypeName();

    /**
     * Appends a plain "s", so "Note" becomes "Notes"; subclasses with irregular plurals must
     * override this.
     */
    public String getItemTypeNamePlural() {
        return getItemTypeName() + "s";
    }

    protected abstract boolean shouldGetItemsAsync();

    public void notifyDataSetChanged(){
        setAdapter();
    }

    protected void notifyDataSetChanged(TList items){
        setAdapter(items);
    }

    /**
     * The async path fetches items on a background runner behind a progress dialog; otherwise the
     * fetch runs inside a task posted to the main thread. Both paths end in setAdapterAndRestore.
     */
    public void setAdapter() {
        if (shouldGetItemsAsync())
            BackgroundRunner.run(() -> ItemListActivity.this.runWithLoading(ItemListActivity.this::setAdapterAndRestore));
        else {
            new MainThreadPoster().post(() -> ItemListActivity.this.runWithAllItems(ItemListActivity.this::setAdapterAndRestore));
        }
    }

    private void runWithAllItems(IntentCallback<TList> action) {
        action.run(getAllItems());
    }

    protected abstract TList getAllItems();

    /**
     * getAllItems runs on the calling thread, which is a background thread when this is reached
     * from setAdapter. Only the dialog hide and the callback are posted to the main thread, so the
     * action never sees a half-loaded list.
     */
    private void runWithLoading(IntentCallback<TList> action) {
        ProgressDialogTask progressDialogTask = ProgressDialogTask.createForActivity(this, getGettingItemsMessage());
        TList allItems = getAllItems();
        new MainThreadPoster().post(() -> {
            progressDialogTask.hide();
            action.run(allItems);
        });

    }

    protected TList getAllItemsForRefresh() {
        return getAllItems();
    }

    private void refreshItemsAsync() {
        BackgroundRunner.run(this::refreshItems);
    }

    /**
     * Runs on the background runner started by the swipe listener. The position is captured on the
     * main thread before the rebuild is posted, so the user's scroll spot survives the new
     * adapter. The finally block stops the spinner even if the fetch throws.
     */
    private void refreshItems() {
        try {
            TList allItems = getAllItemsForRefresh();
            new MainThreadPoster().post(() -> getSavedPosition().capturePosition());
            setAdapter(allItems);

        } finally {
            setRefreshing(false);
        }
    }

    /**
     * SwipeRefreshLayout must be touched on the main thread, so the change is posted; this is also
     * why it may be called from refreshItems on a background thread.
     */
    protected void setRefreshing(boolean isRefreshing) {
        new MainThreadPoster().post(new Runnable() {
            @Override
            public void run() {
                getRefreshLayout(ItemListActivity.this).setRefreshing(isRefreshing);
            }
        });
    }

    protected void setAdapter(TList items) {
        new MainThreadPoster().post(() -> ItemListActivity.this.rebuildAdapter(items));
    }

    /**
     * Must run on the main thread; setAdapter(TList) guarantees this by posting it. Row taps are
     * routed to showItemOptions, and the saved position is reapplied once the new adapter is
     * attached.
     */
    private void rebuildAdapter(TList items) {
        adapter = getAdapter(context, items, recyclerView, (IntentCallback<TItem>) ItemListActivity.this::showItemOptions);
        recyclerView.setAdapter(adapter);
        savedPosition.restorePosition();
    }

    protected abstract TAdapter getAdapter(ItemListActivity<TList, TItem, TAdapter> context, TList items, RecyclerView recyclerView, IntentCallback callback);

    /**
     * setAdapter only posts the rebuild, so the restore call here runs before the new adapter
     * exists; rebuildAdapter restores again after attaching it.
     */
    private void setAdapterAndRestore(TList items) {
        setAdapter(items);
        savedPosition.restorePosition();
    }

    protected String getGettingItemsMessage() {
        return "Getting items...";
    }

    protected abstract boolean showDeleteOption();

    protected boolean addItemSeparator() {
        return false;
    }

    protected abstract String getItemLabel(TItem item);

    /**
     * Clearing the cache forces getOptionsMenu to be rebuilt when the framework next creates the
     * menu.
     */
    @Override
    public void invalidateOptionsMenu() {
        optionsMenu = null;
        super.invalidateOptionsMenu();
    }

    private void showItemOptions(TItem item) {
        showOptions(item, "Actions for " + getItemLabel(item) + "...");
    }

    View bottomSheet;
    BottomSheetBehavior<View> bottomSheetBehavior;
    /**
     * Builds a fresh bottom sheet dialog on each call, titled with the options text. It lists only
     * the options whose isAvailableFor accepts this item. A chosen option runs on the background
     * runner if it asks to, otherwise inline, and the sheet is dismissed right after the action is
     * started.
     */
    public void showOptions(TItem item, String options) {
        final com.google.android.material.bottomsheet.BottomSheetDialog bottomSheetDialogDialog = new com.google.android.material.bottomsheet.BottomSheetDialog(this);
        View ataLogView = getLayoutInflater().inflate(Layouts.bottom_sheet_options, null);
        final TextView uiText = ataLogView.findViewById(MenuItemIds.options_title);
        uiText.setText(options);
        bottomSheetDialogDialog.setCanceledOnTouchOutside(true);
        bottomSheetDialogDialog.setContentView(ataLogView);
        RecyclerView uiOptions = ataLogView.findViewById(MenuItemIds.options_list);
        uiOptions.setLayoutManager(new LinearLayoutManager(context));
        final MenuItemCollector allOptions = createMenuOptions(item);
        MenuItemCollector optionsForItem = new MenuItemCollector(UtilList.filterSafeDefault(allOptions, new ResultCallback() {
            @Override
            public Object call(Object param) {
                return matches(((MenuOption) param));
            }

            public Boolean matches(MenuOption action) {
                return action.isAvailableFor(item);
            }

        }));
        uiOptions.setAdapter(new OptionsAdapter(this, optionsForItem, uiOptions, new IntentCallback() {
            @Override
            public void run(Object given) {
                onSelected((MenuOption<TItem>) given);
            }

            public void onSelected(MenuOption<TItem> action) {
                final IntentCallback<TItem> intentCallback = action.getAction();
                if (action.runInBackground()) {
                    BackgroundRunner.run(() -> intentCallback.run(item));
                } else intentCallback.run(item);
                if (bottomSheetDialogDialog != null)
                    bottomSheetDialogDialog.dismiss();
            }
        }));
        bottomSheetDialogDialog.show();
    }

    private MenuItemCollector createMenuOptions(TItem item) {
        MenuItemCollector options = new MenuItemCollector();
        addMenuOptions(item, options);
        return options;
    }

    /**
     * The default list holds only a delete option, added when showDeleteOption is true; subclasses
     * override this to add or replace options and may call super to keep delete.
     */
    protected void addMenuOptions(TItem item, MenuItemCollector options) {
        if (showDeleteOption())
            options.add(new MenuOption<TItem>(Drawables.ic_delete_black_24dp, ResourceIds.delete, this::deleteItem));
    }

    protected void deleteItem(TItem item) {

    }

    /**
     * setContentView must come before any findViewById. The refresh layout is optional in the
     * layout, hence the null check, and its listener is attached only when swipe refresh is
     * enabled.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView();
        context = this;
        recyclerView = findViewById(MenuItemIds.recycler_view);
        bottomSheetBehavior = BottomSheetBehavior.from(bottomSheet = findViewById(MenuItemIds.bottom_sheet));
        layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        layoutManager.setAutoMeasureEnabled(enableAutoMeasure());
        savedPosition = getSavedPosition();
        refreshLayout = findViewById(MenuItemIds.swipe_refresh);
        if (refreshLayout != null)
            if (enableSwipeRefresh()) {
                refreshLayout.setEnabled(true);
                refreshLayout.setOnRefreshListener(this::refreshItemsAsync);
            } else refreshLayout.setEnabled(false);
        if (showInfoOnStart()) {
            // The key includes the concrete class name, so each subclass tracks its own start-up
            // info dialog separately.
            Util.runOnce(context, getShowInfoOnStartKey(), this::showInfoDialogOnStart);
        }
        if (addItemSeparator())
            recyclerView.addItemDecoration(new androidx.recyclerview.widget.DividerItemDecoration(recyclerView.getContext(), layoutManager.getOrientation()));
    }

    protected boolean enableBackupOption() {
        return true;
    }

    protected boolean enableAutoMeasure() {
        return true;
    }

    /**
     * Static accessors that let the inner SavedPosition class read the layout manager and views of
     * its outer activity.
     */
    static LinearLayoutManager getLayoutManager(ItemListActivity itemListActivity) {
        return itemListActivity.layoutManager;
    }

    static SwipeRefreshLayout getRefreshLayout(ItemListActivity ItemListActivity) {
        return ItemListActivity.refreshLayout;
    }

    protected SavedPosition getSavedPosition() {
        if (savedPosition == null)
            savedPosition = new SavedPosition();
        return savedPosition;
    }

    static RecyclerView getRecyclerViewOf(ItemListActivity itemListActivity) {
        return itemListActivity.recyclerView;
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(getCachedOptionsMenu().getId(), menu);
        getCachedOptionsMenu().prepareMenu(menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The OptionsMenu handles the click first, and the event is then still passed to the
        // framework's default handling.
        getCachedOptionsMenu().handleSelected(item);
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        for (MenuEntry entry : getCachedOptionsMenu().getEntries()) {
            entry.applyToMenu(menu);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    protected boolean enableSwipeRefresh() {
        return shouldGetItemsAsync();
    }

    /**
     * Items are reloaded on every resume, so changes made on other screens show up when the user
     * returns.
     */
    @Override
    protected void onResume() {
        super.onResume();
        setAdapter();
    }

    /**
     * Saving here keeps the scroll spot across leaving and returning, because onResume rebuilds
     * the adapter and restores it.
     */
    @Override
    protected void onPause() {
        super.onPause();
        savedPosition.capturePosition();
    }

    protected int getLayoutRef() {
        return Layouts.activity_item_list;
    }

    protected void setContentView() {
        setContentView(getLayoutRef());
    }

    protected abstract boolean showInfoButton();

    private void showInfoDialogOnStart() {
        showInfoDialog(true);
    }

    /**
     * When shown at start-up, dismissing the dialog hands Util.runOnce a one-time message that
     * points users to the (i) icon; when opened from the menu, no such message is attached.
     */
    private void showInfoDialog(boolean addAlwaysAvailable) {
        InfoDialog dialog = new InfoDialog(this, "About this Screen", null, getActivityForInfo());
        if (addAlwaysAvailable)
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    Util.runOnce(context, "reminduserthathecancheckdialoginfoadatotedr", new Runnable() {
                        @Override
                        public void run() {
                            MessageDialog.show(context, "Info Always Available", "You can always click the (i) icon on the top right over there to find out more about this screen.\n\nJust FYI ;)");
                        }
                    });
                }
            });
        dialog.show();
    }

    protected Object getActivityForInfo() {
        return ItemListActivity.this;
    }

    private String getShowInfoOnStartKey() {
        return "showinfoonstartr" + getClass().getName();
    }

    protected boolean showInfoOnStart() {
        return false;
    }

    protected boolean hasShownInfoOnStart() {
        return Util.hasRunOnce(context, getShowInfoOnStartKey());
    }

    /**
     * Holds the first visible row and its pixel offset. Both fields are public so Gson can write
     * them to and read them from preferences as JSON.
     */
    protected class SavedPosition {
        public int position;
        public int offset;

        public SavedPosition() {
        }

        /**
         * Reloads the stored values before scrolling. If nothing is stored, the values in memory
         * are used, which are 0 and 0 on a fresh instance, so the list starts at the top.
         */
        public void restorePosition() {
            loadPosition();
            getLayoutManager(ItemListActivity.this).scrollToPositionWithOffset(position, offset);
        }

        /**
         * The offset is the top edge of the first child minus the list's top padding; for example,
         * a child top of -30 with padding 8 gives -38, so restoring scrolls row pos to 38 pixels
         * above the padded edge. With no child, the offset is 0.
         */
        public void capturePosition() {
            int pos = getLayoutManager(ItemListActivity.this).findFirstVisibleItemPosition();
            View topView = getRecyclerViewOf(ItemListActivity.this).getChildAt(0);
            setAndSave(pos, topView != null ? topView.getTop() - getRecyclerViewOf(ItemListActivity.this).getPaddingTop() : 0);
        }

        /**
         * Copies the parsed fields into this instance rather than replacing it, so the activity's
         * reference stays valid.
         */
        private void loadPosition() {
            String savedPositionString = PrefsUtil.getString2(context, getSavedPositionKey());
            if (savedPositionString == null)
                return;
            SavedPosition savedPosition = JsonProvider.getGson().fromJson(savedPositionString, SavedPosition.class);
            position = savedPosition.position;
            offset = savedPosition.offset;
        }

        private void savePosition() {
            PrefsUtil.putString(context, getSavedPositionKey(), JsonProvider.getGson().toJson(this));
        }

        private void setAndSave(int pos, int offset) {
            this.position = pos;
            this.offset = offset;
            savePosition();
        }

        /**
         * Keyed by the concrete activity class, so each list screen remembers its own position.
         */
        private String getSavedPositionKey() {
            return ItemListActivity.this.getClass().getName() + ":savedposition";
        }
    }
}
