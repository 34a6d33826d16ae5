/*
 * Converts dp and sp to pixels, and sizes a ListView to fit its rows up to a height limit.
 */
package com.fenvolia.common;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ListView;

public abstract class ViewUtils {
	public static Integer dpToPx(Context context, Integer dp) {
		// Null in gives null out; the float result is truncated, so 10 dp at density 2.625 gives
		// 26 px.
		if (dp == null) return null;

		Resources r = context.getResources();
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics());
	}
	/**
	 * Assumes every row matches the first row's measured height. For example, 5 rows of 100 px
	 * with 2 px dividers and a height of 600 give 500, under the cap, so the list gets 500 + 4 × 2
	 * = 508 px; with a height of 450 it gets 450.
	 */
	public static void setListViewHeight(ListView listView, int height) {
		Adapter listAdapter = listView.getAdapter();
		if (listAdapter == null) return;
		int desiredWidth = View.MeasureSpec.makeMeasureSpec(Resources.getSystem().getDisplayMetrics().widthPixels, View.MeasureSpec.AT_MOST);
		int totalHeight = 0;
		// An empty adapter leaves the total at 0, and with no dividers added the height becomes 0.
		if (listAdapter.getCount() != 0) {
			View listItem = listAdapter.getView(0, null, listView);
			listItem.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);
			int count = listAdapter.getCount();
			totalHeight = listItem.getMeasuredHeight() * count;
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		if (totalHeight > height) {
			params.height = height;
		} else {
			params.height = totalHeight + (listView.getDividerHeight() * Math.max(0, listAdapter.getCount() - 1));
		}
		listView.setLayoutParams(params);
		listView.requestLayout();
	}

	public static float spToPx(Context context, float sp) {
		// scaledDensity includes the user's font size setting; the result is not rounded.
		final float scale = context.getResources().getDisplayMetrics().scaledDensity;
		return sp * scale;
	}
	
	
}
