/*
 * Converts between a separator-delimited string and a String array by passing the separator to
 * Util's split and join helpers.
 */
package com.fenvolia.common.tasker.dynamic.editor;

import com.fenvolia.common.Util;

public class StringConverterStringArray extends StringConverter<String[]> {

	@Override
	public String[] convert(String obj, String separator) {
		return Util.splitArray(obj, separator);
	}

	@Override
	public String convert(String[] obj, String separator) {
		return Util.joinArray(obj, separator);
	}

}
