/*
 * Base Android activity that lists database entities in a ListView, with an options menu, a
 * per-item context menu and an optional search filter. onCreate wires the layout, list, filter
 * field and optional broadcast receiver; onResume registers the receiver and reloads the list,
 * onPause stores the scroll position and onStop unregisters. Every reload goes through
 * setListObjects, which posts refreshListView to the main thread, so worker-thread callers such as
 * deletion and broadcasts can use it. Context menu entries come from the rename and delete rules
 * plus the long-click factory, rebuilt both when the menu opens and when an entry is picked, and
 * matched by id.
 */
package com.fenvolia.common8.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.fenvolia.common.AndroidHelpers;
import com.fenvolia.common.JsonProvider;
import com.fenvolia.common.MainThreadPoster;
import com.fenvolia.common.MenuItemIds;
import com.fenvolia.common.MenuResources;
import com.fenvolia.common.DrawableResources;
import com.fenvolia.common.PrefsUtil;
import com.fenvolia.common.LayoutResources;
import com.fenvolia.common.Util;
import com.fenvolia.common.AdManager;
import com.fenvolia.common.adapter.ItemListAdapter;
import com.fenvolia.common.control.ItemControl;
import com.fenvolia.common.entities.Entity;
import com.fenvolia.common8.db.EntityDatabaseHelper;
import analytics.Analytics;
import dialogs.AlertHelper;
import dialogs.InfoDialog;
import dialogs.InputDialog;
import com.fenvolia.common.callbacks.IntentCallback;

import java.util.ArrayList;

