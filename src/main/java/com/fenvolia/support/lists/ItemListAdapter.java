/*
 * Base RecyclerView adapter that shows a list of items inside an Activity and leaves the row
 * layout, holder creation and binding to subclasses. onCreateViewHolder inflates getItemLayout()
 * against the RecyclerView, wraps the view with getNewViewHolder, records the holder and, when a
 * click callback was given, attaches a click listener to the row. onBindViewHolder passes
 * getItem(position) to populateItem. The list passed in is held by reference, so changes made
 * through getItems() or through the caller's reference show up after a notify.
 */
package com.fenvolia.support.lists;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.fenvolia.common.UtilList;
import com.fenvolia.common.CommonApplication;
import com.fenvolia.common.MainThreadPoster;

import com.fenvolia.common.callbacks.IntentCallback;
import com.fenvolia.common.callbacks.ResultCallback;

import java.util.ArrayList;

public abstract class ItemListAdapter<TViewHolder extends RecyclerView.ViewHolder, TItem> extends RecyclerView.Adapter<TViewHolder> {
    private Activity context;
    private RecyclerView recyclerView;
    private ArrayList<TItem> items;
    private IntentCallback<TItem> actionOnClick;
    /**
     * Every holder made by onCreateViewHolder, in creation order; nothing here removes entries,
     * and getViewHolder searches this list.
     */
    private ArrayList<TViewHolder> viewHolders = new ArrayList<>();

    public ItemListAdapter(Activity context, ArrayList<TItem> items, RecyclerView recyclerView) {
        this(context, items, recyclerView, null);
    }

    public ItemListAdapter(Activity context, ArrayList<TItem> items, RecyclerView recyclerView, IntentCallback<TItem> actionOnClick) {
        this.context = context;
        this.recyclerView = recyclerView;
        this.items = items;
        this.actionOnClick = actionOnClick;
    }

    /**
     * The add and notifyDataSetChanged run in the same Runnable posted through MainThreadPoster,
     * so the reported row count moves together with the list.
     */
    protected void addItem(final TItem item) {
        (new MainThreadPoster()).post(new Runnable() {
            @Override
            public void run() {
                items.add(item);
                notifyDataSetChanged();
            }
        });
    }

    protected View createViewForViewHolder(LayoutInflater inflater) {
        return inflater.inflate(getItemLayout(), this.recyclerView, false);
    }

    public Activity getContext() {
        return this.context;
    }

    protected abstract int getItemLayout();

    /**
     * A position at or past the end returns null, so populateItem must accept a null item.
     */
    protected TItem getItem(int position) {
        if (items.size() > position) {
            return items.get(position);
        } else {
            return null;
        }
    }

    @Override
    public int getItemCount() {
        // A null list reports zero rows.
        if (items == null) {
            return 0;
        } else {
            return items.size();
        }
    }

    public ArrayList<TItem> getItems() {
        return items;
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    /**
     * Uses the holder's current adapter position, so an unbound holder (-1) or a position past the
     * list's end yields null instead of throwing.
     */
    public TItem getSelectedItem(RecyclerView.ViewHolder holder) {
        int adapterPosition = holder.getAdapterPosition();
        if (adapterPosition < 0) {
            return null;
        } else if (items.size() <= adapterPosition) {
            return null;
        } else {
            return items.get(adapterPosition);
        }
    }

    protected abstract TViewHolder getNewViewHolder(View view);

    /**
     * Looks up a recorded holder with UtilList.findFirst and the given callback, then casts the
     * result unchecked to TViewHolder.
     */
    public TViewHolder getViewHolder(ResultCallback callback) {
        return (TViewHolder) UtilList.findFirst(CommonApplication.getInstance(), viewHolders, callback);
    }

    @Override
    public void onBindViewHolder(TViewHolder holder, int position) {
        populateItem(holder, getItem(position));
    }

    /**
     * The position argument is unused. The click listener reads the holder's position at click
     * time, so a row that has moved since it was created still reports its current item.
     */
    @Override
    public TViewHolder onCreateViewHolder(final ViewGroup viewGroup, int position) {
        View view = this.createViewForViewHolder(this.context.getLayoutInflater());
        final TViewHolder holder = getNewViewHolder(view);
        viewHolders.add(holder);
        if (actionOnClick != null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TItem selectedItem = getSelectedItem(holder);
                    actionOnClick.run(selectedItem);
                }
            });
        }
        return holder;
    }

    protected abstract void populateItem(TViewHolder holder, TItem item);
}
