/*
 * Holds the response text of one web request as a dynamic output. getResponse exposes that text
 * under the annotated variable name "response". fillLocalVarsAndValues casts its input to
 * InputWebRequest and hands the variable map to addVariables.
 */
package app.tasker;

import com.fenvolia.autoweb.webrequest.InputWebRequest;
import com.fenvolia.common.tasker.TaskerVariable;
import com.fenvolia.common.tasker.dynamic.ITaskerDynamicOutput;
import com.fenvolia.common.tasker.dynamic.TaskerDynamicInput;

import java.util.HashMap;

public class WebRequestResult implements ITaskerDynamicOutput {
    private String response;

    public WebRequestResult(String response) {
        this.response = response;
    }

    public void addVariables(InputWebRequest input, HashMap<String, String> variables) {
    }

    @Override
    public void fillLocalVarsAndValues(TaskerDynamicInput taskerDynamicInput, HashMap variables) {
        addVariables((InputWebRequest) taskerDynamicInput, variables);
    }

    @TaskerVariable(HtmlLabel = "Result text of the web request", Label = "Response", Name = "response")
    public String getResponse() {
        return this.response;
    }
}
