package permissionrequests;

import java.util.HashMap;

/**
 * Results of permission requests made through PermissionProxyActivity, kept by request id.
 */
public class PermissionRequestResults {
    private static final HashMap<String, Boolean> results = new HashMap<>();

    public static synchronized void setResult(String requestId, boolean result) {
        results.put(requestId, result);
    }
}
