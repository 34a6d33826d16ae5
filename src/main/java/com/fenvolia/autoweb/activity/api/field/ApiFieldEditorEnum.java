/*
 * Edits an enum field with a spinner listing every constant of the current value's enum class,
 * with the current value preselected. Selections go into a PublishSubject that is debounced for
 * 500 ms before reaching the setter callback. Quick successive picks therefore write only the last
 * one.
 */
package com.fenvolia.autoweb.activity.api.field;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import app.rx.BackgroundRunner;
import io.reactivex.subjects.PublishSubject;

import com.fenvolia.autoweb.api.ApiEditing;
import com.fenvolia.common.Util;
import com.fenvolia.reactive.rx.util.DialogRx;

import com.fenvolia.common.callbacks.IntentCallback;

import java.util.concurrent.TimeUnit;

public class ApiFieldEditorEnum extends ApiFieldEditor<Enum> {
    public ApiFieldEditorEnum() {
        super(Enum.class);
    }

    @Override
    protected View getEditViewSpecific(Activity context, ApiEditing.EditField editField, Object parentObject, Enum getValue, IntentCallback setValue) {
            PublishSubject<Enum> subject = PublishSubject.create();

            Spinner spinnerValues = new Spinner(context);

            // The enum class comes from the current value, so a null value throws; the base class
            // reports this and shows no row.
            Object[] enumConstants = getValue.getClass().getEnumConstants();
            ArrayAdapter<Object> arrayAdapterForEnum = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, enumConstants);
            arrayAdapterForEnum.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinnerValues.setAdapter(arrayAdapterForEnum);
            // Counts the constants before the match to get the index: with constants A, B, C and
            // the value B, the position is 1.
            int selectedPosition = 0;
            for (Object enumValue : enumConstants) {
                if (!getValue.equals(enumValue)) {
                    selectedPosition++;
                } else {
                    break;
                }
            }
            int positionToAdd = selectedPosition;
            spinnerValues.setOnItemSelectedListener(null);
            spinnerValues.setSelection(positionToAdd, false);
            // The listener is attached after a delay so the initial selection doesn't trigger it
            BackgroundRunner.runInBackground(() -> {
                Util.sleep(500L);
                BackgroundRunner.runOnUiThread(() -> {
                    spinnerValues.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                            // Guards against a negative index before indexing the constants array.
                            if (position < 0) return;
                            subject.onNext((Enum) enumConstants[position]);
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {

                        }
                    });
                });
            });
            // debounce emits on RxJava's computation scheduler by default, so the setter callback
            // runs off the UI thread; errors go to the dialog error consumer.
            subject.debounce(500L, TimeUnit.MILLISECONDS).subscribe(setValue::run, DialogRx.errorConsumer());

            return spinnerValues;
    }
}
