/*
 * Plain list of output providers; @Keep stops code shrinking from removing it.
 */
package com.fenvolia.common.tasker.dynamic;

import androidx.annotation.Keep;

import java.util.ArrayList;

@Keep
public class TaskerDynamicOutputProviders extends ArrayList<TaskerDynamicOutputProvider> {
}
