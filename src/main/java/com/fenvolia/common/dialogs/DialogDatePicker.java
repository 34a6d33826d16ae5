/*
 * Shows a date picker dialog on the main thread. It works either with a caller's listener
 * (showDatePicker) or by handing the dialog to GetterTask (pickDate) and returning the DateResult
 * that reaches the task's result setter. showDatePicker seeds the dialog from a DateResult or from
 * today's date. DateResult holds the year, a zero-based month as Calendar uses it, and the day,
 * and prints them as year-month-day.
 */
package com.fenvolia.common.dialogs;

import android.app.DatePickerDialog;
import android.content.Context;
import android.widget.DatePicker;

import com.fenvolia.common.GetterTask;
import com.fenvolia.common.MainThreadPoster;
import com.fenvolia.common.Util;

import com.fenvolia.common.callbacks.Action;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class DialogDatePicker extends DatePickerDialog {

    public DialogDatePicker(Context context, OnDateSetListener callBack, int year, int monthOfYear, int dayOfMonth) {
        super(context, callBack, year, monthOfYear, dayOfMonth);
    }

    public static DateResult pickDate(final Context context, final String title, final DateResult result) {
        // The anonymous Action shows the picker and passes each chosen date to result2. The value
        // that getNoExceptionsStatic returns is cast to DateResult; callers such as
        // DialogDateTimePicker treat null as no date.
        return (DateResult) GetterTask.getNoExceptionsStatic(1000 * 60, new Action<GetterTask.Callback.ResultSetter>() {

            @Override
            public void run(final GetterTask.Callback.ResultSetter result2) {
                showDatePicker(context, title, new OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker datePicker, int year,
                                          int monthOfYear, int dayOfMonth) {
                        DateResult dateResult = new DateResult(year, monthOfYear, dayOfMonth);
                        result2.setResult(dateResult);
                    }
                }, result);
            }
        });
    }

    public static void showDatePicker(final Context context, final String title, final OnDateSetListener listener, final DateResult result) {
        new MainThreadPoster().post(new Runnable() {

            @Override
            public void run() {
                final Calendar c = Calendar.getInstance();
                int year = c.get(Calendar.YEAR);
                int monthOfYear = c.get(Calendar.MONTH);
                int dayOfMonth = c.get(Calendar.DAY_OF_MONTH);
                // A non-null result replaces today's values, so the caller's earlier choice is
                // preselected.
                if (result != null) {
                    year = result.year;
                    monthOfYear = result.monthOfYear;
                    dayOfMonth = result.dayOfMonth;
                }
                DialogDatePicker d = new DialogDatePicker(context, new OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {
                        // The null is cast so that overload resolution picks the DialogDatePicker
                        // variant of Util.dismissDialog.
                        Util.dismissDialog((DialogDatePicker) null);
                        listener.onDateSet(view, year, monthOfYear, dayOfMonth);
                    }
                }, year, monthOfYear, dayOfMonth);
                d.setTitle(title);
                d.show();
            }
        });
    }

    /**
     * monthOfYear is zero-based like Calendar.MONTH, which is why toString adds one.
     */
    public static class DateResult {
        public int year;
        public int monthOfYear;
        public int dayOfMonth;

        public DateResult(int year, int monthOfYear, int dayOfMonth) {
            this.year = year;
            this.monthOfYear = monthOfYear;
            this.dayOfMonth = dayOfMonth;
        }

        public DateResult() {
            // Uses the default time zone and locale of the GregorianCalendar to default to today.
            final Calendar c = new GregorianCalendar();
            year = c.get(Calendar.YEAR);
            monthOfYear = c.get(Calendar.MONTH);
            dayOfMonth = c.get(Calendar.DAY_OF_MONTH);
        }

        @Override
        public String toString() {
            // Month and day are zero-padded but the year is not. For example, year 5, monthOfYear
            // 0 and day 7 print as 5-01-07.
            return year + "-" + String.format("%02d", (monthOfYear + 1)) + "-" + String.format("%02d", dayOfMonth);
        }
    }
}
