/*
 * Shows and hides an indeterminate ProgressDialog by posting both steps to a MainThreadPoster
 * owned by the instance, so the create methods and hide return right after posting. The shown
 * dialog is kept in a field that hide later dismisses, then an optional action runs.
 */
package dialogs;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;
import android.view.WindowManager;

import com.fenvolia.common.CommonApplication;
import com.fenvolia.common.MainThreadPoster;
import com.fenvolia.common.ResourceIds;
import com.fenvolia.common.Util;

public class ProgressDialogTask {

    private ProgressDialog dialog;
    private MainThreadPoster worker;
    private boolean cancelable;

    public ProgressDialogTask() {
        worker = new MainThreadPoster();
    }

    /**
     * onHide runs even when showing failed and dialog is still null; how a null dialog is handled
     * is left to Util.dismissDialog.
     */
    private void hideAndRun(Runnable onHide) {
        Util.dismissDialog(dialog);
        if (onHide != null) onHide.run();
    }

    private void showNow(Context context, String title, String message) {
        try {
            // The true argument makes the progress indeterminate; cancelable is read here, when
            // the posted step runs.
            dialog = ProgressDialog.show(context, title, message, true, cancelable);
        } catch (WindowManager.BadTokenException e) {
            Log.v("Dialog", e.toString());
        }
    }

    public static ProgressDialogTask create(final Context context, final String title, final String message) {
        return createCancelable(context, title, message, false);
    }

    public static ProgressDialogTask createCancelable(final Context context, final String title, final String message, boolean cancelable) {
        ProgressDialogTask task = new ProgressDialogTask();
        task.setCancelable(cancelable);
        // cancelable is set before the show is posted, so the dialog picks it up.
        return task.showOnUiThread(context, title, message);
    }

    private ProgressDialogTask showOnUiThread(final Context context, final String title, final String message) {
        final ProgressDialogTask task = this;
        worker.post(new Runnable() {
            @Override
            public void run() {
                task.showNow(context, title, message);
            }
        });
        return this;
    }

    public static ProgressDialogTask createForActivity(final Activity activity, final String message) {
        return createCancelable(activity, activity.getString(ResourceIds.progressDialogTitle), message, false);
    }

    public static ProgressDialogTask createForActivityCancelable(final Activity activity, final String message, boolean cancelable) {
        return createCancelable(activity, activity.getString(ResourceIds.progressDialogTitle), message, cancelable);
    }

    public static ProgressDialogTask createWithDefaultTitle(final Context context, final String message) {
        // The title comes from the application instance rather than the given context, unlike the
        // activity variants.
        return create(context, CommonApplication.getInstance().getString(ResourceIds.progressDialogTitle), message);
    }

    public void hide() {
        hideThen(null);
    }

    public void hideThen(final Runnable onHide) {
        final ProgressDialogTask task = this;
        // Dismissal is posted through the same worker as the show.
        worker.post(new Runnable() {
            @Override
            public void run() {
                task.hideAndRun(onHide);
            }
        });
    }

    public void setCancelable(boolean cancelable){
        this.cancelable = cancelable;
    }
}
