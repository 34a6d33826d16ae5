/*
 * Converts between a stored string and a Boolean by delegating both directions to Util; the
 * separator argument is ignored.
 */
package com.fenvolia.common.tasker.dynamic.editor;

import com.fenvolia.common.Util;

public class StringConverterBoolean extends StringConverter<Boolean> {

	@Override
	public Boolean convert(String obj, String separator) {
		return Util.parseBoolean(obj, null);
	}

	@Override
	public String convert(Boolean obj, String separator) {
		return Util.booleanToString(obj);
	}

}
