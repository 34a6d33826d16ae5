package app.transport;

import app.android.AndroidVersion;

import com.google.api.client.http.HttpTransport;

import app.legacyhttp.LegacyTransport;

import app.modernhttp.ModernTransport;

public abstract class HttpTransportFactory {
    public static HttpTransport create() {
        // ModernTransport on SDK level 9 and above, LegacyTransport below it.
        return AndroidVersion.isSdkAtLeast(9) ? new ModernTransport() : new LegacyTransport();
    }
}
