/*
 * Calls a trial server. Each call gets an OAuth token for the saved account and sends a PUT
 * (start) or GET (read) to the trial endpoint for this app's package, then turns the ResponseTrial
 * into an end time. A successful reply that includes an end date is cached through UtilTrial and
 * returned. Any other reply yields 0.
 */
package com.fenvolia.trial;

import com.fenvolia.common.Util;
import com.fenvolia.common.file.FileUpload;
import com.fenvolia.common.file.FileUploadClient;
import com.fenvolia.common.CommonApplication;

import java.io.IOException;

import com.google.android.gms.auth.GoogleAuthException;
import signin.GoogleAuthUtil;

public class CommunicatorTrial extends FileUploadClient {
    public static final String TRIAL_SERVER = "https://trials.example/";
    /** System property with another trial server root (runs and tests point it at 127.0.0.1). */
    public static final String TRIAL_SERVER_PROPERTY = "fenvolia.trialServer";

    public long startTrial(String trialServer) throws IOException, GoogleAuthException {
        return handleResponseTrial(doRequest(getToken(), getUrl(trialServer), FileUpload.HttpMethod.PUT, ResponseTrial.class, null), true);
    }

    public long getTrialDate(String trialServer) throws IOException, GoogleAuthException {
        return handleResponseTrial(doRequest(getToken(), getUrl(trialServer), FileUpload.HttpMethod.GET, ResponseTrial.class, null), false);
    }

    private String getToken() throws IOException, GoogleAuthException {
        String accountName = UtilTrial.getSavedAccountName();
        return GoogleAuthUtil.getToken(CommonApplication.getInstance(), accountName, "oauth2:email");
    }

    /**
     * A null argument falls back to the system property and then to the built-in root. The root
     * must end with '/', because "_ah/api/apptrials/v1/trial?app=" and the package name are
     * appended to it directly.
     */
    private String getUrl(String trialServer) {
        String address = trialServer == null ? System.getProperty(TRIAL_SERVER_PROPERTY, TRIAL_SERVER) : trialServer;
        return address + "_ah/api/apptrials/v1/trial?app=" + CommonApplication.getInstance().getPackageName();
    }

    /**
     * Only startTrial shows an error message, while reads return 0 silently. Callers therefore
     * cannot tell a missing trial from a failed request by the returned value.
     */
    private long handleResponseTrial(ResponseTrial response, boolean showError) {
        if (response.success) {
            Long dateEnd = response.getDateEnd();
            if (dateEnd != null) {
                UtilTrial.setTrialDateCache(dateEnd);
                return dateEnd;
            }
        }
        if (showError) {
            Util.showMessage(CommonApplication.getInstance(), "Error starting trial: " + response.errorMessage);
        }
        return 0;
    }
}
