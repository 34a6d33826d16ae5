/*
 * Loads an ad on whatever thread runs this task. The constructor keeps the five arguments as they
 * are; run turns the request holder into its AdQuery, builds a Yn from the context, format, query
 * object and query string, and passes the callback to that Yn's b method.
 */
package app.ads2;

import app.adrequest.AdRequestHolder;

import app.adcore.AdQuery;

import android.content.Context;

import com.google.android.gms.ads.AdFormat;
import com.google.android.gms.internal.ads.Yn;

public final class AdLoadTask implements Runnable {
    public final Context context;
    public final AdFormat format;
    public final AdRequestHolder request;
    public final String query;
    public final AdCallback callback;

    public AdLoadTask(Context context, AdFormat format, AdRequestHolder request, String query, AdCallback callback) {
        this.context = context;
        this.format = format;
        this.request = request;
        this.query = query;
        this.callback = callback;
    }

    @Override
    public final void run() {
        AdRequestHolder requestHolder = this.request;
        // A null request holder is allowed; a null query object is passed on instead of failing.
        AdQuery adQuery = requestHolder == null ? null : requestHolder.getAdQuery();
        AdCallback adCallback = this.callback;
        Yn loader = new Yn(this.context, this.format, adQuery, this.query);
        loader.b(adCallback);
    }
}
