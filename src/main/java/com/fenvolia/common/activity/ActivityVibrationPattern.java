/*
 * Lets the user build a vibration pattern, either by tapping a text area or by typing it, and
 * returns it as a comma-separated string of millisecond values. Touch events and the text watcher
 * both write into the shared pattern builder. refreshPattern mirrors that builder into both views,
 * and OK hands the string back to the caller as an intent extra. Preview checks the string,
 * vibrates on a background thread and re-enables its button on the main thread.
 */
package com.fenvolia.common.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.fenvolia.common.CommonResources;
import com.fenvolia.common.Util;
import com.fenvolia.common.VibrationPattern;
import com.fenvolia.reactive.rx.util.AsyncRunner;

import java.util.Date;

public class ActivityVibrationPattern extends Activity {

    private enum Mode{
        Auto, Manual
    }

    /**
     * Comma-separated millisecond values. It is replaced with a new builder on reset and on each
     * manual edit rather than cleared in place.
     */
    StringBuilder pattern = new StringBuilder();
    /**
     * Epoch milliseconds of the last press or release. A value of 0 means no touch since start or
     * reset, and it makes the next press begin a new run with a leading 0.
     */
    long lastTouchTime;
    TextView patternText;
    EditText manualEdit;

    Button okButton;
    Button cancelButton;
    Button resetButton;
    Button previewButton;
    Button manualAutoButton;
    /**
     * Starts null, so the first toggle takes the else branch and selects Auto, not Manual. Typed
     * text is copied into pattern only while this is Manual.
     */
    private Mode mode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(CommonResources.layout.activity_vibration_pattern);
        patternText = findViewById(CommonResources.id.text_pattern);
        manualEdit = findViewById(CommonResources.id.manual_pattern);
        okButton = findViewById(CommonResources.id.button_ok);
        cancelButton = findViewById(CommonResources.id.button_cancel);
        resetButton = findViewById(CommonResources.id.button_reset);
        previewButton = findViewById(CommonResources.id.button_preview);
        manualAutoButton = findViewById(CommonResources.id.button_manual_auto);
        // OK stays disabled until a touch or a manual edit produces a non-empty pattern.
        okButton.setEnabled(false);

        patternText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Example: press at 1000, release at 1300, press at 1800 and release at 1900 give
                // "0,300,500,100". The first press adds 0, each release adds how long the press
                // lasted, and each later press adds the gap since the last release.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (lastTouchTime == 0) {
                        okButton.setEnabled(true);
                        // The pattern can already hold values here, for example typed in Manual
                        // mode, so the new 0 is joined on with a comma.
                        if (pattern.length() > 0) {
                            pattern.append(",");
                        }
                        pattern.append("0");
                    } else {
                        appendInterval();
                    }
                    markTouchTime();
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    appendInterval();
                    markTouchTime();
                }
                // Consuming every event, including the down event, keeps the view receiving the
                // matching ACTION_UP.
                return true;
            }

            public void markTouchTime() {
                long currentTime = new Date().getTime();
                lastTouchTime = currentTime;
            }

            public void appendInterval() {
                long currentTime = new Date().getTime();
                long difference = currentTime - lastTouchTime;
                pattern.append("," + Long.toString(difference));
               refreshPattern();
            }
        });
        manualEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // refreshPattern's setText also triggers this callback. In Manual mode it just
                // rebuilds pattern from the same string, and an empty string disables OK again.
                if (mode == Mode.Manual) {
                    pattern = new StringBuilder(editable.toString());
                    okButton.setEnabled(pattern.length() > 0);
                }
            }
        });
        okButton.setOnClickListener(this::onOkClicked);
        cancelButton.setOnClickListener(this::onCancelClicked);
        resetButton.setOnClickListener(this::onResetClicked);
        manualAutoButton.setOnClickListener(this::onToggleModeClicked);
        previewButton.setOnClickListener(this::onPreviewClicked);
    }

    private void onOkClicked(View view) {
        Intent data = new Intent();
        // The caller reads the finished pattern string under this extra key.
        data.putExtra("com.fenvolia.common.EXTRA_PATTERN", pattern.toString());

        setResult(RESULT_OK, data);
        finish();
    }

    private void onCancelClicked(View view) {
        setResult(RESULT_CANCELED);
        finish();
    }

    private void onResetClicked(View view) {
        pattern = new StringBuilder();
        refreshPattern();
        // Zeroing lastTouchTime makes the next press start with 0 instead of a gap measured from
        // the previous touch.
        lastTouchTime = 0;
        okButton.setEnabled(false);
    }

    private void onToggleModeClicked(View view) {
        toggleInputMode();
    }

    private void onPreviewClicked(View view) {
        VibrationPattern pattern = new VibrationPattern(this.pattern.toString()).setRepeating(false);
        if (!pattern.isValid(this)){
            Util.showMessage(this, "Vibration pattern is invalid");
            return;
        }
        // The button stays disabled until runPreview gets past vibrate and posts
        // enablePreviewButton back to the main thread.
        previewButton.setEnabled(false);
        AsyncRunner.runInBackground(()-> runPreview(pattern, this));
    }

    private void runPreview(VibrationPattern pattern, ActivityVibrationPattern activityVibrationPattern) {
        pattern.vibrate(activityVibrationPattern, true);
        // Views may only be changed on the main thread, so re-enabling is posted there from the
        // background task.
        AsyncRunner.runOnMainThread(()-> enablePreviewButton());
    }

    private void enablePreviewButton() {
        previewButton.setEnabled(true);
    }

    private void refreshPattern() {
        final String patternString = pattern.toString();
        if (Util.isNullOrEmpty(patternString)){
            // With an empty pattern, the touch area shows a prompt and the manual field is
            // blanked.
            patternText.setText("Click Pattern Here");
            manualEdit.setText("");
        } else {
            patternText.setText(patternString);
            manualEdit.setText(patternString);
        }
    }

    private void toggleInputMode() {
        if (mode == Mode.Auto)
            mode = Mode.Manual;
        else
            mode = Mode.Auto;

        refreshPattern();

        if (mode == Mode.Auto){
            patternText.setVisibility(View.VISIBLE);
            manualEdit.setVisibility(View.GONE);
            manualAutoButton.setText("Manual Input");
        }else{
            patternText.setVisibility(View.GONE);
            manualEdit.setVisibility(View.VISIBLE);
            manualAutoButton.setText("Touch Input");
        }
    }
}
