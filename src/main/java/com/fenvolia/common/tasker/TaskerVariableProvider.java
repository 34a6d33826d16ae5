/*
 * Declares an abstract base type that has no members of its own.
 */
package com.fenvolia.common.tasker;

public abstract class TaskerVariableProvider {
}
