package selection;

import android.app.Activity;
import android.content.Context;

import com.fenvolia.common.callbacks.IntentCallback;
import com.fenvolia.common.callbacks.ResultCallback;
import com.fenvolia.common.dialogs.list.DialogListItems;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicReference;

import items.DialogListItem;
import items.ListItem;
import lists.ItemsDialog;

/**
 * Shows a list of objects and waits for a pick. Call it from a background thread.
 */
public abstract class SelectionDialog {
    /**
     * toItem makes each object's row; the answer is toResult of the picked object, or null when
     * dismissed (or when context is not an activity). A failing callback is rethrown unchecked.
     */
    public static <T> String show(Context context, String title, List<T> objects, ResultCallback<T, ListItem> toItem, ResultCallback<T, String> toResult) {
        if (!(context instanceof Activity)) return null;
        try {
            DialogListItems items = new DialogListItems();
            for (T object : objects) items.add(toItem.call(object));
            return pick((Activity) context, title, objects, items, toResult);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return null;
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private static <T> String pick(Activity activity, String title, List<T> objects, DialogListItems items, ResultCallback<T, String> toResult) throws Exception {
        final CountDownLatch latch = new CountDownLatch(1);
        final AtomicReference<DialogListItem> picked = new AtomicReference<>();
        ItemsDialog.show(activity, title, items, null, (IntentCallback<DialogListItem>) item -> {
            picked.set(item);
            latch.countDown();
        });
        latch.await();
        if (picked.get() == null) return null;
        return toResult.call(objects.get(items.indexOf(picked.get())));
    }
}
