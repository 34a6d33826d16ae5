/*
 * Shows one log entry as a list row with its date and message, and shares the message when the row
 * is tapped.
 */
package com.fenvolia.log;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.fenvolia.common.LayoutIds;
import com.fenvolia.common.ResourceIds;
import com.fenvolia.common.Util;
import com.fenvolia.common.adapter.ItemAdapterListener;
import com.fenvolia.common.control.ItemControl;
import com.fenvolia.common.entities.Entity;

public class LogItemControl extends ItemControl {


    public LogItemControl(Activity context, LogEntry item, ItemAdapterListener itemListener) {
        super(context, item, itemListener);
    }

    /**
     * The controlLog layout must hold textViewDate and textViewMessage. The click listener is
     * replaced on every bind, so a reused row shares the entry it currently shows.
     */
    public void bindLog(final LogEntry logEntry) {
        this.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Util.startShare(LogItemControl.this.context, "Sharing Log", Util.getAppName() + " Log", logEntry.getMessage());
            }
        });
        final TextView textViewDate = (TextView) this.findViewById(ResourceIds.textViewDate);
        final TextView textViewMessage = (TextView) this.findViewById(ResourceIds.textViewMessage);
        textViewDate.setText(logEntry.getDate());
        textViewMessage.setText(logEntry.getMessage());
    }

    @Override
    protected int getLayoutResId() {
        return LayoutIds.controlLog;
    }

    @Override
    public void populateControl(Entity entity) {
        // Casts, so the adapter must only hand LogEntry items to this control.
        bindLog((LogEntry) entity);      
    }


}
