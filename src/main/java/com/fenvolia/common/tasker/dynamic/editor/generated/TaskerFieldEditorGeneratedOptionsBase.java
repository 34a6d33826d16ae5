/*
 * Base for generated string editors whose input has an option list. It parses each "key:value"
 * string from the input's Options() into an Option and gathers them in an Options list for
 * subclasses to show. An editor of this kind matches only when the string base matches and at
 * least one of the two option sources is set.
 */
package com.fenvolia.common.tasker.dynamic.editor.generated;

import android.preference.Preference;

import androidx.annotation.Keep;

import com.fenvolia.common.UtilList;
import com.fenvolia.common.tasker.dynamic.ActivityConfigDynamic;
import com.fenvolia.common.tasker.dynamic.TaskerDynamicInput;
import com.fenvolia.common.tasker.dynamic.TaskerInput;

import com.fenvolia.common.callbacks.ResultCallback;

import java.util.ArrayList;

abstract public class TaskerFieldEditorGeneratedOptionsBase<TPreference extends Preference> extends TaskerFieldEditorGeneratedString<TPreference> {
    public TaskerFieldEditorGeneratedOptionsBase(ActivityConfigDynamic activityConfig, TaskerDynamicInput.TaskerDynamicGeneratedInput inputMethod, Object indent) {
        super(activityConfig, inputMethod, indent);
    }

    /**
     * Built from one source string split on ':'. "a:b" gives key "a" and value "b", and "a:b:c"
     * keeps only "a" and "b". A source with no ':', or one like "a:", throws
     * ArrayIndexOutOfBoundsException at split[1].
     */
    protected static class Option {
        public Option(String optionSource) {
            String[] split = optionSource.split(":");
            this.key = split[0];
            this.value = split[1];
        }

        public String value;
        public String key;
    }

    @Keep
    protected static class Options extends ArrayList<Option> {
    }

    protected Options getOptions(TaskerInput taskerInput, TaskerDynamicInput.TaskerDynamicGeneratedInput inputMethod) {
        // Only the static Options() array is read here; OptionsDynamic() is not consulted.
        String[] optionsSource = taskerInput.Options();
        Options options = new Options();
        // Each source string goes through the Option constructor. A null result from mapArraySafe
        // leaves the returned list empty.
        ArrayList<Option> listOptions = UtilList.mapArraySafe(context, optionsSource, new ResultCallback<String, Option>() {
            @Override
            public Option call(String option) throws Exception {
                return new Option(option);
            }
        });
        if (listOptions != null) {
            options.addAll(listOptions);
        }
        return options;
    }

    @Override
    public boolean isRightType(TaskerDynamicInput.TaskerDynamicGeneratedInput inputMethod) {
        return super.isRightType(inputMethod) && (TaskerDynamicInput.isNotNull(inputMethod.getTaskerInput().Options()) || TaskerDynamicInput.isNotNull(inputMethod.getTaskerInput().OptionsDynamic()));
    }
}
