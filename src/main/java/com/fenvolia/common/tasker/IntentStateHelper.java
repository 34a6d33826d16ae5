/*
 * Collects per-instance states for a condition plugin and evaluates them against updates.
 * requestStates clears the collection and broadcasts a query flagged as a state request. Five
 * seconds later it hands the callback whatever states addRequestedState has gathered from the
 * replies. The collection is created lazily under a lock.
 */
package com.fenvolia.common.tasker;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.fenvolia.common.callbacks.IntentCallback;

import java.util.Iterator;

public abstract class IntentStateHelper<TIntent extends IntentTaskerConditionPlugin, TUpdate, TState extends IntentState<TIntent, TUpdate>, TStates extends IntentStates<TIntent, TUpdate, TState>> {

    private static final String INTENT_STATE_REQUEST = "IntentStateRequest";

    private TStates states;
    private final Object lock = new Object();
    protected Context context;

    public IntentStateHelper(Context context) {
        this.context = context;
    }

    /**
     * A missing pass-through bundle counts as a request; a bundle without the flag returns false.
     * An existing state for the same instance is reused and refreshed rather than added twice.
     */
    public boolean addRequestedState(TIntent intent) {
        Bundle passThrough = intent.getPassThroughData();
        if (passThrough == null) {
            passThrough = new Bundle();
            passThrough.putBoolean(INTENT_STATE_REQUEST, true);
        }
        if (passThrough.getBoolean(INTENT_STATE_REQUEST)) {
            TState scanState = getStates().get(intent);
            if (scanState == null) {
                scanState = getNewState(intent);
                getStates().add(scanState);
            }
            scanState.update(intent);
            return true;
        }
        return false;
    }

    protected abstract TState getNewState(TIntent intent);


    public TStates getStates() {
        synchronized (lock) {
            if (states == null)
                states = getNewStates();
            return states;
        }
    }

    protected abstract Class<?> getConfigActivity();


    public boolean isConditionSatisfied(TIntent condition, TUpdate update) {
        TState existing = getStates().get(condition);
        boolean stateSatisfiedOne = false;
        if (existing != null) {
            stateSatisfiedOne = existing.isConditionSatisfied(update);
            Log.v("BLEPlugin", "Is stateSatisfiedOne:" + stateSatisfiedOne);
        }
        return stateSatisfiedOne;
    }

    protected abstract TStates getNewStates();

    public boolean isEventSatisfied(TUpdate update) {
        boolean eventSatisfiedAll = false;
        Iterator<TState> itStates = getStates().iterator();
        // Stops at the first state whose condition holds, so later states are not evaluated and
        // keep their previous stored result.
        while (itStates.hasNext() && !eventSatisfiedAll) {
            TState state = itStates.next();
            eventSatisfiedAll = state.isConditionSatisfied(update);
            Log.v("BLEPlugin", "Is eventSatisfiedAll:" + eventSatisfiedAll);
        }
        return eventSatisfiedAll;
    }

    // Only the first state is checked for a change of its condition
    public boolean isStateSatisfied(TUpdate update) {
        boolean stateSatisfiedAll = false;
        Iterator<TState> itStates = getStates().iterator();
        if (itStates.hasNext()) {
            TState state = itStates.next();
            // Java evaluates left to right, so the previous result is read before
            // isConditionSatisfied overwrites it. The value is true only when the condition
            // changed, for example from false to true.
            stateSatisfiedAll = state.isLastConditionSatisfied() != state.isConditionSatisfied(update);
            Log.v("BLEPlugin", "Is stateSatisfiedAll:" + stateSatisfiedAll);
        }
        return stateSatisfiedAll;
    }

    public void requestStates(final IntentCallback<TStates> callback) {
        resetStates();
        // The handler binds to the calling thread's looper, so this needs a thread that has one,
        // and the callback runs on that thread.
        Handler handler = new Handler();

        Bundle bundle = new Bundle();
        bundle.putBoolean(INTENT_STATE_REQUEST, true);
        IntentTaskerPlugin.RequestQuery(context, getConfigActivity(), bundle);

        // A fixed 5000 ms delay is the only wait for replies; the callback receives the states
        // that exist at that moment.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                callback.run(getStates());
            }
        }, 5000);
    }

    public void resetStates() {
        synchronized (lock) {
            this.states = null;
        }
    }

    public void setStates(TStates states) {
        this.states = states;
    }


}
