/*
 * Splits the span between two timestamps into seconds, minutes, hours, days, months and years, and
 * formats each as a string tagged with a TaskerVariable name. Each unit is computed lazily from
 * the next smaller one and cached, starting from the absolute millisecond difference, so the order
 * of start and end does not matter. The getXInY methods give the whole-unit remainder within the
 * next unit up. The string getters format with a DecimalFormat built from the requested decimal
 * count.
 */
package com.fenvolia.common;

import android.text.format.Time;

import com.fenvolia.common.tasker.TaskerVariable;
import com.fenvolia.common8.SdkVersion;

import java.math.RoundingMode;
import java.text.DecimalFormat;

public class AlarmTimeCalculator {
	/**
	 * -1 marks a unit not yet computed; the span is absolute, so a computed value is never
	 * negative.
	 */
	private double days = -1;
	private long differenceMillis;
	private double hours = -1;
	private double minutes = -1;
	private double months = -1;
	private long startMillis;
	private double seconds = -1;
	private long endMillis;
	private double years = -1;
	DecimalFormat formatter;

	/**
	 * The pattern is "#" for zero decimals and "#." plus one "#" per decimal otherwise, so 2 gives
	 * "#.##"; on SDK 9 and above extra digits are cut off instead of rounded, so 1.0499 days shows
	 * as "1.04".
	 */
	public AlarmTimeCalculator(long start, long end, int numberOfDecimalsDisplayed) {
		startMillis = start;
		this.endMillis = end;
		differenceMillis =  Math.abs(start - end);
		String formatterString = "#";
		if (numberOfDecimalsDisplayed != 0) formatterString += ".";
		for (int i = 0; i < numberOfDecimalsDisplayed; i++) {
			formatterString += "#";
		}
		formatter = new DecimalFormat(formatterString);
		if (SdkVersion.isSdkAtLeast(9)) {
			formatter.setRoundingMode(RoundingMode.DOWN);
		}
	}

	public AlarmTimeCalculator(Time start, Time end, int numberOfDecimalsDisplayed) {
		this(start.toMillis(false), end.toMillis(false), numberOfDecimalsDisplayed);
	}

	

	public double getDays() {
		if (days == -1) {
			days = getHours() / 24;
		}
		return days;
	}
	
	/**
	 * Uses 30-day months on whole days: 45 days gives 15, 29 gives 29.
	 */
	public double getDaysInMonth() {
		int days = (int) getDays();
		if (days < 30) return days;
		
		return days % 30;
	}

	public double getHours() {
		if (hours == -1) {
			hours = getMinutes() / 60.0;
		}
		return hours;
	}
	
	/**
	 * Hours are truncated before the modulo, so 25.9 hours gives 25 and then 1.
	 */
	public double getHoursInDay() {
		double hours = (int) getHours();
		if (hours < 24) return hours;
		
		return hours % 24;
	}

	public long getDifferenceMillis() {
		return differenceMillis;
	}

	public double getMinutes() {
		if (minutes == -1) {
			minutes = getSeconds() / 60.0;
		}
		return minutes;
	}
	
	public double getMinutesInHour() {
		double minutes = (int) getMinutes();
		if (minutes < 60) return minutes;
		
		return minutes % 60;
	}

	/**
	 * The "c" variables carry the remainder within the next unit up, not the running total.
	 */
	@TaskerVariable(Label = "Cumulative Days to next alarm", Name = "daysc")
	public String getDaysCumulativeString() {
		return formatter.format(getDaysInMonth());
	}

	@TaskerVariable(Label = "Days to next alarm", Name = "days")
	public String getDaysString() {
		return formatter.format(getDays());
	}
	
	@TaskerVariable(Label = "Cumulative Hours to next alarm", Name = "hoursc")
	public String getHoursCumulativeString() {
		return formatter.format(getHoursInDay());
	}

	@TaskerVariable(Label = "Hours to next alarm", Name = "hours")
	public String getHoursString() {
		return formatter.format(getHours());
	}

	@TaskerVariable(Label = "Miliseconds to next alarm", Name = "milis")
	public String getMillisString() {
		return Long.toString(getDifferenceMillis());
	}

	@TaskerVariable(Label = "Cumulative Minutes to next alarm", Name = "minutesc")
	public String getMinutesCumulativeString() {
		return formatter.format(getMinutesInHour());
	}

	@TaskerVariable(Label = "Minutes to next alarm", Name = "minutes")
	public String getMinutesString() {
		return formatter.format(getMinutes());
	}
	
	@TaskerVariable(Label = "Cumulative Months to next alarm", Name = "monthsc")
	public String getMonthsCumulativeString() {
		return formatter.format(getMonthsInYear());
	}
	
	@TaskerVariable(Label = "Months to next alarm", Name = "months")
	public String getMonthsString() {
		return formatter.format(getMonths());
	}

	@TaskerVariable(Label = "Cumulative Seconds to next alarm", Name = "secondsc")
	public String getSecondsCumulativeString() {
		return formatter.format(getSecondsInMinute());
	}

	@TaskerVariable(Label = "Seconds to next alarm", Name = "seconds")
	public String getSecondsString() {
		return formatter.format(getSeconds());
	}

	@TaskerVariable(Label = "Cumulative Years to next alarm", Name = "yearsc")
	public String getYearsCumulativeString() {
		// Unlike the other getters, this one truncates to a whole number and ignores the decimal
		// setting.
		return Integer.toString((int) getYears());
	}
	
	@TaskerVariable(Label = "Years to next alarm", Name = "years")
	public String getYearsString() {
		return formatter.format(getYears());
	}
	
	public double getMonths() {
		if (months == -1) {
			months = getYears() * 12;
		}
		return months;
	}
	
	/**
	 * Months come from years * 12, so 400 days gives about 13.14 months and a remainder of 1.
	 */
	public double getMonthsInYear() {
		int months = (int) getMonths();
		if (months < 12) return months;
		
		return months % 12;
	}

	/**
	 * Example: 90,061,000 ms gives 90,061 s, about 1,501.02 min, 25.02 h and 1.04 days; the
	 * in-unit getters then each return 1.
	 */
	public double getSeconds() {
		if (seconds == -1) {
			seconds = getDifferenceMillis() / 1000.0;
		}
		return seconds;
	}

	public double getSecondsInMinute() {
		double seconds = (int) getSeconds();
		if (seconds < 60) return seconds;
		
		return seconds % 60;
	}
	
	/**
	 * 365.2425 is the mean Gregorian year in days.
	 */
	public double getYears() {
		if (years == -1) {
			years = getDays() / (365.2425);
		}
		return years;
	}
	

}
