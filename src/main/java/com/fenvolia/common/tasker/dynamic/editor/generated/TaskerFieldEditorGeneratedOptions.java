/*
 * List editor for generated inputs that have options. It returns a ListPreference at once but
 * disabled, then builds the options on a new background thread through getOptions. After that it
 * posts back to the main thread to enable the list and fill its values. The value is read and
 * written as the list's selected value string, and storage comes from the string base.
 */
package com.fenvolia.common.tasker.dynamic.editor.generated;

import android.preference.ListPreference;

import com.fenvolia.common.MainThreadPoster;
import com.fenvolia.common.tasker.PreferenceActivitySingle;
import com.fenvolia.common.tasker.dynamic.ActivityConfigDynamic;
import com.fenvolia.common.tasker.dynamic.TaskerDynamicInput;

import com.fenvolia.common.callbacks.PreferenceValueSource;

public class TaskerFieldEditorGeneratedOptions extends TaskerFieldEditorGeneratedOptionsBase<ListPreference> {
    public TaskerFieldEditorGeneratedOptions(ActivityConfigDynamic activityConfig, TaskerDynamicInput.TaskerDynamicGeneratedInput inputMethod, Object indent) {
        super(activityConfig, inputMethod, indent);
    }

    @Override
    protected ListPreference getPreferenceSpecific(final TaskerInputGenerated taskerInput, final TaskerDynamicInput.TaskerDynamicGeneratedInput inputMethod) {
        final ListPreference listPreference = new ListPreference(context);
        // The list stays disabled until the options arrive, so it cannot be opened while it is
        // still empty.
        listPreference.setEnabled(false);
        // The options are built off the main thread, and the preference is returned before they
        // are ready, so callers first see it without any entries.
        new Thread() {
            @Override
            public void run() {
                final Options options = getOptions(taskerInput, inputMethod);
                // Enabling and filling the list change a view, so this part is handed to
                // MainThreadPoster to run on the main thread.
                new MainThreadPoster().post(new Runnable() {
                    @Override
                    public void run() {
                        listPreference.setEnabled(true);
                        // The first mapper yields each option's value and the second its key. For
                        // a source "a:b", they yield "b" and "a".
                        PreferenceActivitySingle.setListPreferenceValues(listPreference, options, new PreferenceValueSource.Mapper<Option, String>() {
                            @Override
                            public String run(Option option) {
                                return option.value;
                            }
                        }, new PreferenceValueSource.Mapper<Option, String>() {
                            @Override
                            public String run(Option option) {
                                return option.key;
                            }
                        });
                    }
                });
            }
        }.start();
        return listPreference;
    }

    @Override
    protected String getPreferenceValueSpecific() {
        return preference.getValue();
    }

    @Override
    protected void setPreferenceValue(String value) {
        preference.setValue(value);
    }
}
