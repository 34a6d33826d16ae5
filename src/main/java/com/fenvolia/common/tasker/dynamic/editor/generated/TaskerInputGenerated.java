/*
 * Holds the settings of one input as plain fields, filled by chained setters that return this, and
 * answers the TaskerInput methods from them. Order, the file flags, file type, the app package,
 * app name and app-can-be-system flags, color and options come from those fields. Text, default
 * value and icon are kept as String and Bitmap and read through getters, while the matching int
 * interface methods return 0. Every other interface method returns a fixed constant.
 */
package com.fenvolia.common.tasker.dynamic.editor.generated;

import android.graphics.Bitmap;

import com.fenvolia.common.tasker.dynamic.TaskerInput;

import java.lang.annotation.Annotation;

public class TaskerInputGenerated implements TaskerInput {
    @Override
    public Class<? extends Annotation> annotationType() {
        // The interface is annotation-shaped, but this class is a plain object, so there is no
        // annotation type to report.
        return null;
    }

    @Override
    public String ObjectKey() {
        return null;
    }

    /**
     * Order and getOrder both read the same field, so setOrder changes what both return.
     */
    @Override
    public int Order() {
        return order;
    }

    public int getOrder() {
        return order;
    }

    public String getTile() {
        return tile;
    }

    /**
     * The int form stays 0 because the text is held as a String; callers needing it must use
     * getDescription.
     */
    @Override
    public int Description() {
        return 0;
    }

    public String getDescription() {
        return description;
    }

    @Override
    public int Hint() {
        return 0;
    }

    public String getHint() {
        return hint;
    }

    @Override
    public boolean IsFile() {
        return isFile();
    }

    @Override
    public boolean IsFileIpack() {
        return isFileIPack();
    }

    @Override
    public boolean IsFileMultiple() {
        return isFileMultiple();
    }

    /**
     * Fixed to true whatever the file fields hold; the same holds for IsFileURL below.
     */
    @Override
    public boolean IsFileLocal() {
        return true;
    }

    @Override
    public boolean IsFileURL() {
        return true;
    }

    @Override
    public String FileType() {
        return getFileType();
    }

    @Override
    public boolean IsAppPackage() {
        return getIsAppPackage();
    }

    public boolean getIsAppPackage() {
        return isAppPackage;
    }

    @Override
    public boolean IsAppName() {
        return getIsAppName();
    }

    public boolean getIsAppName() {
        return isAppName;
    }

    @Override
    public boolean AppCanBeSystem() {
        return getAppCanBeSystem();
    }

    public boolean getAppCanBeSystem() {
        return appCanBeSystem;
    }

    /**
     * The default is stored as a String and read through getDefaultValue, so this int form stays
     * 0.
     */
    @Override
    public int DefaultValue() {
        return 0;
    }

    /**
     * The picture is held as a Bitmap and read through getIcon; this int form stays 0.
     */
    @Override
    public int Icon() {
        return 0;
    }

    @Override
    public int Name() {
        return 0;
    }

    /**
     * These flags have no backing field or setter, so each stays false on every instance.
     */
    @Override
    public boolean HasColorTransparency() {
        return false;
    }

    @Override
    public boolean IsCategory() {
        return false;
    }

    @Override
    public boolean IsHidden() {
        return false;
    }

    @Override
    public boolean IsScreen() {
        return false;
    }

    @Override
    public boolean IsSeparator() {
        return false;
    }

    @Override
    public boolean IsSound() {
        return false;
    }

    @Override
    public boolean IsVibration() {
        return false;
    }

    @Override
    public String OnPrefChanged() {
        return null;
    }

    @Override
    public String OptionsBlurb() {
        return null;
    }

    @Override
    public String OptionsDynamic() {
        return null;
    }

    @Override
    public boolean IsOptionsMultiple() {
        return false;
    }

    @Override
    public String[] Options() {
        String[] options = getOptions();
        // With no options set, callers get a one-element array holding a fixed literal rather than
        // null; a set array, even an empty one, is returned as it is.
        return options==null?new String[]{"!)!$)=!\"/$)=/)!="}:options;
    }

    public String[] getOptions() {
        return options;
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    public String getFileType() {
        return fileType;
    }

    public boolean isFile() {
        return isFile;
    }

    public boolean isFileIPack() {
        return isFileIPack;
    }

    public boolean isFileMultiple() {
        return isFileMultiple;
    }

    public Bitmap getIcon() {
        return icon;
    }

    private int order;
    private String tile;
    private String description;
    private String hint;
    private boolean isFile;
    private boolean isFileIPack;
    private boolean isFileMultiple;
    private String fileType;
    private boolean isAppPackage;
    private boolean isAppName;
    private boolean appCanBeSystem;
    private String defaultValue;
    private Bitmap icon;
    private String[] options;

    public TaskerInputGenerated setOrder(int order) {
        this.order = order; return this;
    }

    public TaskerInputGenerated setTile(String tile) {
        this.tile = tile; return this;
    }

    public TaskerInputGenerated setDescription(String description) {
        this.description = description; return this;
    }

    public TaskerInputGenerated setHint(String hint) {
        this.hint = hint; return this;
    }

    public TaskerInputGenerated setFile(boolean file) {
        isFile = file; return this;
    }

    public TaskerInputGenerated setFileIPack(boolean fileIPack) {
        isFileIPack = fileIPack; return this;
    }

    public TaskerInputGenerated setFileMultiple(boolean fileMultiple) {
        isFileMultiple = fileMultiple; return this;
    }

    public TaskerInputGenerated setFileType(String fileType) {
        this.fileType = fileType; return this;
    }

    public TaskerInputGenerated setIsAppPackage(boolean appPackage) {
        isAppPackage = appPackage; return this;
    }

    public TaskerInputGenerated setIsAppName(boolean appName) {
        isAppName = appName;return this;
    }

    /**
     * Unlike the other setters this returns nothing, so it cannot sit in the middle of a setter
     * chain.
     */
    public void setAppCanBeSystem(boolean appCanBeSystem) {
        this.appCanBeSystem = appCanBeSystem;
    }

    public TaskerInputGenerated setDefaultValue(String defaultValue) {
        this.defaultValue = defaultValue;return this;
    }

    public TaskerInputGenerated setIcon(Bitmap icon) {
        this.icon = icon;return this;
    }

    public TaskerInputGenerated setOptions(String[] options) {
        this.options = options;return this;
    }

    public boolean isColor() {
        return isColor;
    }

    /**
     * Starts false until setColor is called, so IsColor reports false by default.
     */
    private boolean isColor;

    public TaskerInputGenerated setColor(boolean color) {
        isColor = color;return this;
    }

    @Override
    public boolean IsColor() {
        return isColor();
    }
}
