package com.fenvolia.common.tasker.dynamic;

import com.fenvolia.common.tasker.ActionFireResult;

/**
 * Thrown by an output provider to end the action with a failed result.
 */
public class TaskerDynamicExecutionException extends RuntimeException {
    private final ActionFireResult result;

    public TaskerDynamicExecutionException(String message) {
        super(message);
        this.result = new ActionFireResult(message);
    }

    public TaskerDynamicExecutionException(ActionFireResult result) {
        super(result.errorMessage);
        this.result = result;
    }

    public ActionFireResult getResult() {
        return result;
    }
}
