/*
 * A ListView adapter over a list of Entity objects, whose rows are ItemControl views built by an
 * ItemControlFactory. getView builds a control for a new row or rebinds a recycled one, and in
 * both cases it links the entity back to its control. The adapter holds the caller's list itself,
 * so outside changes appear after notifyDataSetChanged. Deletion animates the visible row first;
 * after the animation's length it removes the item and refreshes on the UI thread.
 */
package com.fenvolia.common.adapter;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.fenvolia.common.control.ItemControl;
import com.fenvolia.common.control.ItemControlFactory;
import com.fenvolia.common.entities.Entity;

import java.util.ArrayList;

public abstract class ItemListAdapter extends BaseAdapter implements ItemAdapterListener {
    private Activity context;
    private ArrayList<Object> list;
    private ListView listView;
    private ItemControlFactory controlFactory;

    public ItemListAdapter(Activity context, ArrayList list, ItemControlFactory controlFactory, ListView listView) {
        this.context = context;
        this.list = list;
        this.controlFactory = controlFactory;
        this.listView = listView;
    }

    private View getVisibleView(int position) {
        // Child views are indexed from the first visible row: position 12 with row 10 first
        // visible gives child 2. Positions that are off screen give null from getChildAt.
        int firstVisibleWorkaround = (position - listView.getFirstVisiblePosition());
        return listView.getChildAt(firstVisibleWorkaround);
    }

    private void notifyDataSetChangedOnUiThread() {
        context.runOnUiThread(this::notifyDataSetChanged);
    }

    public void deleteAllItems() {
        // Removes from the front as many times as the starting size, which empties the list, then
        // posts the refresh to the UI thread.
        int numberOfItems = this.list.size();
        for (int i = 0; i < numberOfItems; i++)
            this.list.remove(0);
        context.runOnUiThread(this::notifyDataSetChanged);

    }

    @Override
    public void deleteItem(Object item) {
        deleteItem((Entity)item);
    }

    @Override
    public int getCount() {
        return list.size();
    }


    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        if (list.size() > position) {
            Object adapterItemId = ((Entity) list.get(position)).getAdapterItemId();
            // Ids are hashCode values of each entity's adapter id, so different ids can collide. A
            // null id or an out-of-range position gives 0.
            return adapterItemId == null ? 0L : adapterItemId.hashCode();
        } else
            return 0;
    }

    public ArrayList<Object> getList() {
        return list;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh control receives the item through the factory. A recycled view must be an
        // ItemControl and is rebound with setItem and populateControl.
        if (convertView == null) {
            Entity item = (Entity) list.get(position);
            final ItemControl control = controlFactory.create(context, item, this);
            item.setControl(control);
            return control;
        } else {
            final ItemControl control = (ItemControl) convertView;

            Entity item = (Entity) list.get(position);
            item.setControl(control);
            control.setItem(item);
            control.populateControl(item);
            return convertView;
        }

    }

    public void insert(Entity<?, ?, ?> entity, int position) {
        list.add(position, entity);
    }

    public void remove(Entity<?, ?, ?> item) {
        list.remove(item);
    }

    public void deleteItem(Entity<?, ?, ?> item) {
        int indexToDelete = this.list.indexOf(item);
        // Items that are not in the list are ignored.
        if (indexToDelete >= 0)
            deleteItem(indexToDelete);
    }

    public void deleteItem(int index) {
        // The item is captured now and later removed by object, not index, so the removal still
        // works if earlier rows have shifted.
        Object itemToDelete = this.list.get(index);
        Animation slideUpAnimation = AnimationUtils.loadAnimation(context,
                android.R.anim.slide_out_right);
        slideUpAnimation.setDuration(500);

        View viewToDelete = getVisibleView(index);
        if (viewToDelete != null)
            viewToDelete.startAnimation(slideUpAnimation);
        // Removal waits the animation's 500 ms so the row slides out before the list shrinks. new
        // Handler() binds to the calling thread's Looper, so that thread needs one.
        new Handler().postDelayed(() -> context.runOnUiThread(() -> {
            this.list.remove(itemToDelete);
            notifyDataSetChanged();
        }), slideUpAnimation.getDuration());
    }

}
