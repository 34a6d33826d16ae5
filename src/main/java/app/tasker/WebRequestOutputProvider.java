/*
 * Runs a web request described by an InputWebRequest and returns its response text as a
 * WebRequestResult. performRequest builds a one-off Api and Endpoint, parses the URL into a Uri
 * builder and sends the body through AuthenticatorNoAuthentication with an empty ParameterValues.
 * execute and getOuputClass are the untyped entry points of the base provider; each casts its
 * input to InputWebRequest, so any other input type throws ClassCastException.
 */
package app.tasker;

import android.net.Uri;

import com.fenvolia.autotools.common.api.Api;
import com.fenvolia.autotools.common.api.Endpoint;
import com.fenvolia.autoweb.api.ParameterValues;
import com.fenvolia.autoweb.api.authenticator.AuthenticatorNoAuthentication;
import com.fenvolia.autoweb.api.caller.ApiCallResult;
import com.fenvolia.autoweb.webrequest.InputWebRequest;
import com.fenvolia.common.tasker.dynamic.ITaskerDynamicOutput;
import com.fenvolia.common.tasker.dynamic.TaskerDynamicExecutionException;
import com.fenvolia.common.tasker.dynamic.TaskerDynamicInput;
import com.fenvolia.common.tasker.dynamic.TaskerDynamicOutputProvider;

public class WebRequestOutputProvider extends TaskerDynamicOutputProvider {
    public WebRequestResult performRequest(InputWebRequest input) {
        // The ids and names are fixed, so every request uses the same metadata; only the output
        // type and the request method come from the input.
        Api api = new Api();
        api.setId("dynamictaskerapi");
        api.setName("Web Request");
        api.setOutputType(input.getOutputType());
        Endpoint endpoint = new Endpoint();
        endpoint.setId("dynamictaskerapiendpoint");
        endpoint.setName("Dynamic");
        endpoint.setRequestType(input.getRequestMethodType());
        Uri.Builder uri = Uri.parse(input.getUrl()).buildUpon();
        ParameterValues parameterValues = new ParameterValues();
        ApiCallResult result = new AuthenticatorNoAuthentication().makeAuthenticatedRequest(
                api,
                endpoint,
                uri,
                input.getBody(),
                null,
                parameterValues,
                false,
                null,
                true,
                null
        );
        // A failed call produces no result object; its result is carried out inside the thrown
        // exception.
        if (!result.getResult().success) {
            throw new TaskerDynamicExecutionException(result.getResult());
        }
        return new WebRequestResult(result.getResponse());
    }

    public Class<WebRequestResult> outputClassOf(InputWebRequest input) {
        return WebRequestResult.class;
    }

    @Override
    public ITaskerDynamicOutput execute(TaskerDynamicInput taskerDynamicInput) {
        return performRequest((InputWebRequest) taskerDynamicInput);
    }

    @Override
    public Class getOuputClass(TaskerDynamicInput taskerDynamicInput) {
        return outputClassOf((InputWebRequest) taskerDynamicInput);
    }
}
