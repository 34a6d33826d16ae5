/*
 * Builds and shows an Ok/Cancel dialog holding a SeekBar inside a vertical LinearLayout. The
 * caller may preset the progress, add views to the layout through layoutCallback, and follow
 * progress changes through changeCallback. The final progress goes to okCallback as an int, while
 * Cancel or back-cancel runs cancelAction. showSeekBarSafe logs and swallows the window-token
 * error raised when the window is no longer valid.
 */
package dialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.fenvolia.common.callbacks.IntentCallback;

public abstract class SeekBarDialog {

    static AlertDialog.Builder buildSeekDialog(Context context, String title, String message, Integer initialProgress, final IntentCallback okCallback, final Runnable cancelAction, final IntentCallback layoutCallback, final IntentCallback changeCallback) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        // Create the vertical LinearLayout that holds the SeekBar
        LinearLayout lin = new LinearLayout(context);
        lin.setOrientation(LinearLayout.VERTICAL);

        // Construct and populate the SeekBar
        final SeekBar seekBar = new SeekBar(context);
        final View layoutView = new View(context);
        // A null initialProgress leaves the SeekBar's default; setting it before the listener is
        // attached keeps this preset from reaching changeCallback.
        if (initialProgress != null)
            seekBar.setProgress(initialProgress);
        // layoutCallback runs before the SeekBar is added, so views it adds sit above the bar in
        // the vertical layout.
        if (layoutCallback != null)
            layoutCallback.run(lin);

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // fromUser is ignored, so progress is passed for user drags and programmatic
                // changes alike.
                if (changeCallback != null)
                    changeCallback.run(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // Set action buttons
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton("Ok", new AlertDialog.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The value is read at click time, so it is the bar's position when Ok is pressed,
                // e.g. 40 after dragging from a preset of 10.
                okCallback.run(seekBar.getProgress());
            }
        });

        builder.setNegativeButton("Cancel", new AlertDialog.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (cancelAction != null)
                    cancelAction.run();
            }
        });

        // Without a cancelAction no cancel listener is set, and back-cancel just closes the
        // dialog.
        if (cancelAction != null) {
            builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    cancelAction.run();
                }
            });
        }

        lin.addView(seekBar);
        builder.setView(lin);

        return builder;
    }

    public static void showSeekBar(Context context, String title, String message, Integer initialProgress, final IntentCallback okCallback, final Runnable cancelAction) {
        // This plain form wires no layout or change callbacks.
        showSeekBarSafe(context, title, message, initialProgress, okCallback, cancelAction, null, null);
    }

    public static void showSeekBarSafe(Context context, String title, String message, Integer initialProgress, final IntentCallback okCallback, final Runnable cancelAction, final IntentCallback layoutCallback, final IntentCallback changeCallback) {
        AlertDialog.Builder builder = buildSeekDialog(context, title, message, initialProgress, okCallback, cancelAction, layoutCallback, changeCallback);
        try {
            builder.show();
        } catch (WindowManager.BadTokenException ex) {
            //Well too bad. Sorry you can't see this message.
            Log.v("AUTODIALOG", "Exception showing. Window already closed?");
        }
    }
}
