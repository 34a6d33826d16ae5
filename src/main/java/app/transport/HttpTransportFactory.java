/*
 * Returns a new HttpTransport on every call to create, with the implementation chosen by the
 * running device's SDK level as the comment in create explains.
 */
package app.transport;

import app.android.AndroidVersion;

import com.google.api.client.http.HttpTransport;

import com.google.api.client.http.apache.ApacheHttpTransport;

import com.google.api.client.http.javanet.NetHttpTransport;

public abstract class HttpTransportFactory {
    public static HttpTransport create() {
        // NetHttpTransport on SDK level 9 and above, ApacheHttpTransport below it.
        return AndroidVersion.isSdkAtLeast(9) ? new NetHttpTransport() : new ApacheHttpTransport();
    }
}
