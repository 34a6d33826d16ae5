/*
 * Builds and shows an alert dialog with three buttons, each tied to an optional Runnable. The
 * public calls go through showDialogOnUiThread, which posts the work via MainThreadPoster. The
 * posted work calls buildDialog, which delegates to createDialog. createDialog wires the positive,
 * negative and neutral buttons and a cancel listener, then hands the builder to
 * Util.showAlertDialog. Any of the callbacks may be null, and a null callback makes its button do
 * nothing beyond the dialog's own handling.
 */
package com.fenvolia.common.dialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.fenvolia.common.MainThreadPoster;
import com.fenvolia.common.Util;

public abstract class Dialog3Choices {

    static AlertDialog buildDialog(Context context, String title, String message, String choiceOne, String choiceTwo, String choiceThree, Runnable runnableOne, Runnable runnableTwo, Runnable runnableThree, Runnable runnableDismiss) {
        return createDialog(context, title, message, choiceOne, choiceTwo, choiceThree, runnableOne, runnableTwo, runnableThree, runnableDismiss);
    }

    /**
     * No dismiss callback is passed here, so cancelling a dialog opened this way runs nothing.
     */
    public static void showDialog(Context context, String title, String message, String choiceOne, String choiceTwo, String choiceThree, Runnable runnableOne, Runnable runnableTwo, Runnable runnableThree) {
        showDialogOnUiThread(context, title, message, choiceOne, choiceTwo, choiceThree, runnableOne, runnableTwo, runnableThree, null);
    }

    /**
     * Returns before the dialog exists, and the AlertDialog that buildDialog returns inside the
     * posted runnable is dropped. Callers learn which choice was made only through the runnables.
     */
    public static void showDialogOnUiThread(final Context context, final String title, final String message, final String choiceOne, final String choiceTwo, final String choiceThree, final Runnable runnableOne, final Runnable runnableTwo, final Runnable runnableThree, final Runnable runnableDismiss) {
        new MainThreadPoster().post(new Runnable() {

            @Override
            public void run() {
                buildDialog(context, title, message, choiceOne, choiceTwo, choiceThree, runnableOne, runnableTwo, runnableThree, runnableDismiss);
            }
        });
    }

    private static AlertDialog createDialog(Context context, String title, String message, String choiceOne, String choiceTwo, String choiceThree, final Runnable runnableOne, final Runnable runnableTwo, final Runnable runnableThree, final Runnable runnableDismiss) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(message);
        // The mapping is choiceOne to the positive button, choiceTwo to the negative button and
        // choiceThree to the neutral button.
        builder.setPositiveButton(choiceOne, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (runnableOne != null)
                    runnableOne.run();
            }
        });
        builder.setNegativeButton(choiceTwo, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (runnableTwo != null)
                    runnableTwo.run();
            }
        });
        builder.setNeutralButton(choiceThree, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (runnableThree != null)
                    runnableThree.run();
            }
        });
        // Cancellation, such as the back key, is separate from button clicks, so runnableDismiss
        // runs here only when the dialog is left without choosing a button.
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (runnableDismiss != null) {
                    runnableDismiss.run();
                }
            }
        });
        // The same dismiss runnable is also handed to Util.showAlertDialog together with the
        // builder, and that call produces the returned dialog.
        return Util.showAlertDialog(builder, runnableDismiss);
    }

    public enum ThreeChoices {
        One, Two, Three
    }

}
