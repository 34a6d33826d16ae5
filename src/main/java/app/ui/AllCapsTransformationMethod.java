/*
 * Shows a view's text in upper case without changing the stored text. It uses the locale read from
 * the context's configuration when the object was built. getTransformation returns null for null
 * text.
 */
package app.ui;

import android.content.Context;
import android.graphics.Rect;
import android.text.method.TransformationMethod;
import android.view.View;

import java.util.Locale;

public class AllCapsTransformationMethod implements TransformationMethod {
    private Locale locale;

    public AllCapsTransformationMethod(Context context) {
        // The locale is read once, so a later configuration change does not affect it;
        // upper-casing follows that locale, e.g. under Turkish "i" becomes the dotted capital "İ".
        this.locale = context.getResources().getConfiguration().locale;
    }

    @Override // android.text.method.TransformationMethod
    public CharSequence getTransformation(CharSequence source, View view) {
        if (source != null) {
            return source.toString().toUpperCase(this.locale);
        }
        return null;
    }

    @Override // android.text.method.TransformationMethod
    public void onFocusChanged(View view, CharSequence s, boolean focused, int direction, Rect previouslyFocusedRect) {
    }
}
