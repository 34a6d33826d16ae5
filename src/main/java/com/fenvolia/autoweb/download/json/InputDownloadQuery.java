/*
 * Holds the single text input of a dynamic Tasker action, a download query. The @TaskerInput
 * annotation on the getter places it at order 100 and points to resource ids for its name and
 * description.
 */
package com.fenvolia.autoweb.download.json;

import com.fenvolia.common.tasker.dynamic.IntentTaskerActionPluginDynamic;
import com.fenvolia.common.tasker.dynamic.TaskerDynamicInput;
import com.fenvolia.common.tasker.dynamic.TaskerInput;

public class InputDownloadQuery extends TaskerDynamicInput {

    private String downloadQuery;

    public InputDownloadQuery(IntentTaskerActionPluginDynamic source, TaskerDynamicInput parent) {
        super(source, parent);
    }

    @TaskerInput(Description = 2131756059, Name = 2131756058, Order = 100)
    public String getDownloadQuery() {
        return downloadQuery;
    }

    public void setDownloadQuery(String downloadQuery) {
        this.downloadQuery = downloadQuery;
    }
}
