package com.fenvolia.common.tasker.dynamic;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * An annotation used to define input parameters for dynamic plugins. 
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface TaskerInput {
	/** 
	 * This static final int can be checked against value return from the methods if you want to check if they were set or not.
	 * If the value retuned is equal to NULL_VALUE_TASKER_INPUT_INT it means that this input value was never set. 
	 */
	public static final int NULL_VALUE_TASKER_INPUT_INT=141412421;
	/** 
	 * This static final string can be checked against value return from the methods if you want to check if they were set or not.
	 * If the value retuned is equal to NULL_VALUE_TASKER_INPUT it means that this input value was never set. 
	 */
	public static final String NULL_VALUE_TASKER_INPUT="!)!$)=!\"/$)=/)!=";
	/**
	 * FileType patterns are MIME types, where "*" matches any subtype. FILE_TYPE_ANY is the
	 * FileType default. Int members left unset hold NULL_VALUE_TASKER_INPUT_INT, and editors test
	 * them with TaskerDynamicInput.isNotNull before using them as resource ids. A real resource id
	 * equal to that number would therefore be treated as unset.
	 */
	public static final String FILE_TYPE_ANY="*/*";
	public static final String FILE_TYPE_IMAGE="image/*";
	public static final String FILE_TYPE_HTML="text/html";
	public static final String FILE_TYPE_SOUND="audio/*";
	/**
	 * The order of the input in the configuration screen.
	 */
	int Order();
	/**
	 * The string resource used as the label for the input.
	 */
	int Name();
	/**
	 * The string resource used as the description for the input.
	 */
	int Description();
	/**
	 * The string resource used as the hint for the input if it's an input with text.
	 */
	int Hint() default NULL_VALUE_TASKER_INPUT_INT;
	/**
	 * The icon for the input.
	 */
	int Icon() default NULL_VALUE_TASKER_INPUT_INT;
	/**
	 * The string resource used as the default value of the input.
	 */
	int DefaultValue() default NULL_VALUE_TASKER_INPUT_INT;
	/**
	 * Set isFile to true to show a file picker for this input.
	 */
	boolean IsFile() default false;
	/**
	 * Set isFileURL to false if you don't want to get a URL to this file.
	 * It only makes sense to use this if the previous IsFile is set to true.
	 */
	boolean IsFileURL() default true;
	/**
	 * Set isFileIpack to true if the file for this input comes from an IPack.
	 * It only makes sense to use this if the previous IsFile is set to true.
	 */
	boolean IsFileIpack() default false;
	/**
	 * Set isFileLocal to false if you don't want to get a local file for this input.
	 * It only makes sense to use this if the previous IsFile is set to true.
	 */
	boolean IsFileLocal() default true;
	/**
	 * Set isFileMultiple to true if you want to pick more than one file for this input.
	 * It only makes sense to use this if the previous IsFile is set to true.
	 */
	boolean IsFileMultiple() default false;
	/**
	 * Set FileType if you want to restrict what types of files you want this input to return from the picker.
	 * It only makes sense to use this if the previous IsFile is set to true.
	 */
	String FileType() default FILE_TYPE_ANY;
	/**
	 * Set isColor to true to use a color picker for this input.
	 */
	boolean IsColor() default false;
	/**
	 * Set HasColorTransparency to true if you want support for transparent colors in the color picker.
	 */
	boolean HasColorTransparency() default false;
	/**
	 * Set IsVibration to true to use a vibration picker for this input.
	 */
	boolean IsVibration() default false;
	/**
	 * Set IsAppPackage to true to use a package chooser for this input.
	 */
	boolean IsAppPackage() default false;
	/**
	 * Set IsAppName to true to use an app chooser for this input where users see the app name instead of the package.
	 */
	boolean IsAppName() default false;
	/**
	 * Set AppCanBeSystem to true if you want to allow users to pick system apps.
	 */
	boolean AppCanBeSystem() default false;
	/**
	 * Set IsSound to true to show a sound picker for this input.
	 */
	boolean IsSound() default false;
	/**
	 * Set IsCategory to true if this input isn't really an input but a title for other inputs.
	 */
	boolean IsCategory() default false;
	/**
	 * Set IsSeparator to true if this input isn't really an input but creates a separator for other inputs.
	 */
	boolean IsSeparator() default false;
	/**
	 * Set IsScreen to true if this input opens a screen of its own.
	 */
	boolean IsScreen() default false;
	/**
	 * Set OnPrefChanged to any method name you want to execute when this input is changed.
	 */
	String OnPrefChanged() default NULL_VALUE_TASKER_INPUT;
	/**
	 * Name of the method that returns the options to show in a drop down if this is a drop down option.
	 */
	String OptionsDynamic() default NULL_VALUE_TASKER_INPUT;
	/**
	 * Set this to any string array you want to show in a drop down if this is a drop down option.
	 */
	String[] Options() default NULL_VALUE_TASKER_INPUT;	
	/**
	 * Left unset, this holds NULL_VALUE_TASKER_INPUT like the other string members, so check it
	 * against that constant rather than against null.
	 */
	String OptionsBlurb() default NULL_VALUE_TASKER_INPUT;	
	/**
	 * If you're using the Options/OptionsDynamic fields to show a drop down
	 * and you'd like users to be able to select more than one item, set IsOptionsMultiple to true.
	 */
	boolean IsOptionsMultiple() default false;      
	/**
	 * The object used to group properties together with.
	 */
	String ObjectKey() default NULL_VALUE_TASKER_INPUT;  
	/**
	 * Set IsHidden to true to leave this input out of the configuration screen.
	 */
	boolean IsHidden() default false;
}
