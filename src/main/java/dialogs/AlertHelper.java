/*
 * Shows Ok/Cancel alert dialogs, either wired to caller actions or, through confirm, turned into a
 * Boolean result. The callback forms configure an AlertDialog.Builder so that Ok runs one action
 * and both the Cancel button and back-cancel run another, then show it. showSafe logs and swallows
 * the window-token error raised when the owning window is gone. confirm hands the same builder to
 * an AlertTask, whose start step posts the dialog through a MainThreadPoster and records true for
 * Ok, or false for Cancel, back-cancel or a null return from DialogRunner.showSafe; the caller
 * gets that value from getNoExceptions.
 */
package dialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.WindowManager;

import com.fenvolia.common.BlockingTask;
import com.fenvolia.common.GetterTask;
import com.fenvolia.common.MainThreadPoster;
import com.fenvolia.common.ResultParams;

import com.fenvolia.common.callbacks.IntentCallback;

public abstract class AlertHelper {
    /**
     * Returns whatever the AlertTask's getNoExceptions call yields, cast to Boolean; runAlert
     * below records true only when Ok is pressed.
     */
    static public Boolean confirm (final Context context, final String title, final String message){
        return (Boolean) new AlertTask(new AlertTask.AlertTaskStart(new AlertTask.AlertParams(context, title, message))).getNoExceptions();
    }

    static public void showConfirm (Context context, String title, String message, final IntentCallback okCallback, final IntentCallback cancelCallback){
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton("Ok", new AlertDialog.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The dialog itself is handed to the callback, so the callback can act on it.
                okCallback.run(dialog);
            }
        });

        builder.setNegativeButton("Cancel", new AlertDialog.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (cancelCallback != null)
                    cancelCallback.run(dialog);
            }
        });

        // Button clicks dismiss rather than cancel the dialog, so this listener covers back press
        // or an outside touch, and cancelCallback runs once per closing.
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (cancelCallback != null)
                    cancelCallback.run(dialog);
            }
        });

        builder.show();
    }

    static public void show (Context context, String title, String message, Runnable okAction){
        // No cancel action is passed, so Cancel and back-cancel just close the dialog.
        showSafe(context, title, message, okAction, null);
    }

    static public void showSafe (Context context, String title, String message, Runnable okAction, Runnable cancelAction){
        AlertDialog.Builder builder = buildAlert(context, title, message, okAction, cancelAction);
        // BadTokenException is raised when the context's window is no longer valid; it is logged
        // at verbose level and the dialog is simply not shown.
        try{
            builder.show();
        } catch (WindowManager.BadTokenException ex) {
            //Well too bad. Sorry you can't see this message.
            Log.v("AUTODIALOG", "Exception showing. Window already closed?");
        }
    }

    /**
     * Package-private so AlertTask can reuse the same wiring with result-setting actions; it only
     * configures the builder and leaves showing to the caller.
     */
    static AlertDialog.Builder buildAlert(Context context, String title, String message, final Runnable okAction, final Runnable cancelAction){
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton("Ok", new AlertDialog.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                okAction.run();
            }
        });

        builder.setNegativeButton("Cancel", new AlertDialog.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (cancelAction != null)
                    cancelAction.run();
            }
        });

        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (cancelAction != null)
                    cancelAction.run();
            }
        });

        return builder;
    }

    static private class AlertTask extends GetterTask {
        public AlertTask(AlertTaskStart start) {
            super(start);
        }

        public static class AlertTaskStart extends BlockingTask{
            public AlertTaskStart(AlertParams param) {
                super(param);
            }

            @Override
            protected boolean doOnStart(ResultParams param) {
                return runAlert((AlertParams) param);
            }

            /**
             * The dialog is built and shown inside the posted runnable, so this method returns
             * true right after posting, before any button is pressed.
             */
            protected boolean runAlert(final AlertParams params) {

                new MainThreadPoster().post(new Runnable() {
                    public void run() {
                        // A null return from DialogRunner.showSafe is answered with false, the
                        // same result as Cancel.
                        if (DialogRunner.showSafe(AlertHelper.buildAlert(params.context, AlertParams.getTitle(params), AlertParams.getMessage(params), new Runnable() {
                            @Override
                            public void run() {
                                setResult(true);
                            }
                        }, new Runnable() {
                            @Override
                            public void run() {
                                setResult(false);
                            }
                        })) == null)
                            setResult(false);
                    }
                });

                return true;
            }
        }

        /**
         * Carries the context, title and message from confirm into runAlert; title and message are
         * read only through the static getters.
         */
        static public class AlertParams extends ResultParams{
            private String title;
            private String message;
            public Context context;

            public AlertParams(Context context, String title, String message) {
                this.context = context;
                this.title = title;
                this.message = message;
            }

            static String getMessage(AlertParams params) {
                return params.message;
            }

            static String getTitle(AlertParams params) {
                return params.title;
            }
        }
    }
}
