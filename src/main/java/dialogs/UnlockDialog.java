package dialogs;

import android.app.AlertDialog;
import android.content.Context;

import com.fenvolia.common.PrefsUtil;

/**
 * A one-time tip: each key is shown at most once, and a key that was shown before is skipped.
 */
public class UnlockDialog {
    private static final String PREF_PREFIX = "unlockdialogshown";

    private final Context context;
    private final String key;
    private final String title;
    private final String message;
    private final boolean closeButtonVisible;
    private final Runnable closeAction;
    private final Runnable okAction;
    private final Runnable cancelAction;
    private final String closeText;
    private final String okText;

    public UnlockDialog(Context context, String key, String message) {
        this(context, key, null, message);
    }

    public UnlockDialog(Context context, String key, String title, String message) {
        this(context, key, title, message, false, null, null, null, null, null);
    }

    /**
     * closeAction runs on the close button, shown only when closeButtonVisible; okAction on OK;
     * cancelAction on back or a touch outside. Null actions and texts are allowed.
     */
    public UnlockDialog(Context context, String key, String title, String message, boolean closeButtonVisible, Runnable closeAction, Runnable okAction, Runnable cancelAction, String closeText, String okText) {
        this.context = context;
        this.key = key;
        this.title = title;
        this.message = message;
        this.closeButtonVisible = closeButtonVisible;
        this.closeAction = closeAction;
        this.okAction = okAction;
        this.cancelAction = cancelAction;
        this.closeText = closeText;
        this.okText = okText;
    }

    private static String prefKey(String key) {
        return PREF_PREFIX + key;
    }

    /**
     * False once the tip with this key has been shown.
     */
    public static boolean canShow(Context context, String key) {
        return !PrefsUtil.getBoolean2(context, prefKey(key));
    }

    /**
     * Does nothing when the key was shown before; otherwise shows the tip (on the main thread) and
     * marks the key as shown.
     */
    public void show() {
        if (!canShow(context, key)) return;
        PrefsUtil.putBoolean(context, prefKey(key), true);
        DialogRunner.onMainThread(() -> {
            AlertDialog.Builder builder = new AlertDialog.Builder(context)
                    .setMessage(message)
                    .setPositiveButton(okText != null ? okText : "OK", (dialog, which) -> {
                        if (okAction != null) okAction.run();
                    })
                    .setOnCancelListener(dialog -> {
                        if (cancelAction != null) cancelAction.run();
                    });
            if (title != null) builder.setTitle(title);
            if (closeButtonVisible) {
                builder.setNegativeButton(closeText != null ? closeText : "Close", (dialog, which) -> {
                    if (closeAction != null) closeAction.run();
                });
            }
            DialogRunner.showSafe(builder);
        });
    }
}