public abstract class ObjectListActivity<TList extends ArrayList<TItem>, TItem extends Entity<?, ?, ?>> extends Activity implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
	/**
	 * Created in onCreate only when getBroadcastReceiverAction returns non-null; each broadcast it
	 * receives reloads the list.
	 */
	private BroadcastReceiver receiver;
	// Remembers the list's scroll position for this activity class
	private class SavedPosition {
		public int position;
		public int top;
		/**
		 * Key is the concrete subclass name plus ":savedposition", so each subclass keeps its own
		 * position, e.g. "com.x.NotesActivity:savedposition".
		 */
		private String getSavedPositionKey() {
			return ObjectListActivity.this.getClass().getName()+":"+"savedposition";
		}
		/**
		 * Stores position and top as Gson JSON under that key.
		 */
		public void savePosition() {
			PrefsUtil.putString(context, getSavedPositionKey(), JsonProvider.getGson().toJson(this));
		}
		/**
		 * Reads the stored JSON; when nothing is stored both fields stay 0, so the list starts at
		 * the top.
		 */
		public SavedPosition() {
			String savedPositionJson = PrefsUtil.getString2(context, getSavedPositionKey());
			if (savedPositionJson != null){
				SavedPosition savedPosition = JsonProvider.getGson().fromJson(savedPositionJson, SavedPosition.class);
				this.position = savedPosition.position;
				this.top = savedPosition.top;
			}
		}
		/**
		 * Constructing with values persists them at once; onPause creates one only for this side
		 * effect.
		 */
		public SavedPosition(int position, int top) {
			this.position = position;
			this.top = top;
			savePosition();
		}

	}
	private Handler mHandler;
	/**
	 * While false, refreshListView installs a freshly built adapter and restores the saved
	 * position instead of just notifying the adapter.
	 */
	boolean adapterset = false;
	ItemListAdapter adapter = null;
	private static final int ADD_ITEM_MENU_ITEM = 0;
	/**
	 * Checked before factory options in onContextItemSelected, so a factory option using 787 or
	 * 885 would run delete or rename instead of its handler.
	 */
	private static final int CONTEXT_MENU_DELETE = 787;
	private static final int CONTEXT_MENU_RENAME = 885;
	protected Activity context;
	protected EntityDatabaseHelper<TList, TItem> db;
	AdManager ads;
	private ListView listView;
	private OptionsMenu optionsMenu;
	private LongClickOptions longClickOptions;
	private LongClickHandlerFactory<TItem> longClickHandlerFactory = null;
	
	protected String getBroadcastReceiverAction(){
		return null;
	}
	protected String getDBBackupName(){
		return null;
	}
	private LongClickOptions getLongClickOptions(TItem entity) {
		return getLongClickHandlerFactory().getOptions(entity);
	}
	/**
	 * Built on first use and then shared by onCreateOptionsMenu, onPrepareOptionsMenu and
	 * onOptionsItemSelected, so all three see the same entries as long as getOptionsMenu returns
	 * non-null.
	 */
	private OptionsMenu getOptionsMenuLazy() {
		if (optionsMenu ==null)
			optionsMenu = getOptionsMenu();
		return optionsMenu;
	}
	private boolean hasBroadcastReceiverAction(){
		return getBroadcastReceiverAction()!=null;
	}

	/**
	 * Keeps registerReceiver and onStop paired: registration happens once per start and
	 * unregistering happens only after a registration.
	 */
	private boolean registered=false;
	protected abstract EntityDatabaseHelper<TList, TItem> getDbHelper();
	protected abstract ItemListAdapter getAdapter();
	protected abstract boolean isLite();
	protected abstract String getItemTypeName();
	protected abstract void onItemClicked(TItem item);
	protected abstract void addItem();
	private void addItemFromMenu(MenuItem item){
		addItem();
	}
	protected boolean enableAddItemOption(){
		return true;
	}
	protected boolean enableBackupOption(){
		return true;
	}
	protected void onRestoreDb(){
		
	}
	/**
	 * When the add option is enabled the item gets its icon and is enabled; otherwise it is
	 * hidden.
	 */
	private void updateAddItemMenuItem(MenuItem item) {
		if (enableAddItemOption()){
			item.setIcon(getAddItemDrawableResId());
			item.setEnabled(enableAddItemOption());
		}else{
			item.setVisible(false);
		}
	}
	/**
	 * Does nothing unless onCreate built a receiver and it is not yet registered; passes the
	 * filter and Handler made in onCreate.
	 */
	public void registerReceiver(){
		if (receiver!=null && !registered){
			registered = true;
			AndroidHelpers.registerReceiverCompat(this, receiver, intentToReceiveFilter, mHandler);
		}
	}
	private void showDialogFromMenu(MenuItem item){
		new InfoDialog(context).show();
	}
	protected int getAddItemDrawableResId() {
		return DrawableResources.addIcon;
	}
	/**
	 * Default menu: an add entry with click and prepare callbacks, an info entry with only a click
	 * callback, then backup entries appended by BackupMenu. Subclasses may override to change the
	 * menu.
	 */
	protected OptionsMenu getOptionsMenu() {
		OptionsMenu optionsMenu = new OptionsMenu(MenuResources.objectList,
				new MenuEntry(MenuItemIds.addItem, new IntentCallback() {
					public void run(Object given) {
						addItemFromMenu((MenuItem) given);
					}
				},new IntentCallback() {
					public void run(Object given) {
						updateAddItemMenuItem((MenuItem) given);
					}}),new MenuEntry(MenuItemIds.info, new IntentCallback() {
						public void run(Object given) {
							showDialogFromMenu((MenuItem) given);
						}
				}));
		BackupMenu.addBackupMenuItems(this, optionsMenu);
		return optionsMenu;
	}

	/**
	 * Caches the adapter; refresh forces a new one from the subclass's getAdapter(), otherwise the
	 * cached one is reused.
	 */
	protected ItemListAdapter getAdapter(boolean refresh) {
		if (adapter == null || refresh)
			adapter = getAdapter();
		return adapter;
	}

	private void refreshListView() {
		if (!adapterset) {
			ListView list = getListView();
			list.setAdapter(getAdapter(true));
			SavedPosition savedPosition = new SavedPosition();
			list.setSelectionFromTop(savedPosition.position, savedPosition.top);
			return;
		}
		notifyDatasetChanged();
	}

	/**
	 * Posts to the main thread so list views are touched there even when called from deleteItem's
	 * worker thread or a broadcast.
	 */
	protected void setListObjects() {
		new MainThreadPoster().post(new Runnable() {
			public void run() {
				refreshListView();

			}
		});
	}
	
	public void notifyDatasetChanged() {
		getAdapter(false).notifyDataSetChanged();
	}

	/**
	 * Static so the anonymous TextWatcher can write the private filter; subclasses read it through
	 * getFilter.
	 */
	static void setFilter(ObjectListActivity objectListActivity,
			String value) {
		objectListActivity.filter = value;

	}
	
	protected String getFilter() {
		return filter ;
	}
	
	protected boolean confirmDelete() {
		return true;
	}
	
	protected boolean enabledRenameOption(TItem item){
		return true;
	}
	protected boolean enabledDeleteOption(TItem item){
		return true;
	}
	protected String getItemName(TItem entity) {
		return entity.getName();
	}
	
	protected void onDelete(){
		
	}
	
	/**
	 * Default rename sets the new name on the entity and writes it back through the database
	 * helper.
	 */
	protected void renameItem(TItem entity, String newName) {
		entity.setName(newName);
		db.update(entity);
	}
	
	protected String getRenameItemTitleDescription(){
		return "name";
	}

	/**
	 * Prompt example: with description "name", type "Note" and item "Groceries" it reads "Enter
	 * new name for Note Groceries", prefilled with the current name; the dialog result is cast to
	 * String and passed to renameItem.
	 */
	public void showRenameItemDialog(final TItem item) {
		InputDialog.showInput(this, getRenameString(),
				"Enter new "+getRenameItemTitleDescription()+" for "+getItemTypeName()+" " + getItemName(item), getItemName(item), new IntentCallback() {

					public void rename(String newName) {
						renameItem(item, newName);
					}

					@Override
					public void run(Object given) {
						rename((String) given);
					}
				});
	}
	/**
	 * Runs on a new thread. When confirmDelete is true the delete waits for the user's answer;
	 * otherwise it deletes at once. onDelete runs after either branch, even when the user
	 * declines.
	 */
	protected void deleteItem(final TItem item) {
		new Thread(){
			@Override
			public void run() {
				if (confirmDelete()) {
					if (AlertHelper.confirm(context,
							"Deleting", "Do you really want to delete "
									+ item.getName() + "?")) {
						db.delete(item);
						Util.showToast(context, "Deleted " + item.getName());
						setListObjects();
					}
				} else {
					db.delete(item);
					Util.showToast(context, "Deleted " + item.getName());
					setListObjects();
				}
				onDelete();
			};
		}.start();
	}
	/**
	 * Relies on list rows being ItemControl views, since the target view is cast and asked for its
	 * entity.
	 */
	public TItem getLongSelectedItem(ContextMenu.ContextMenuInfo menuInfo) {
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
		return (TItem) getControlFromView(info.targetView).getItem();
	}
	
	public ItemControl getControlFromView(View targetView) {
		return (ItemControl) targetView;
	}
	
	public ListView findListView(){
		return (ListView) findViewById(MenuItemIds.listView);
	}
	
	public ListView getListView(){
		return listView;
	}


	/**
	 * Rename gets order 0 and delete order 1; factory options follow with ++order, so with delete
	 * disabled the first option gets 1, and with it enabled the first option gets 2.
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		TItem listObject = getLongSelectedItem(menuInfo);
		if (listObject != null) {

			menu.setHeaderTitle(getItemName(listObject));
			if (enabledRenameOption(listObject))
				menu.add(Menu.NONE, CONTEXT_MENU_RENAME, 0, getRenameString());
			int order = 0;
			if (enabledDeleteOption(listObject)) {
				menu.add(Menu.NONE, CONTEXT_MENU_DELETE, 1, "Delete");
				order = 1;
			}
			if (hasLongClickHandlerFactory()){
				LongClickOptions options = getLongClickOptions(listObject);
				for (OptionItem optionItem : (ArrayList<OptionItem>)options) {
					
					menu.add(Menu.NONE, optionItem.getId(), ++order, optionItem.getName());
				}
			}
		} else {
			// Placeholder entry shown when the pressed row yields no entity.
			menu.add(Menu.NONE, 12101, 0, "No item Selected");

		}
	}

	public String getRenameString() {
		return "Rename";
	}
	
	
	
	protected LongClickHandlerFactory<TItem> getLongClickHandlerFactory() {
		return null;
	}
	private boolean hasLongClickHandlerFactory(){
		return getLongClickHandlerFactory()!=null;
	}

	/**
	 * Resolves the clicked row to its entity through the row's ItemControl and hands it to the
	 * subclass.
	 */
	@Override
	public void onItemClick(AdapterView parent, View v, int position, long id) {
		ItemControl optionListItem = getControlFromView(v);
		onItemClicked((TItem) optionListItem.getItem());
	}
	
	/**
	 * Returning false leaves the long press unconsumed, so it can go on to the context menu
	 * listener set in onCreate.
	 */
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
			long id) {
		return false;
	}
	/**
	 * Appends "s" to the singular name, e.g. "Note" gives "Notes".
	 */
	protected String getItemTypeNamePlural(){
		return getItemTypeName() + "s";
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		Analytics.onActivityStart(this);
	}

	/**
	 * Rebuilds the entity's options from the factory and finds the handler by the chosen id; ids
	 * with no handler are ignored. Returns true for every id.
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		TItem o = getLongSelectedItem(item.getMenuInfo());

		switch (item.getItemId()) {
		case CONTEXT_MENU_DELETE:
			deleteItem(o);
			break;
		case CONTEXT_MENU_RENAME:
			showRenameItemDialog(o);
			break;
		default:
			if (hasLongClickHandlerFactory()){
				LongClickOptions options = getLongClickOptions(o);
				LongClickHandler handler = options.getHandlerById(item.getItemId());
				if (handler!=null)
					handler.handle(context, o);
			}
			break;
		}
		
		return true;
	}

	/**
	 * The matching entry's click callback runs, then the event still goes to the superclass.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		getOptionsMenuLazy().handleSelected(item);
		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflates the resource whose id the OptionsMenu holds, then runs its options callback if
		// one is set.
		getMenuInflater().inflate(getOptionsMenuLazy().getId(), menu);
		getOptionsMenuLazy().prepareMenu(menu);
		return true;
	}

	/**
	 * Each entry's prepare callback runs every time the menu is about to show, e.g. to hide the
	 * add item when enableAddItemOption is false.
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		for (MenuEntry menuEntry : getOptionsMenuLazy().getEntries()) {
			menuEntry.applyToMenu(menu);
		}
		return super.onPrepareOptionsMenu(menu);
	}
	
	protected void onBeforeSetContentView() {
		
	}
	
	private String filter = "";
	
	protected boolean showSearch(){
		return false;
	}
	/**
	 * context is set before super.onCreate, and onBeforeSetContentView runs before the layout is
	 * set; db and the list are looked up only after setContentView, because findListView needs the
	 * layout.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		context = this;
		super.onCreate(savedInstanceState);
		onBeforeSetContentView();
		setContentView(LayoutResources.objectList);		
		db = getDbHelper();
		listView = findListView();
		final EditText editText = (EditText)findViewById(MenuItemIds.editTextFilter);
		if (showSearch()){
			editText.setVisibility(View.VISIBLE);
			editText.addTextChangedListener(new TextWatcher() {
				
				@Override
				public void onTextChanged(CharSequence s, int start, int before,
						int count) {
					
				}
				
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count,
						int after) {
					
				}
				
				@Override
				public void afterTextChanged(Editable s) {
					// Null or empty text becomes "", so the filter field never holds null.
					String value = s!=null?s.toString():null;
					if (Util.isNullOrEmpty(value))
						value = "";
					setFilter(ObjectListActivity.this, value);
					setListObjects();					
				}
			});
		}
		getListView().setOnItemClickListener(this);
		getListView().setOnCreateContextMenuListener(this);
		if (hasBroadcastReceiverAction()){
			receiver = new BroadcastReceiver(){

				@Override
				public void onReceive(Context context, Intent intent) {
					setListObjects();
				}};
			mHandler = new Handler();
			intentToReceiveFilter = new IntentFilter();
			intentToReceiveFilter.addAction(getBroadcastReceiverAction());

		}
		// Ad manager used by onPause and onResume to pause and resume the banner.
		ads = new AdManager(this, isLite(), true);
	}
	
	private IntentFilter intentToReceiveFilter;
	
	
	/**
	 * Stores the first visible row and its pixel offset; e.g. a first row scrolled 30px above the
	 * top with 8px padding gives top = -30 - 8 = -38, which setSelectionFromTop uses on restore.
	 */
	@Override
	protected void onPause() {
		ads.pauseBanner();
		super.onPause();
		ListView list = getListView();
		int index = list.getFirstVisiblePosition();
		View v = list.getChildAt(0);
		int top = (v == null) ? 0 : (v.getTop() - list.getPaddingTop());
		new SavedPosition(index, top);
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Registers the receiver and reloads the list on every resume, so changes made while paused
	 * appear.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		registerReceiver();
		setListObjects();
		ads.resumeBanner();
	}


	/**
	 * Unregisters only if registered, then clears the flag so the next onResume registers again.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		if (receiver!=null && registered){
			unregisterReceiver(receiver);
			registered = false;
		}
	}
}
