/*
 * Exposes the paths matched by a JSON query as a multiple-value Tasker variable named jsonpaths.
 */
package com.fenvolia.autotools.taskervariables;

import com.fenvolia.common.tasker.TaskerVariable;

import java.util.ArrayList;

public class AutoToolsJsonResult {
    private ArrayList<String> queryPaths;

    public AutoToolsJsonResult(ArrayList<String> queryPaths) {
        this.queryPaths = queryPaths;
    }

    @TaskerVariable(Label = "Paths resulting from json query", Multiple = true, Name = "jsonpaths")
    public String[] getQueryPaths() {
        // A null list is replaced by an empty one, so the getter returns an empty array rather
        // than null.
        if (this.queryPaths == null) {
            this.queryPaths = new ArrayList<>();
        }
        return this.queryPaths.toArray(new String[this.queryPaths.size()]);
    }
}
