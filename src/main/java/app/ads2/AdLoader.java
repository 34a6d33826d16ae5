/*
 * Starts ad loading. The static load passes a null query string to loadInternal, which calls rf.a
 * with the context and then does one of two things: it submits an AdLoadTask to TaskExecutor's
 * executor, or it does the same Yn construction and b call at once on the calling thread. The
 * instance side only forwards getQueryString to its AdDelegate.
 */
package app.ads2;

import app.adrequest.AdRequestHolder;

import app.adcore.AdDelegate;
import app.adcore.TrialManager;

import app.adsutil.TaskExecutor;

import android.content.Context;

import com.google.android.gms.ads.AdFormat;
import com.google.android.gms.internal.ads.Yn;
import com.google.android.gms.internal.ads.rf;
import com.google.android.gms.internal.ads.rg;

public class AdLoader {
    private final AdDelegate delegate;

    public AdLoader(AdDelegate delegate) {
        this.delegate = delegate;
    }

    public static void load(Context context, AdFormat format, AdRequestHolder request, AdCallback callback) {
        loadInternal(context, format, request, (String)null, callback);
    }

    private static void loadInternal(Context context, AdFormat format, AdRequestHolder request, String query, AdCallback callback) {
        rf.a(context);
        // The load goes to the executor only when both checks return true, the second being read
        // through the TrialManager singleton; in every other case the call below runs
        // synchronously.
        if ((Boolean)rg.j.e() && (Boolean)TrialManager.getInstance().a(rf.bb)) {
            TaskExecutor.executor.execute(new AdLoadTask(context, format, request, query, callback));
        } else {
            (new Yn(context, format, request == null ? null : request.getAdQuery(), query)).b(callback);
        }
    }

    public String getQueryString() {
        return delegate.getQuery();
    }
}
