/*
 * Presents a single-choice list dialog, built either from a String array or from
 * DialogSingleChoiceEntries whose display names fill the rows. A row click records selectedIndex;
 * with closeOnClick it delivers at once, otherwise an Ok button delivers. Delivery passes the
 * chosen string, or the entry's value, to stringCallback and the entry to entryCallback, then
 * dismisses. showWithTimeout wraps the entries form in a ChoiceTask that posts the dialog through
 * a MainThreadPoster and records the tapped ChoiceItem, or null on cancel, which the caller
 * receives from getNoExceptions. When the given context is not an Activity, an activity from
 * ActivityBlankRx hosts the dialog and is finished afterwards.
 */
package dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.fenvolia.common.CommonApplication;
import com.fenvolia.common.GetterTask;
import com.fenvolia.common.MainThreadPoster;
import com.fenvolia.common.ResultParams;
import com.fenvolia.common.BlockingTask;
import com.fenvolia.common.Util;
import com.fenvolia.common.UtilList;
import com.fenvolia.reactive.ActivityBlankRx;
import com.fenvolia.common.dialogs.DialogSingleChoiceEntries;

import com.fenvolia.common.callbacks.IntentCallback;
import com.fenvolia.common.callbacks.ResultCallback;
import com.fenvolia.common.callbacks.PreferenceValueSource;

public class SingleChoiceDialog implements DialogInterface.OnClickListener {
    private AlertDialog dialog;
    /**
     * When true, a row click delivers the result at once and no Ok button is added.
     */
    private boolean closeOnClick;
    private int selectedIndex;

    String[] items;
    AlertDialog.Builder builder;
    IntentCallback stringCallback;
    IntentCallback entryCallback;
    DialogSingleChoiceEntries entries;

    /**
     * selectedIndex holds the last clicked row, or the constructor's selection if nothing was
     * clicked. When it is -1 no row is chosen and Ok counts as a cancel. With entries, the string
     * callback gets the item's value rather than its displayed name.
     */
    private void deliverResult() {
        if (selectedIndex < 0) {
            // cancel() fires any cancel listener registered in showWithCallback, so cancelAction
            // runs just as on back press.
            if (dialog != null) dialog.cancel();
            return;
        }
        if (stringCallback != null) {
            if (entries == null) {
                // Example: with items {"A","B","C"}, a click on row 1 passes "B".
                stringCallback.run(items[selectedIndex]);
            } else {
                stringCallback.run(entries.get(selectedIndex).getValue());
            }
        }

        if (entryCallback != null)
            entryCallback.run(entries.get(selectedIndex));

        Util.dismissDialog(dialog);
    }

    public SingleChoiceDialog(Context context, String title, String[] items, int selected, boolean closeOnClick) {
        this.items = items;
        this.closeOnClick = closeOnClick;
        this.selectedIndex = selected;

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        // The dialog object itself is the row click listener; selected marks the preselected row,
        // and -1 marks none.
        builder.setSingleChoiceItems(items, selected, this);
        this.builder = builder;
    }

    private static int findCheckedIndex(DialogSingleChoiceEntries entries) {
        // The predicate matches entries whose isChecked is true; a null result maps to -1, meaning
        // no preselection.
        ChoiceItem checkedEntry = UtilList.findFirst(CommonApplication.getInstance(), entries, new ResultCallback<ChoiceItem, Boolean>() {
            @Override
            public Boolean call(ChoiceItem value) {
                return value.isChecked();
            }
        });
        if (checkedEntry == null) {
            return -1;
        }
        return entries.indexOf(checkedEntry);
    }

    // A selected index of -1 preselects the entry marked as checked
    public SingleChoiceDialog(Context context, String title, DialogSingleChoiceEntries entries, int selected, boolean closeOnClick) {
        // Names are mapped in entries order into an array sized entries.size(), so row i matches
        // entries.get(i). Example: names Low and High with High checked and selected -1 give
        // preselected row 1.
        this(context, title, PreferenceValueSource.map(entries, new PreferenceValueSource.Mapper<ChoiceItem, String>() {
            @Override
            public String run(ChoiceItem value) {
                return value.getName();
            }
        }).toArray(new String[entries.size()]), -1 == selected ? findCheckedIndex(entries) : selected, closeOnClick);
        // Assigned after the delegated constructor, so deliverResult passes values instead of
        // names from here on.
        this.entries = entries;
    }

