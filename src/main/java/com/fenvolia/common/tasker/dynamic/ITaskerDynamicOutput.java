package com.fenvolia.common.tasker.dynamic;

import java.util.HashMap;

/**
 * What an output provider returns: its @TaskerVariable getters become the action's variables, and
 * it may add more variables that depend on the input.
 */
public interface ITaskerDynamicOutput<TInput extends TaskerDynamicInput> {
    void fillLocalVarsAndValues(TInput input, HashMap<String, String> localVarsAndValues);
}
