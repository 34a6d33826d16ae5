package com.fenvolia.common.tasker;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.fenvolia.common.PrefsUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

/**
 * Tasker helpers: variable names, the "=:=" message format, the last message per plugin and
 * Tasker global variables.
 */
public class Util {
    public static final String COMMAND_SEPARATOR = "=:=";
    private static final String LAST_PLUGIN_MESSAGE = "lastpluginmessage_";
    private static final String LAST_PLUGIN_MESSAGE_TIME = "lastpluginmessagetime_";

    /**
     * Stores the last message of the plugin whose config activity is configActivity, with the
     * time it came.
     */
    public static void setLastPluginMessage(Context context, String message, Class<?> configActivity) {
        String name = configActivity == null ? "" : configActivity.getName();
        PrefsUtil.putString(context, LAST_PLUGIN_MESSAGE + name, message);
        PrefsUtil.putLong(context, LAST_PLUGIN_MESSAGE_TIME + name, System.currentTimeMillis());
    }

    /**
     * The last message stored by setLastPluginMessage for the config activity, or null.
     */
    public static String getLastPluginMessage(Context context, Class<?> configActivity) {
        return PrefsUtil.getString2(context, LAST_PLUGIN_MESSAGE + (configActivity == null ? "" : configActivity.getName()));
    }

    /**
     * When that last message was stored (System.currentTimeMillis()), or 0.
     */
    public static long getLastPluginMessageTime(Context context, Class<?> configActivity) {
        return PrefsUtil.getLong2(context, LAST_PLUGIN_MESSAGE_TIME + (configActivity == null ? "" : configActivity.getName()), 0L);
    }

    /**
     * Splits a message in the "=:=" format: the text left of the first "=:=" holds the
     * parameters (separated by spaces), each part right of it is a command. For example
     * "a b=:=open=:=now" gives parameters [a, b] and commands [open, now]. The message is the
     * whole text. Null gives null.
     */
    public static MessageAndCommand getMessageAndCommand(String text) {
        if (text == null) return null;
        MessageAndCommand messageAndCommand = new MessageAndCommand();
        messageAndCommand.setMessage(text);
        String[] parts = text.split(java.util.regex.Pattern.quote(COMMAND_SEPARATOR), -1);
        for (String param : parts[0].trim().split("\\s+")) {
            if (param.length() > 0) messageAndCommand.addCommandParam(param);
        }
        for (int i = 1; i < parts.length; i++) {
            messageAndCommand.addCommand(parts[i]);
        }
        return messageAndCommand;
    }

    /**
     * Makes a name usable as a Tasker local variable: no "%", lower case, only letters, digits
     * and "_" (others become "_"), starting with a letter and at least two characters long, plus a
     * trailing "()" when the name has one (an array). For
     * example "User.Name" gives "user_name" and "1st" gives "v1st". Null stays null.
     */
    public static String getVariableCompatibleName(String name) {
        if (name == null) return null;
        String result = name.trim();
        while (result.startsWith("%")) result = result.substring(1);
        // A trailing "()" marks an array variable (as in Tasker's %name()) and is kept.
        boolean isArray = result.endsWith("()");
        if (isArray) result = result.substring(0, result.length() - 2);
        result = result.toLowerCase(Locale.US).replaceAll("[^a-z0-9_]", "_");
        if (result.length() == 0 || !Character.isLetter(result.charAt(0))) result = "v" + result;
        if (result.length() < 2) result = result + "_";
        return isArray ? result + "()" : result;
    }

    /**
     * A comma-separated list of names, each made variable-compatible; empty entries are skipped.
     */
    public static ArrayList<String> getVariableCompatibleNames(String names) {
        ArrayList<String> result = new ArrayList<>();
        if (names == null) return result;
        for (String name : names.split(",")) {
            if (name.trim().length() == 0) continue;
            result.add(getVariableCompatibleName(name));
        }
        return result;
    }

    /**
     * Sets Tasker global variables by asking Tasker to run a one-off task of "Variable Set"
     * actions (Tasker's external task intent; Tasker must allow external access). A name without
     * a capital letter is made global by capitalising its first letter.
     */
    public static void updateGlobalVars(Context context, HashMap<String, String> varsAndValues) {
        if (varsAndValues == null || varsAndValues.isEmpty()) return;
        Intent intent = new Intent("net.dinglisch.android.tasker.ACTION_TASK");
        intent.setData(Uri.parse("id:" + Math.abs(new Random().nextLong())));
        intent.putExtra("version_number", "1.1");
        intent.putExtra("task_name", "SetGlobalVars" + System.currentTimeMillis());
        int actionIndex = 0;
        for (Map.Entry<String, String> entry : varsAndValues.entrySet()) {
            String name = entry.getKey();
            if (name == null || name.length() == 0) continue;
            while (name.startsWith("%")) name = name.substring(1);
            if (name.equals(name.toLowerCase(Locale.US))) name = name.substring(0, 1).toUpperCase(Locale.US) + name.substring(1);
            Bundle action = new Bundle();
            action.putInt("action", 547);
            action.putString("arg:1", "%" + name);
            action.putString("arg:2", entry.getValue() == null ? "" : entry.getValue());
            action.putBoolean("arg:3", false);
            action.putBoolean("arg:4", false);
            action.putBoolean("arg:5", false);
            intent.putExtra("action" + (++actionIndex), action);
        }
        if (actionIndex > 0) context.sendBroadcast(intent);
    }
}
