/*
 * A list of DrawableIcon entries filled by reflection. A subclass names a class through
 * getDrawableClass, and each of its static fields is read as an int resource id and stored under
 * the field's name. Lookups by name or by id scan the list in order. When nothing matches, they
 * return a fresh default icon if a default name was set, and null otherwise.
 */
package com.fenvolia.systemicons;

import icons.DrawableIcon;

import androidx.annotation.Keep;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;

@Keep
public abstract class DrawableIcons extends ArrayList<DrawableIcon> {
    private static final long serialVersionUID = 6476965849420620924L;
    private int defaultResId;
    private String defaultResName;

    public DrawableIcons() {
        this(false);
    }

    /**
     * Passing true skips the scan and leaves the list empty. A static field that cannot be read as
     * an int is logged and skipped, so the remaining fields are still added.
     */
    public DrawableIcons(boolean isDefaultInstance) {
        if (!isDefaultInstance) {
            // Collect every static field of the drawable class as an icon
            Class<?> drawableClass = getDrawableClass();
            if (drawableClass != null) {
                Field[] fields = drawableClass.getDeclaredFields();
                for (Field field : fields) {
                    if (Modifier.isStatic(field.getModifiers())) {
                        try {
                            this.add(field.getInt(null), field.getName());
                        } catch (IllegalArgumentException e) {
                            e.printStackTrace();
                        } catch (IllegalAccessException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }

    /**
     * Runs the full scan through this() before recording the default; a null defaultResName is
     * what turns the fallback off.
     */
    public DrawableIcons(int defaultResId, String defaultResName) {
        this();
        this.defaultResId = defaultResId;
        this.defaultResName = defaultResName;
    }

    public abstract Class<?> getDrawableClass();

    public void add(Integer resId, String name) {
        this.add(new DrawableIcon(resId, name));
    }

    private DrawableIcon getDefaultOrNull(){
        if (defaultResName == null){
            return null;
        }
        return new DrawableIcon(defaultResId, defaultResName);
    }

    /**
     * A null or empty name skips the scan and goes straight to the fallback; otherwise the first
     * icon with an equal name wins.
     */
    public DrawableIcon getByName(String name) {
        if (name != null && !name.equals("")) {
            for (DrawableIcon icon : this) {
                if (icon.getName().equals(name)) {
                    return icon;
                }
            }
        }
        return getDefaultOrNull();
    }

    public DrawableIcon getByResId(int id) {
        for (DrawableIcon icon : this) {
            if (icon.getResId() == id) {
                return icon;
            }
        }
        return getDefaultOrNull();
    }
}