    static void notifyResult(SingleChoiceDialog dialog) {
        dialog.deliverResult();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // For list clicks, which is the row index.
        selectedIndex = which;
        if (closeOnClick) {
            deliverResult();
        }
    }

    public static ChoiceItem show(final Context context, final String title, final DialogSingleChoiceEntries entries) {
        return showWithTimeout(context, title, entries, 15000);
    }

    public static ChoiceItem showWithTimeout(final Context context, final String title, final DialogSingleChoiceEntries entries, final Integer timeoutMilliseconds) {
        final boolean isActivity = Activity.class.isAssignableFrom(context.getClass());
        Context contextToUse = context;
        // Dialogs need an activity, so a blank one is started when none was given
        if (!isActivity) {
            contextToUse = ActivityBlankRx.launch().blockingGet();
        }
        ChoiceTask.ChoiceParams choiceParams = new ChoiceTask.ChoiceParams(contextToUse, title, entries);
        // The timeout travels with the params into the task.
        choiceParams.setTimeOutMillis(timeoutMilliseconds);
        ChoiceItem choiceItem = (ChoiceItem) new ChoiceTask(new ChoiceTask.ChoiceTaskStart(choiceParams)).getNoExceptions();
        // The helper activity is finished only after the result is back, since the dialog needs it
        // while open.
        if (!isActivity) {
            Activity activity = (Activity) contextToUse;
            activity.finish();
        }
        return choiceItem;
    }

    public void showWithCallback(final IntentCallback stringCallback, final Runnable cancelAction) {
        this.stringCallback = stringCallback;

        if (!closeOnClick) {
            // Without closeOnClick a row click only records the index, so Ok is the step that
            // delivers it.
            builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    SingleChoiceDialog.notifyResult(SingleChoiceDialog.this);
                }
            });
        }

        if (cancelAction != null) {
            builder.setNegativeButton("Cancel", new AlertDialog.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    cancelAction.run();
                }
            });
        }

        try {
            dialog = builder.show();
            // Allows back press to cancel the dialog, which runs cancelAction when one is given.
            dialog.setCancelable(true);

            if (cancelAction != null) {
                dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        cancelAction.run();
                    }
                });
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    public void showWithEntryCallback (final IntentCallback entryCallback, final Runnable cancelAction){
        this.entryCallback = entryCallback;
        // No string callback is kept, so only entryCallback receives the choice; deliverResult
        // reads it from entries.
        showWithCallback(null, cancelAction);
    }

    private static class ChoiceTask extends GetterTask {
        public ChoiceTask(ChoiceTaskStart start) {
            super(start);
        }

        public static class ChoiceTaskStart extends BlockingTask {
            public ChoiceTaskStart(ChoiceParams param) {
                super(param);
            }

            @Override
            protected boolean doOnStart(ResultParams param) {
                return runChoice((ChoiceParams) param);
            }

            protected boolean runChoice(final ChoiceParams params) {

                new MainThreadPoster().post(new Runnable() {
                    @Override
                    public void run() {
                        // With selected 0 the checked-entry lookup is skipped and row 0 is
                        // preselected; closeOnClick adds no Ok button, so the first tap records
                        // its entry.
                        new SingleChoiceDialog(params.context, ChoiceParams.getTitle(params), ChoiceParams.getEntries(params), 0, true).showWithEntryCallback(new IntentCallback<ChoiceItem>() {
                            @Override
                            public void run(ChoiceItem value) {
                                setResult( value);
                            }
                        }, new Runnable() {
                            @Override
                            public void run() {
                                // Cancel or back press records null, which showWithTimeout
                                // returns.
                                setResult((ChoiceItem) null);
                            }
                        });
                    }
                });

                // Returns true right after posting, before any row is tapped.
                return true;
            }
        }

        static public class ChoiceParams extends ResultParams {
            private String title;
            private DialogSingleChoiceEntries entries;
            public Context context;

            public ChoiceParams(Context context, String title, DialogSingleChoiceEntries entries) {
                this.context = context;
                this.title = title;
                this.entries = entries;
            }

            static DialogSingleChoiceEntries getEntries(ChoiceParams params) {
                return params.entries;
            }

            static String getTitle(ChoiceParams params) {
                return params.title;
            }
        }
    }
}
