package com.fenvolia.common.tasker;

import android.content.Context;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Calendar;

/**
 * One Tasker variable: its name (with the plug-in's prefix), label and HTML description, and,
 * when it comes from a @TaskerVariable getter, the getter that reads its value. getName() ends in
 * "()" for arrays, as Tasker writes them and as the fields-to-get selection stores them;
 * getOriginalName() is the plain name.
 */
public class TaskerVariableClass {
    private final String originalName;
    private final String label;
    private final String htmlLabel;
    private boolean multiple;
    private boolean json;
    private int minApi = 1;
    private int maxApi = Integer.MAX_VALUE;
    private Method method;
    private Object custom;

    public TaskerVariableClass(String name) {
        this(name, name);
    }

    public TaskerVariableClass(String name, String label) {
        this(name, label, null);
    }

    public TaskerVariableClass(String name, String label, String htmlLabel) {
        this.originalName = name;
        this.label = label;
        this.htmlLabel = htmlLabel;
    }

    /**
     * From a @TaskerVariable getter. custom is handed to getters that take one argument.
     */
    public TaskerVariableClass(Context context, TaskerVariable taskerVariable, String prefix, Method method, Object custom) {
        this((prefix == null ? "" : prefix) + taskerVariable.Name(), taskerVariable.Label(), taskerVariable.HtmlLabel());
        this.multiple = taskerVariable.Multiple();
        this.json = taskerVariable.Json();
        this.minApi = taskerVariable.MinApi();
        this.maxApi = taskerVariable.MaxApi();
        this.method = method;
        this.custom = custom;
    }

    public String getName() {
        return multiple ? originalName + "()" : originalName;
    }

    public String getOriginalName() {
        return originalName;
    }

    public String getLabel() {
        return label;
    }

    public boolean isMultiple() {
        return multiple;
    }

    public TaskerVariableClass setMultiple(boolean multiple) {
        this.multiple = multiple;
        return this;
    }

    public boolean isCalendar() {
        return method != null && Calendar.class.isAssignableFrom(method.getReturnType());
    }

    public boolean isJson() {
        return json;
    }

    public int getMinApi() {
        return minApi;
    }

    public int getMaxApi() {
        return maxApi;
    }

    /**
     * Calls the getter on o. Throws IllegalArgumentException when the value can't be read (no
     * getter, o of another class, or the getter failed); callers skip such variables.
     */
    private Object invoke(Object o) {
        if (method == null)
            throw new IllegalArgumentException("No getter for variable " + originalName);
        try {
            if (method.getParameterTypes().length == 1)
                return method.invoke(o, custom);
            return method.invoke(o);
        } catch (IllegalAccessException | InvocationTargetException e) {
            throw new IllegalArgumentException("Can't read variable " + originalName, e);
        }
    }

    public String getValue(Object o) {
        Object value = invoke(o);
        return value == null ? null : value.toString();
    }

    public String[] getValueArray(Object o) {
        return (String[]) invoke(o);
    }

    public Calendar getValueCalendar(Object o) {
        return (Calendar) invoke(o);
    }

    /**
     * The entry for Tasker's relevant-variable list: "%name", then the label and the HTML
     * description on their own lines when present, e.g. "%awresponse\nResponse\nResult text".
     */
    @Override
    public String toString() {
        StringBuilder entry = new StringBuilder("%").append(getName());
        boolean hasLabel = label != null && label.length() > 0;
        boolean hasHtml = htmlLabel != null && htmlLabel.length() > 0;
        if (hasLabel || hasHtml)
            entry.append("\n").append(hasLabel ? label : originalName);
        if (hasHtml)
            entry.append("\n").append(htmlLabel);
        return entry.toString();
    }
}
