/*
 * Binds a list of ApiForUpdate entries to RecyclerView rows, showing each API's name and when it
 * was last updated. ItemListAdapter drives the work: it calls getItemLayout for the row layout,
 * getNewViewHolder to wrap each inflated row, and populateItem to fill a row from one entry.
 */
package com.fenvolia.autoweb.api.updates;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenvolia.autotools.common.api.updates.ApiForUpdate;
import com.fenvolia.autotools.common.api.updates.ApisForUpdate;
import com.fenvolia.autoweb.R;
import com.fenvolia.support.lists.ItemListAdapter;

import com.fenvolia.common.callbacks.IntentCallback;

import java.text.SimpleDateFormat;
import java.util.Date;

public class AdapterApiUpdates extends ItemListAdapter<AdapterApiUpdates.ViewHolder,ApiForUpdate>{
    /**
     * One formatter is shared by every row, so it must only be used from one thread at a time. The
     * pattern gives the local date and 24-hour time to the second.
     */
    public static final SimpleDateFormat SIMPLE_DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    public AdapterApiUpdates(Activity context, ApisForUpdate objects, RecyclerView view) {
        super(context,objects,view);
    }

    public AdapterApiUpdates(Activity context, ApisForUpdate objects, RecyclerView view, IntentCallback singleItemReturnCallback) {
        super(context,objects,view,singleItemReturnCallback);
    }


    @Override
    protected ViewHolder getNewViewHolder(View view){ return new ViewHolder(view); }
    protected void populateItem(ViewHolder holder, ApiForUpdate apiForUpdate) {
        holder.textViewName.setText(apiForUpdate.getApiName());
        // getLastUpdate is read as epoch milliseconds. A value of 0 prints the start of 1970 in
        // the device's time zone.
        holder.textViewLastUpdate.setText("Latest Update: " + SIMPLE_DATE_FORMAT.format(new Date(apiForUpdate.getLastUpdate())));
    }
    @Override
    protected int getItemLayout(){
        return 2131492919;
    }
    /**
     * Looks up the two text views once per row, so populateItem only sets text and never searches
     * the layout.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView textViewName;
        private TextView textViewLastUpdate;

        public ViewHolder(View itemView) {
            super(itemView);
            this.textViewName = (TextView) itemView.findViewById(R.id.textViewName);
            this.textViewLastUpdate = (TextView) itemView.findViewById(R.id.textViewLastUpdate);
        }

    }
}
