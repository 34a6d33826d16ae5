/*
 * Shows a pick-one list dialog on the main thread, with an optional text filter above the list. An
 * inner adapter keeps the subset of rows that match the filter text and the row limit. It builds
 * each row from the item's label and an optional icon loaded by a single shared Picasso instance.
 * A one-element flag shared by the click and dismiss listeners makes sure the callback gets
 * exactly one answer: the tapped item or null.
 */
package lists;

import android.app.Activity;
import android.app.AlertDialog;
import android.net.Uri;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvolia.common.MainThreadPoster;
import com.fenvolia.common.callbacks.IntentCallback;
import com.fenvolia.common.dialogs.list.DialogListItems;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import items.DialogListItem;
import items.ListItem;

/**
 * A list of DialogListItems with icons, optionally with a filter box; one tap picks a row.
 */
public abstract class ItemsDialog {
    /**
     * One Picasso instance serves every dialog, so its image cache carries over between dialogs.
     */
    private static Picasso picasso;

    /**
     * Lazy and synchronized, so two threads arriving at once still build only one instance.
     * Building it from the application context means the cached instance holds no reference to the
     * first activity.
     */
    private static synchronized Picasso getPicasso(Activity activity) {
        if (picasso == null) picasso = new Picasso.Builder(activity.getApplicationContext()).build();
        return picasso;
    }

    /**
     * Any thread; returns at once. onSelected gets the tapped item, or null when the dialog is
     * dismissed without a pick. A positive selectionLimit shows only that many rows (after
     * filtering).
     */
    public static void show(final Activity activity, final String title, final DialogListItems items, final Integer selectionLimit, final IntentCallback<DialogListItem> onSelected) {
        // Dialogs have to be created on the main thread. Posting lets callers on any thread return
        // at once, and the answer arrives later through onSelected.
        new MainThreadPoster().post(() -> showNow(activity, title, items, selectionLimit, onSelected));
    }

    private static void showNow(Activity activity, String title, DialogListItems items, Integer selectionLimit, final IntentCallback<DialogListItem> onSelected) {
        // null, 0 or -1 all mean no limit (Integer.MAX_VALUE); for example, 5 caps the list at 5
        // rows.
        final int limit = selectionLimit != null && selectionLimit > 0 ? selectionLimit : Integer.MAX_VALUE;
        final ItemsAdapter adapter = new ItemsAdapter(activity, items, limit);
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        // The filter box appears only when the items allow filtering; otherwise the layout holds
        // just the list.
        if (items.canBeFiltered()) {
            EditText filter = new EditText(activity);
            filter.setHint("Filter");
            filter.setSingleLine(true);
            filter.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Every change to the text rebuilds the shown rows from the full item set, so
                    // deleting characters brings rows back.
                    adapter.filter(s.toString());
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
            layout.addView(filter);
        }
        ListView listView = new ListView(activity);
        listView.setAdapter(adapter);
        layout.addView(listView);
        // An array so the lambdas can change it. It guarantees onSelected runs once, whether the
        // dialog ends by a tap or by a dismiss.
        final boolean[] answered = {false};
        final AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle(title)
                .setView(layout)
                .setOnDismissListener(dialog -> {
                    // A tap sets the flag before it calls dismiss(), so the dismiss that follows a
                    // tap returns here instead of reporting null as well.
                    if (answered[0]) return;
                    answered[0] = true;
                    onSelected.run(null);
                });
        final AlertDialog dialog;
        try {
            // BadTokenException means the activity's window is gone, so no dialog exists and the
            // caller still gets a null answer.
            dialog = builder.show();
        } catch (WindowManager.BadTokenException e) {
            Log.v("Dialog", "Exception showing. Window already closed?");
            onSelected.run(null);
            return;
        }
        // Registered after show() because it needs the dialog reference to dismiss it.
        listView.setOnItemClickListener((parent, view, position, id) -> {
            if (answered[0]) return;
            answered[0] = true;
            dialog.dismiss();
            // The position indexes the filtered rows, not the full item set.
            onSelected.run(adapter.getItem(position));
        });
    }

    private static class ItemsAdapter extends BaseAdapter {
        private final Activity activity;
        private final DialogListItems all;
        private final int limit;
        /**
         * The rows currently visible, after filtering and the limit; getCount and getItem read
         * only this list.
         */
        private final List<DialogListItem> shown = new ArrayList<>();

        ItemsAdapter(Activity activity, DialogListItems all, int limit) {
            this.activity = activity;
            this.all = all;
            this.limit = limit;
            // An empty filter fills the list with the first rows of the full set, up to the limit,
            // before the dialog first draws.
            filter("");
        }

        void filter(String text) {
            // Both the filter text and each label are lowercased with the default locale, so the
            // match ignores case.
            String lower = text.toLowerCase(Locale.getDefault());
            shown.clear();
            for (DialogListItem item : all) {
                // The limit counts matching rows in their original order; with a limit of 3 and 10
                // matches, only the first 3 appear.
                if (shown.size() >= limit) break;
                if (lower.isEmpty() || item.getLabel().toLowerCase(Locale.getDefault()).contains(lower)) shown.add(item);
            }
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return shown.size();
        }

        @Override
        public DialogListItem getItem(int position) {
            return shown.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The id is just the row position in the filtered list, so it changes when the filter
            // changes.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is built on every call and convertView is never reused, so each scroll
            // creates fresh views.
            DialogListItem item = getItem(position);
            // 8 dp in pixels; at density 2.0 this is 16 px vertically and 32 px on each side.
            int padding = (int) (8 * activity.getResources().getDisplayMetrics().density);
            LinearLayout row = new LinearLayout(activity);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(padding * 2, padding, padding * 2, padding);
            String iconPath = item.getIconPath();
            // A row gets an image only when the item has a non-empty icon path. A ListItem made
            // with an icon type has a null path, so it shows text only.
            if (iconPath != null && !iconPath.isEmpty()) {
                Integer itemSize = item instanceof ListItem ? ((ListItem) item).getIconSize() : null;
                // The item's own icon size wins; otherwise the list's default image size applies,
                // and the result is used for both width and height.
                int size = itemSize != null ? itemSize : all.getImageSize();
                ImageView imageView = new ImageView(activity);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
                params.rightMargin = padding;
                imageView.setLayoutParams(params);
                row.addView(imageView);
                loadIcon(iconPath, imageView, size);
            }
            TextView textView = new TextView(activity);
            textView.setText(item.getLabel());
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, all.getTextSize());
            // Without a colour from the item set, the TextView keeps its theme's default colour.
            if (all.getTextColor() != null) textView.setTextColor(all.getTextColor());
            row.addView(textView);
            return row;
        }

        /**
         * Icons (URLs, content/file/android.resource URIs or file paths) load in the background
         * and are cached by Picasso.
         */
        private void loadIcon(String iconPath, ImageView imageView, int size) {
            Uri uri = iconPath.startsWith("/") ? Uri.fromFile(new File(iconPath)) : Uri.parse(iconPath);
            // The image is scaled to fit a size by size square and keeps its aspect ratio; loading
            // happens in the background.
            getPicasso(activity).load(uri).resize(size, size).centerInside().into(imageView);
        }
    }
}
