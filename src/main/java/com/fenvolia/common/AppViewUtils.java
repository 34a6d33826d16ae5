/*
 * Converts dp to pixels with the application instance from CommonApplication, which must already
 * be set.
 */
package com.fenvolia.common;

public abstract class AppViewUtils {
	public static final Integer dpToPx(int dp)
	{
		return ViewUtils.dpToPx(CommonApplication.getInstance(), dp);
	}

}
