package com.fenvolia.common.tasker.dynamic;

import android.content.Context;
import android.content.Intent;

import com.fenvolia.common.JsonProvider;
import com.fenvolia.common.tasker.ActionFireResult;
import com.fenvolia.common.tasker.IntentTaskerActionPlugin;
import com.fenvolia.common.tasker.TaskerPlugin;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Base for actions whose settings are a TaskerDynamicInput: the input is kept in the bundle as
 * JSON, and firing runs each output provider on it. The outputs' variables are what the action
 * gives back to Tasker.
 */
public abstract class IntentTaskerActionPluginDynamic<TInput extends TaskerDynamicInput> extends IntentTaskerActionPlugin {
    public static final String KEY_INPUT = "dynamicinput";

    private TaskerDynamicOutputProviders outputProviders;
    private final ArrayList<ITaskerDynamicOutput<TInput>> outputs = new ArrayList<>();
    private TInput lastInput;
    private ArrayList<TaskerDynamicInput.TaskerDynamicGeneratedInput> generatedInputs;

    public IntentTaskerActionPluginDynamic(Context context) {
        super(context);
    }

    public IntentTaskerActionPluginDynamic(Context context, Intent intent) {
        super(context, intent);
    }

    protected abstract Class<TInput> getInputClass();

    protected abstract void addOutputProviders(TaskerDynamicOutputProviders providers);

    @Override
    protected void addKeysToList() {
        super.addKeysToList();
        addStringKey(KEY_INPUT);
    }

    public TaskerDynamicOutputProviders getOutputProviders() {
        if (outputProviders == null) {
            outputProviders = new TaskerDynamicOutputProviders();
            addOutputProviders(outputProviders);
        }
        return outputProviders;
    }

    /**
     * The stored input, or a new one with its defaults when none is stored. With
     * convertToArrays, list inputs that Tasker handed over as one joined text are split again.
     */
    public TInput getInput(boolean convertToArrays) {
        TInput input = null;
        String json = getTaskerValue(KEY_INPUT);
        if (json != null && !json.isEmpty()) {
            input = JsonProvider.getGson().fromJson(json, getInputClass());
        }
        if (input == null) {
            try {
                input = getInputClass().getConstructor(IntentTaskerActionPluginDynamic.class, TaskerDynamicInput.class).newInstance(this, null);
            } catch (Exception e) {
                throw new RuntimeException("Can't create input " + getInputClass().getName(), e);
            }
            input.setInitialValues();
        }
        input.setTaskerIntent(this, null);
        if (convertToArrays) input.convertEligibleFieldsToArrays();
        return input;
    }

    /**
     * Stores the input as JSON. When the host can encode keys, it is told the value is JSON so it
     * replaces variables in it safely.
     */
    public void setInput(TInput input, boolean hostLacksJsonEncoding) {
        setTaskerValue(KEY_INPUT, JsonProvider.getGson().toJson(input), true);
        if (!hostLacksJsonEncoding) {
            TaskerPlugin.setKeyEncoding(getExtraBundle(), new String[]{KEY_INPUT}, TaskerPlugin.Encoding.JSON);
        }
    }

    /** Keeps the generated inputs of the config screen, whose values the blurb lists. */
    public void setGeneratedInputs(ArrayList<TaskerDynamicInput.TaskerDynamicGeneratedInput> generatedInputs) {
        this.generatedInputs = generatedInputs;
    }

    /**
     * Each input's name and value, the value through the input's OptionsBlurb method when it has
     * one (an option's label instead of its stored value); then the generated inputs.
     */
    @Override
    protected void appendToStringBlurb(StringBuilder stringBuilder) {
        super.appendToStringBlurb(stringBuilder);
        TInput input = getInput(false);
        for (TaskerDynamicInput.TaskerDynamicInputMethod inputMethod : input.getFlatInputMethods()) {
            TaskerInput taskerInput = inputMethod.getTaskerInput();
            Object value = inputMethod.getValue();
            if (value != null && !(value instanceof Boolean))
                value = getDefaultValue(taskerInput, inputMethod, input.getItemSeparator());
            if (value != null && TaskerDynamicInput.isNotNull(taskerInput.OptionsBlurb()))
                value = inputMethod.callMethod(taskerInput.OptionsBlurb(), value);
            appendIfNotNull(stringBuilder, context.getString(taskerInput.Name()), value);
        }
        if (generatedInputs == null) return;
        for (TaskerDynamicInput.TaskerDynamicGeneratedInput generatedInput : generatedInputs) {
            Object value = generatedInput.getValue();
            appendIfNotNull(stringBuilder, generatedInput.getKey(), value == null ? null : value.toString());
        }
    }

    /**
     * The input method's current value as text: arrays joined with the separator.
     */
    public static String getDefaultValue(TaskerInput taskerInput, TaskerDynamicInput.TaskerDynamicInputMethod inputMethod, String separator) {
        Object value = inputMethod.getValue();
        if (value == null) return null;
        if (value.getClass().isArray()) {
            StringBuilder joined = new StringBuilder();
            for (int i = 0; i < Array.getLength(value); i++) {
                if (i > 0) joined.append(separator);
                joined.append(Array.get(value, i));
            }
            return joined.toString();
        }
        return String.valueOf(value);
    }

    /**
     * Runs every provider that wants to run on the input and keeps their outputs. A provider that
     * throws TaskerDynamicExecutionException makes the action fail with its result.
     */
    @Override
    public ActionFireResult fire() {
        outputs.clear();
        lastInput = getInput(true);
        for (TaskerDynamicOutputProvider provider : getOutputProviders()) {
            if (!provider.shouldExecute(this)) continue;
            try {
                ITaskerDynamicOutput<TInput> output = provider.execute(lastInput);
                if (output != null) outputs.add(output);
            } catch (TaskerDynamicExecutionException e) {
                return e.getResult();
            }
        }
        return new ActionFireResult(true);
    }

    @Override
    public void fillLocalVarsAndValues(HashMap<String, String> localVarsAndValues) {
        super.fillLocalVarsAndValues(localVarsAndValues);
        for (ITaskerDynamicOutput<TInput> output : outputs) {
            localVarsAndValues.putAll(getLocalVarAndValues(context, getVarNamePrefix(), output, getOnlyAddTheseTaskerVariables()));
            output.fillLocalVarsAndValues(lastInput, localVarsAndValues);
        }
    }
}
