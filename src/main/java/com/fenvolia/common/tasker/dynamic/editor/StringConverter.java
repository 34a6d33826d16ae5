package com.fenvolia.common.tasker.dynamic.editor;

/**
 * Turns an input value into the text a preference or Tasker holds, and back. Lists use the
 * separator.
 */
public abstract class StringConverter<T> {
	public abstract T convert(String obj, String separator);

	public abstract String convert(T obj, String separator);
}
