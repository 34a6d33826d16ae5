/*
 * Shows each menu option as one row of a list. The option's string resource becomes the row text,
 * and its icon is drawn at the row's start. The base adapter is handed the option collection and
 * the selection callback, so it owns the data and the tap handling. This class only supplies the
 * layout, the view holder and the binding.
 */
package itemoptions;

import android.app.Activity;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenvolia.common.callbacks.IntentCallback;
import com.fenvolia.support.lists.ItemListAdapter;

import menus.MenuItemCollector;
import menus.MenuOption;

/**
 * Rows of the item-options bottom sheet: each option's icon and text; a tap passes the option to
 * the callback.
 */
public class OptionsAdapter extends ItemListAdapter<OptionsAdapter.ViewHolder, MenuOption> {

    public OptionsAdapter(Activity context, MenuItemCollector options, RecyclerView recyclerView, IntentCallback<MenuOption> onSelected) {
        // The collector is the item list and onSelected is the tap callback; both are kept by the
        // base adapter.
        super(context, options, recyclerView, onSelected);
    }

    @Override
    protected int getItemLayout() {
        return android.R.layout.simple_list_item_1;
    }

    @Override
    protected ViewHolder getNewViewHolder(View view) {
        return new ViewHolder(view);
    }

    @Override
    protected void populateItem(ViewHolder holder, MenuOption option) {
        // getText is a resource id, so it needs the context to turn it into the shown string.
        holder.textView.setText(getContext().getString(option.getText()));
        // The icon id goes in the start slot, which flips side in right-to-left layouts. The zeros
        // leave the other three sides without a drawable.
        holder.textView.setCompoundDrawablesRelativeWithIntrinsicBounds(option.getIcon(), 0, 0, 0);
        // 16 dp turned into pixels for this screen; for example, at density 2.0 that gives 32 px
        // between icon and text.
        holder.textView.setCompoundDrawablePadding((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getContext().getResources().getDisplayMetrics()));
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView textView;

        public ViewHolder(View itemView) {
            super(itemView);
            // text1 is the single TextView that android.R.layout.simple_list_item_1 provides.
            textView = itemView.findViewById(android.R.id.text1);
        }
    }
}
