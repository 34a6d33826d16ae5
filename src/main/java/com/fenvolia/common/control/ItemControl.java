/*
 * A base view that shows one entity in a list. The constructor stores the activity, the entity and
 * the adapter listener, inflates the subclass's layout into this LinearLayout, and then calls
 * populateControl to fill it. Subclasses call back into the adapter to delete their entity or to
 * ask for a refresh, and the refresh is posted through MainThreadPoster.
 */
package com.fenvolia.common.control;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.fenvolia.common.MainThreadPoster;
import com.fenvolia.common.adapter.ItemAdapterListener;
import com.fenvolia.common.entities.Entity;

public abstract class ItemControl<T extends Entity<?, ?, ?>> extends LinearLayout {

    protected Activity context;
    protected T item;
    protected ItemAdapterListener<T> adapter;

    public ItemControl(Activity context, T item, ItemAdapterListener<T> adapter) {
        super(context);
        initialize(context, item, adapter);
    }

    protected abstract int getLayoutResId();

    private void initialize(Activity context, T item, ItemAdapterListener<T> adapter) {
        this.context = context;
        this.item = item;
        this.adapter = adapter;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // getLayoutResId and populateControl are subclass overrides called from the superclass
        // constructor. Fields that a subclass sets in its own declarations or constructor are
        // therefore still unset when these run.
        inflater.inflate((getLayoutResId()), this);
        populateControl(item);
    }

    protected void deleteSelf() {
        adapter.deleteItem(item);
    }

    public T getItem() {
        return item;
    }

    protected void notifyDataChanged() {
        // The adapter refresh is wrapped in a Runnable and handed to MainThreadPoster instead of
        // being run inline.
        new MainThreadPoster().post(new Runnable() {
            @Override
            public void run() {
                adapter.notifyDataSetChanged();
            }
        });
    }

    public abstract void populateControl(T item);

    /**
     * This only swaps the reference; the views keep showing the old entity until populateControl
     * is called again.
     */
    public void setItem(T item) {
        this.item = item;
    }

}
