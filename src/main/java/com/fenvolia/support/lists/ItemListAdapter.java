package com.fenvolia.support.lists;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.fenvolia.common.UtilList;
import com.fenvolia.common.CommonApplication;
import com.fenvolia.common.MainThreadPoster;

import i3.Action;
import i3.ResultCallback;

import java.util.ArrayList;

public abstract class ItemListAdapter extends RecyclerView.Adapter {
    private Activity context;
    private RecyclerView recyclerView;
    private ArrayList<Object> items;
    private Action actionOnClick;
    private ArrayList<RecyclerView.ViewHolder> viewHolders = new ArrayList<>();

    public ItemListAdapter(Activity context, ArrayList<?> items, RecyclerView recyclerView) {
        this(context, items, recyclerView, null);
    }

    public ItemListAdapter(Activity context, ArrayList<?> items, RecyclerView recyclerView, Action actionOnClick) {
        this.context = context;
        this.recyclerView = recyclerView;
        this.items = (ArrayList<Object>) items;
        this.actionOnClick = actionOnClick;
    }

    protected void addItem(Object item) {
        items.add(item);
        (new MainThreadPoster()).post(new Runnable() {
            @Override
            public void run() {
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

    protected Object getItem(int position) {
        if (items.size() > position) {
            return items.get(position);
        } else {
            return null;
        }
    }

    @Override
    public int getItemCount() {
        if (items == null) {
            return 0;
        } else {
            return items.size();
        }
    }

    public ArrayList<Object> getItems() {
        return items;
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public Object getSelectedItem(RecyclerView.ViewHolder holder) {
        int adapterPosition = holder.getAdapterPosition();
        if (adapterPosition < 0) {
            return null;
        } else if (items.size() <= adapterPosition) {
            return null;
        } else {
            return items.get(adapterPosition);
        }
    }

    protected abstract RecyclerView.ViewHolder getNewViewHolder(View view);

    public RecyclerView.ViewHolder getViewHolder(ResultCallback callback) {
        return (RecyclerView.ViewHolder) UtilList.findFirst(CommonApplication.getInstance(), viewHolders, callback);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        populateItem(holder, getItem(position));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup viewGroup, int position) {
        View view = this.createViewForViewHolder(this.context.getLayoutInflater());
        final RecyclerView.ViewHolder holder = getNewViewHolder(view);
        viewHolders.add(holder);
        if (actionOnClick != null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Object selectedItem = getSelectedItem(holder);
                    actionOnClick.run(selectedItem);
                }
            });
        }
        return holder;
    }

    protected abstract void populateItem(RecyclerView.ViewHolder holder, Object item);
}
