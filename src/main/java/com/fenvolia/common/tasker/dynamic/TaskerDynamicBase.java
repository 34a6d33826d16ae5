/*
 * Empty abstract base class with no members, state or behaviour.
 */
package com.fenvolia.common.tasker.dynamic;

public abstract class TaskerDynamicBase{
}
