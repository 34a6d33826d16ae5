// Stand-in for the app maker's direct-purchase licence server ({server}_ah/api/license/v1/check/{key},
// reset/{key}, generate/{n}, check, delete; called by com.fenvolia.retrofit.direct.ApiTaskerServerLicense),
// which can't be had: it refuses every call with an HTTP error carrying {"errorMessage": ...}, so
// DirectPurchase.checkLicense clears any cached licence and never sets one.
package standin;

import com.fenvolia.retrofit.direct.ClientArgsTaskerServerLicense;

import java.io.IOException;

public final class LicenseServerStandIn {
    public static final String PATH = "/_ah/api/license/v1/";
    public static final String REFUSAL = "License not valid: the license server can't be reached from this build";

    private LicenseServerStandIn() {
    }

    public static LocalHttpServer.Response handle(LocalHttpServer.Request request) {
        if (!request.path.startsWith(PATH)) return null;
        return LocalHttpServer.Response.json(403, "{\"errorMessage\":\"" + REFUSAL + "\"}");
    }

    /**
     * Starts the stand-in and points the licence client at it (system property
     * fenvolia.licenseServer); set before the client is first used.
     */
    public static LocalHttpServer start() throws IOException {
        LocalHttpServer server = new LocalHttpServer(0, LicenseServerStandIn::handle);
        System.setProperty(ClientArgsTaskerServerLicense.LICENSE_SERVER_PROPERTY, server.getUrl());
        return server;
    }
}
