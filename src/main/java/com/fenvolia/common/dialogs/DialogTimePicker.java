/*
 * Shows a 24-hour time picker dialog on the main thread, seeded from a TimeResult or the current
 * time. pickTime wraps the dialog in a TimePickerTask, and the task's TimePickerStep shows the
 * picker from doOnStart. The step later sets a TimeResult when a time is chosen, or null when the
 * dialog is cancelled, and pickTime returns that value cast to TimeResult. The public
 * showTimePicker takes only a listener and attaches no cancel listener.
 */
package com.fenvolia.common.dialogs;

import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.TimePicker;

import com.fenvolia.common.BlockingTask;
import com.fenvolia.common.GetterTask;
import com.fenvolia.common.MainThreadPoster;
import com.fenvolia.common.ResultParams;
import com.fenvolia.common.Util;

import java.util.Calendar;

public class DialogTimePicker extends TimePickerDialog {

    public DialogTimePicker(Context context, OnTimeSetListener callBack,
                            int hourOfDay, int minute, boolean is24HourView) {
        super(context, callBack, hourOfDay, minute, is24HourView);
    }

    public static TimeResult pickTime(final Context context, final String title, final TimeResult result) {
        // The step holds the params, and the task holds the step. getNoExceptions yields whatever
        // the step passed to setResult.
        return (TimeResult) new TimePickerTask(new TimePickerTask.TimePickerStep(new TimePickerTask.TimePickerParams(context, title, result))).getNoExceptions();
    }

    public static void showTimePicker(final Context context, final String title, final OnTimeSetListener listener, final TimeResult result) {
        showTimePicker(context, title, listener, result, null);
    }

    /**
     * This private overload adds a cancel listener; passing null leaves cancellation unhandled.
     */
    private static void showTimePicker(final Context context, final String title, final OnTimeSetListener listener, final TimeResult result,
                                       final DialogInterface.OnCancelListener cancelListener) {
        new MainThreadPoster().post(new Runnable() {

            @Override
            public void run() {
                final Calendar c = Calendar.getInstance();
                int hour = c.get(Calendar.HOUR_OF_DAY);
                int minute = c.get(Calendar.MINUTE);
                if (result != null) {
                    hour = result.hour;
                    minute = result.minute;
                }
                DialogTimePicker d = new DialogTimePicker(context, new OnTimeSetListener() {

                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay,
                                          int minute) {
                        // The null is cast so that overload resolution picks the DialogTimePicker
                        // variant of Util.dismissDialog.
                        Util.dismissDialog((DialogTimePicker) null);
                        listener.onTimeSet(view, hourOfDay, minute);
                    }
                }, hour, minute, true);
                d.setTitle(title);
                // Cancellation is reported apart from onTimeSet, which lets TimePickerStep report
                // null when no time is chosen.
                d.setOnCancelListener(cancelListener);
                d.show();
            }
        });
    }

    public static class TimePickerTask extends GetterTask {

        public TimePickerTask(TimePickerStep callbackStep) {
            super(callbackStep);
        }

        /**
         * Bundles the context, the title and the seed time into the ResultParams object that
         * doOnStart later casts back.
         */
        public static class TimePickerParams extends ResultParams {
            public Context context;
            public String title;
            public TimeResult result;

            public TimePickerParams(Context context, String title, TimeResult result) {
                this.context = context;
                this.title = title;
                this.result = result;
            }
        }

        public static class TimePickerStep extends BlockingTask {

            public TimePickerStep(TimePickerParams params) {
                super(params);
            }

            protected boolean showPicker(final TimePickerParams params) {
                showTimePicker(params.context, params.title, new OnTimeSetListener() {

                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay,
                                          int minute) {
                        TimeResult result = new TimeResult(hourOfDay, minute);
                        // setResult is inherited from BlockingTask and receives the chosen hour
                        // and minute.
                        setResult(result);
                    }
                }, params.result, new DialogInterface.OnCancelListener() {

                    @Override
                    public void onCancel(DialogInterface dialog) {
                        // Null signals a cancel; DialogDateTimePicker then returns null for the
                        // whole date and time.
                        setResult(null);
                    }
                });
                // Returns true as soon as the dialog is posted, before any choice is made. The
                // answer arrives later through setResult.
                return true;
            }

            @Override
            protected boolean doOnStart(ResultParams paramsObject) {
                return showPicker((TimePickerParams) paramsObject);
            }

        }
    }

    public static class TimeResult {
        public int hour;
        public int minute;

        public TimeResult(int hour, int minute) {
            this.hour = hour;
            this.minute = minute;
        }

        /**
         * Defaults to the current hour (0 to 23) and minute.
         */
        public TimeResult() {
            final Calendar c = Calendar.getInstance();
            hour = c.get(Calendar.HOUR_OF_DAY);
            minute = c.get(Calendar.MINUTE);
        }

        @Override
        public String toString() {
            // Both fields are zero-padded, so hour 7 and minute 5 print as 07:05.
            return String.format("%02d", hour) + ":" + String.format("%02d", minute);
        }
    }
}
