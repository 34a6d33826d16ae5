package dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.os.Build;

/**
 * "About this screen": the help text of an activity, kept in a string resource named
 * info_ followed by the activity's simple class name (e.g. info_ActivityApis), HTML allowed.
 */
public class InfoDialog {
    private final Context context;
    private final String title;
    private final String message;
    private final Object infoFor;
    private DialogInterface.OnDismissListener onDismissListener;

    /**
     * The info of the context's own class, titled with the activity's title.
     */
    public InfoDialog(Context context) {
        this(context, null, null, context);
    }

    /**
     * A null title uses the activity's title; a null message looks up the info of infoFor's class.
     */
    public InfoDialog(Context context, String title, String message, Object infoFor) {
        this.context = context;
        this.title = title;
        this.message = message;
        this.infoFor = infoFor;
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
        this.onDismissListener = onDismissListener;
    }

    private String resolveTitle() {
        if (title != null) return title;
        if (context instanceof Activity && ((Activity) context).getTitle() != null) return ((Activity) context).getTitle().toString();
        return "Info";
    }

    private CharSequence resolveMessage() {
        if (message != null) return message;
        Object source = infoFor != null ? infoFor : context;
        String name = "info_" + source.getClass().getSimpleName();
        int resId = context.getResources().getIdentifier(name, "string", context.getPackageName());
        if (resId == 0) return "There's no information about this screen.";
        String info = context.getString(resId);
        return Build.VERSION.SDK_INT >= 24 ? Html.fromHtml(info, Html.FROM_HTML_MODE_LEGACY) : Html.fromHtml(info);
    }

    public void show() {
        DialogRunner.onMainThread(() -> {
            AlertDialog.Builder builder = new AlertDialog.Builder(context)
                    .setTitle(resolveTitle())
                    .setMessage(resolveMessage())
                    .setPositiveButton("OK", null)
                    // The listener is read at dismissal, so it may also be set after show().
                    .setOnDismissListener(dialog -> {
                        if (onDismissListener != null) onDismissListener.onDismiss(dialog);
                    });
            DialogRunner.showSafe(builder);
        });
    }
}
