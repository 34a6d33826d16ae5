/*
 * Holds the text inputs of a web request (URL, body, content type and request method) as a
 * TaskerDynamicInput whose getters carry @TaskerInput metadata: order, resource ids for name and
 * description, and for two of them a list of "value:label" options. Content type and method are
 * kept as plain text and turned into OutputType and RequestType only when asked, through
 * Util.parseEnum. The methods named in OptionsBlurb map a stored option value back to its label
 * through getOptionLabel.
 */
package com.fenvolia.autoweb.webrequest;

import com.fenvolia.autotools.common.api.OutputType;
import com.fenvolia.autotools.common.api.RequestType;
import com.fenvolia.common.Util;
import com.fenvolia.common.tasker.dynamic.IntentTaskerActionPluginDynamic;
import com.fenvolia.common.tasker.dynamic.TaskerDynamicInput;
import com.fenvolia.common.tasker.dynamic.TaskerInput;

public class InputWebRequest extends TaskerDynamicInput {

    private String url;

    /**
     * Order 20 is also used by getRequestMethod, so the two inputs share a rank; how equal orders
     * are placed is up to the code that reads the annotation.
     */
    @TaskerInput(
            Order = 20,
            Name = 2131756078,
            Description = 2131756079)
    public String getUrl() {
        return url;
    }

    private String body;

    @TaskerInput(
            Order = 30,
            Name = 2131756072,
            Description = 2131756073)
    public String getBody() {
        return body;
    }

    private String contentType;

    @TaskerInput(
            Order = 40,
            Name = 2131756074,
            Description = 2131756075,
            Options = {"0:JSON", "1:XML", "2:XML RPC"},
            OptionsBlurb = "getRequestContentTypeBlurb")
    public String getContentType() {
        return contentType;
    }

    /**
     * Parsed on each call, so it always follows the latest setContentType; how stored text such as
     * "0" maps to an OutputType is decided by Util.parseEnum.
     */
    public OutputType getOutputType() {
        return Util.parseEnum(getContentType(), OutputType.class);
    }


    private String requestMethod;

    public RequestType getRequestMethodType() {
        return Util.parseEnum(getRequestMethod(), RequestType.class);
    }

    @TaskerInput(
            Order = 20,
            Name = 2131756076,
            Description = 2131756077,
            Options = {"0:GET", "1:POST", "2:PUT", "3:DELETE", "4:PATCH"},
            OptionsBlurb = "getRequestMethodBlurb")
    public String getRequestMethod() {
        return requestMethod;
    }

    /**
     * Leaves both plugin instance and parent null; code that needs them must use the other
     * constructor.
     */
    protected InputWebRequest() {
        super(null, null);
    }

    public InputWebRequest(IntentTaskerActionPluginDynamic pluginInstance, TaskerDynamicInput parent) {
        super(pluginInstance, parent);
    }

    public String getRequestContentTypeBlurb(String contentType) {
        // The option list must match the annotation's Options: "1" gives "XML", while text outside
        // the list, such as "JSON", comes back unchanged.
        return getOptionLabel(contentType, "0:JSON", "1:XML", "2:XML RPC");
    }

    public String getRequestMethodBlurb(String requestMethod) {
        return getOptionLabel(requestMethod, "0:GET", "1:POST", "2:PUT", "3:DELETE", "4:PATCH");
    }

    /**
     * The label of the "value:label" option whose value is the stored text; other text is shown
     * as it is.
     */
    private static String getOptionLabel(String value, String... options) {
        // A null value is returned as null without scanning the options.
        if (value == null) return null;
        for (String option : options) {
            // Every option must contain ':', otherwise indexOf gives -1 and substring(0, -1)
            // throws; the first matching option wins.
            int separator = option.indexOf(':');
            // For value "2" and option "2:XML RPC", separator is 1, substring(0, 1) is "2", which
            // matches, so "XML RPC" is returned.
            if (option.substring(0, separator).equals(value)) return option.substring(separator + 1);
        }
        return value;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public void setRequestMethod(String requestMethod) {
        this.requestMethod = requestMethod;
    }
}
