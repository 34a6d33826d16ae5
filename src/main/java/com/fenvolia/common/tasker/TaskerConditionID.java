package com.fenvolia.common.tasker;

/**
 * The last message seen by one condition instance (plugin instance id) of one config activity.
 */
public class TaskerConditionID {
    private final String id;
    private final String lastMessage;
    private final Class<?> configActivity;

    public TaskerConditionID(String id, String lastMessage, Class<?> configActivity) {
        this.id = id;
        this.lastMessage = lastMessage;
        this.configActivity = configActivity;
    }

    public String getId() {
        return id;
    }

    public String getLastMessage() {
        return lastMessage;
    }

    public Class<?> getConfigActivity() {
        return configActivity;
    }
}
