// Stand-in for the app maker's trial server (GET/PUT {server}_ah/api/apptrials/v1/trial?app=<package>,
// called by com.fenvolia.trial.CommunicatorTrial), which can't be had: it refuses every trial, so no
// trial end date is ever given and UtilTrial never caches one.
package standin;

import com.fenvolia.trial.CommunicatorTrial;

import java.io.IOException;

public final class TrialServerStandIn {
    public static final String PATH = "/_ah/api/apptrials/v1/trial";
    public static final String REFUSAL = "Trials are not available: the trial server can't be reached from this build";

    private TrialServerStandIn() {
    }

    public static LocalHttpServer.Response handle(LocalHttpServer.Request request) {
        if (!PATH.equals(request.path)) return null;
        return LocalHttpServer.Response.json(200, "{\"success\":false,\"errorMessage\":\"" + REFUSAL + "\"}");
    }

    /**
     * Starts the stand-in and points CommunicatorTrial at it (system property fenvolia.trialServer).
     */
    public static LocalHttpServer start() throws IOException {
        LocalHttpServer server = new LocalHttpServer(0, TrialServerStandIn::handle);
        System.setProperty(CommunicatorTrial.TRIAL_SERVER_PROPERTY, server.getUrl());
        return server;
    }
}
