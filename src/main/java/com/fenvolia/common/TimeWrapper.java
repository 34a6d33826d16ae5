package com.fenvolia.common;

import android.text.format.Time;

/**
 * Wraps an android Time to tell how long is left from now until it.
 */
public class TimeWrapper {
    private final Time time;

    public TimeWrapper(Time time) {
        this.time = time;
    }

    public TimeToGo getTimeToGo() {
        return new TimeToGo(time.toMillis(false) - System.currentTimeMillis());
    }

    /**
     * The time left, split into parts (seconds 0-59, minutes 0-59, hours 0-23, days 0-29, months
     * 0-11, years; a month counted as 30 days and a year as 12 months) or as cumulative totals of
     * one unit. A time already past gives negative values.
     */
    public static class TimeToGo {
        private final long millis;

        public TimeToGo(long millis) {
            this.millis = millis;
        }

        public long getSecondsCumulative() {
            return millis / 1000;
        }

        public long getMinutesCumulative() {
            return getSecondsCumulative() / 60;
        }

        public long getHoursCumulative() {
            return getMinutesCumulative() / 60;
        }

        public long getDaysCumulative() {
            return getHoursCumulative() / 24;
        }

        public long getMonthsCumulative() {
            return getDaysCumulative() / 30;
        }

        public long getYearsCumulative() {
            return getMonthsCumulative() / 12;
        }

        public String getSecondsString() {
            return String.valueOf(getSecondsCumulative() % 60);
        }

        public String getSecondsCumulativeString() {
            return String.valueOf(getSecondsCumulative());
        }

        public String getMinutesString() {
            return String.valueOf(getMinutesCumulative() % 60);
        }

        public String getMinutesCumulativeString() {
            return String.valueOf(getMinutesCumulative());
        }

        public String getHoursString() {
            return String.valueOf(getHoursCumulative() % 24);
        }

        public String getHoursCumulativeString() {
            return String.valueOf(getHoursCumulative());
        }

        public String getDaysString() {
            return String.valueOf(getDaysCumulative() % 30);
        }

        public String getDaysCumulativeString() {
            return String.valueOf(getDaysCumulative());
        }

        public String getMonthsString() {
            return String.valueOf(getMonthsCumulative() % 12);
        }

        public String getMonthsCumulativeString() {
            return String.valueOf(getMonthsCumulative());
        }

        public String getYearsString() {
            return String.valueOf(getYearsCumulative());
        }

        public String getYearsCumulativeString() {
            return String.valueOf(getYearsCumulative());
        }
    }
}
