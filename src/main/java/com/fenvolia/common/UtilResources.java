/*
 * Resolves theme attributes to their raw data and applies them as drawable tints. ResourceValue
 * keeps a resource's type and name so its id can be looked up again at runtime.
 */
package com.fenvolia.common;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

import androidx.annotation.Keep;

import java.util.ArrayList;

import androidx.core.graphics.drawable.DrawableCompat;

public abstract class UtilResources {
    public static int resolveAttribute2(Context context, int attr) {
        TypedValue typedValue = new TypedValue();
        Resources.Theme theme = context.getTheme();
        boolean resolveRefs = true;
        theme.resolveAttribute(attr, typedValue, resolveRefs);
        // resolveRefs follows attribute references to the final value, and for a color attribute
        // data is the color int. An unresolved attribute leaves data at the TypedValue default of
        // 0.
        return typedValue.data;
    }

    public static Drawable tintDrawable(Context context, Drawable drawable, int attr) {
        if (drawable != null) {
            int color = resolveAttribute2(context, attr);
            // setTint changes the passed drawable itself, which is then returned; a null drawable
            // is returned as null.
            DrawableCompat.setTint(drawable, color);
        }

        return drawable;
    }

    @Keep
    public static class ResourceValues extends ArrayList<ResourceValue> {
    }

    public static class ResourceValue {
        private String defType;
        private String name;
        private int resId;

        public ResourceValue(String defType, int resId, String name) {
            this.defType = defType;
            this.name = name;
            this.resId = resId;
        }

        public String getDefType() {
            return this.defType;
        }

        public String getName() {
            return this.name;
        }

        public int getResId() {
            return this.resId;
        }

        public int refereshResId() {
            Resources resources = CommonApplication.getInstance().getResources();
            String name = this.getName();
            String defType = this.getDefType();
            String packageName = CommonApplication.getInstance().getPackageName();
            // getIdentifier returns 0 when no resource of that name and type exists, and that 0
            // replaces the stored id.
            this.resId = resources.getIdentifier(name, defType, packageName);
            return this.resId;
        }

        @Override
        public String toString() {
            return this.getName();
        }
    }
}
