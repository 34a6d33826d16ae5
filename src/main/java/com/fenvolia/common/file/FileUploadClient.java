/*
 * Runs one JSON request through the upload code of StringFileUpload and returns the parsed result.
 * It logs the method and URL before the call, and the payload or error after it. A failed result
 * is thrown as an IOException carrying its error message.
 */
package com.fenvolia.common.file;

import com.fenvolia.common.CommonApplication;
import com.fenvolia.common.ResourceIds;
import com.fenvolia.common.Util;
import com.fenvolia.common.tasker.ActionFireResultPayload;
import com.fenvolia.log.ActivityLogTabs;

import java.io.IOException;

public abstract class FileUploadClient extends StringFileUpload {
    /**
     * Sets auth, URL, method, result class and JSON body on the shared args. Input is left as it
     * is, so any input set earlier on this instance is still sent.
     */
    protected <T> T doRequest(String authToken, String url, HttpMethod httpMethod, Class<T> resultClass, Object jsonBody) throws IOException {
        CommonApplication context = CommonApplication.getInstance();
        String request = Util.join(new String[]{httpMethod.name(), url}, "\n");
        ActivityLogTabs.logSystem(context, request, true, ResourceIds.LOG_CATEGORY_FILE_UPLOAD);
        ActionFireResultPayload<T> result = uploadFile(getArgs().setAuthToken(authToken).setUrl(url).setHttpMethod(httpMethod.name()).setResultClass(resultClass).setJsonBody(jsonBody));
        if (result.success) {
            ActivityLogTabs.logSystem(CommonApplication.getInstance(), "Success: " + result.getPayload(), true, ResourceIds.LOG_CATEGORY_FILE_UPLOAD);
            return result.getPayload();
        }
        ActivityLogTabs.logSystem(CommonApplication.getInstance(), "Error: " + result.errorMessage, true, ResourceIds.LOG_CATEGORY_FILE_UPLOAD);
        throw new IOException(result.errorMessage);
    }
}
