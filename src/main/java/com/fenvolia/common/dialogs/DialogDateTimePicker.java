/*
 * Collects a date and then a time by running the blocking date and time pickers in order, and
 * packs both into a DateTimeResult. DateTimeResult converts to and from a Calendar, and to and
 * from JSON through the shared Gson instance from JsonProvider.
 */
package com.fenvolia.common.dialogs;

import android.content.Context;

import com.fenvolia.common.JsonProvider;
import com.fenvolia.common.dialogs.DialogDatePicker.DateResult;
import com.fenvolia.common.dialogs.DialogTimePicker.TimeResult;

import java.util.Calendar;

public abstract class DialogDateTimePicker {

    public static DateTimeResult pickDateTime(final Context context, final String title, DateTimeResult result) {
        // The previous result's date seeds the first dialog. If the date picker returns null, the
        // time picker is never shown and the whole pick returns null.
        DateResult dateResult = DialogDatePicker.pickDate(context, title, result != null ? result.dateResult : null);
        if (dateResult == null)
            return null;
        // Same rule for the time: a null time discards the date that was already picked.
        TimeResult timeResult = DialogTimePicker.pickTime(context, title, result != null ? result.timeResult : null);
        if (timeResult == null)
            return null;
        return new DateTimeResult(dateResult, timeResult);
    }

    public static class DateTimeResult {
        public DateResult dateResult;
        public TimeResult timeResult;

        public DateTimeResult() {
            this(null);
        }

        public DateTimeResult(Calendar calendar) {
            // A null calendar means now, so the no-argument constructor captures the current local
            // date and time to the minute.
            if (calendar == null)
                calendar = Calendar.getInstance();
            this.dateResult = new DateResult(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
            this.timeResult = new TimeResult(calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));
        }

        public DateTimeResult(DateResult dateResult, TimeResult timeResult) {
            this.dateResult = dateResult;
            this.timeResult = timeResult;
        }

        /**
         * Gson leaves a field null when the JSON lacks it, which makes getCalendar throw
         * NullPointerException on such a result.
         */
        public static DateTimeResult fromJson(String json) {
            return JsonProvider.getGson().fromJson(json, DateTimeResult.class);
        }

        public Calendar getCalendar() {
            // Starts from the current instant, so fields not set below keep their current values.
            // Seconds are zeroed but milliseconds are not.
            final Calendar c =Calendar.getInstance();
            c.set(Calendar.YEAR, this.dateResult.year);
            c.set(Calendar.MONTH, this.dateResult.monthOfYear);
            c.set(Calendar.DATE, this.dateResult.dayOfMonth);
            c.set(Calendar.HOUR_OF_DAY, this.timeResult.hour);
            c.set(Calendar.MINUTE, this.timeResult.minute);
            c.set(Calendar.SECOND, 0);
            return c;
        }

        public String toJson() {
            return JsonProvider.getGson().toJson(this);
        }

        @Override
        public String toString() {
            // Concatenating with an empty string makes a null part print as "null" instead of
            // throwing.
            return "" + dateResult + " " + timeResult;
        }
    }
}
