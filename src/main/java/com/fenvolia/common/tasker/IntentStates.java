package com.fenvolia.common.tasker;

import java.util.ArrayList;

/**
 * The states kept per plugin instance; get finds the one of an intent's instance.
 */
public class IntentStates<TIntent extends IntentTaskerPlugin, TUpdate, TState extends IntentState<TIntent, TUpdate>> extends ArrayList<TState> {
    /**
     * Null when no state belongs to the intent's plugin instance.
     */
    public TState get(TIntent intent) {
        String instanceId = intent.getPluginInstanceID();
        for (TState state : this) {
            if (state.getPluginInstanceId() != null && state.getPluginInstanceId().equals(instanceId)) return state;
        }
        return null;
    }
}
