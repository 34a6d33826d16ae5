/*
 * Keeps the dz0 suppliers it is given and, on every c() call, reads them again to construct a new
 * AdService, so nothing is cached between calls. The constructor only stores the suppliers and c()
 * is their only reader; one constructor argument is never stored. Each supplier's value is cast to
 * the type that its AdService argument position takes.
 */
package app.ads;

import com.google.android.gms.internal.ads.Ia0;
import com.google.android.gms.internal.ads.My0;
import com.google.android.gms.internal.ads.N70;
import com.google.android.gms.internal.ads.N80;
import com.google.android.gms.internal.ads.Ou;
import com.google.android.gms.internal.ads.Wu;
import com.google.android.gms.internal.ads.Yf;
import com.google.android.gms.internal.ads.Z9;
import com.google.android.gms.internal.ads.dz0;
import com.google.android.gms.internal.ads.iO;
import com.google.android.gms.internal.ads.kv;
import com.google.android.gms.internal.ads.r70;

import java.util.concurrent.ScheduledExecutorService;

public final class ServiceProvider implements My0 {
    // handlerSupplier is accepted but not used.
    public ServiceProvider(
            dz0 configSupplier,
            dz0 applicationContextSupplier,
            dz0 clientSignalsProvider,
            dz0 networkConnectivityManagerProvider,
            dz0 handlerSupplier,
            dz0 adRequestServiceExecutorServiceProvider,
            dz0 adRequestServiceBlockingServiceStoreProvider,
            dz0 adRequestBlockingHttpClientProvider,
            dz0 adRequestServiceUrlBuilderFactoryProvider,
            dz0 adMobBlockingServiceClientProvider,
            dz0 clockProvider,
            dz0 adRequestFilterProvider,
            dz0 adRequestIdGeneratorProvider
    ) {
        // Parameters reach fields by position, not by name: adRequestBlockingHttpClientProvider
        // lands in settingsProvider, adRequestUrlBuilderFactoryProvider in sessionProvider,
        // adRequestFilterProvider in loggerProvider and adRequestIdGeneratorProvider in
        // handlerProvider.
        this.configProvider = configSupplier;
        this.contextProvider = applicationContextSupplier;
        this.signalProvider = clientSignalsProvider;
        this.networkProvider = networkConnectivityManagerProvider;
        this.executorProvider = adRequestServiceExecutorServiceProvider;
        this.storageProvider = adRequestServiceBlockingServiceStoreProvider;
        this.settingsProvider = adRequestBlockingHttpClientProvider;
        this.sessionProvider = adRequestServiceUrlBuilderFactoryProvider;
        this.clientProvider = adMobBlockingServiceClientProvider;
        this.clockProvider = clockProvider;
        this.loggerProvider = adRequestFilterProvider;
        this.handlerProvider = adRequestIdGeneratorProvider;
    }

    @Override
    public final Object c() {
        // Arguments are positional, so reordering lines here changes which value each AdService
        // parameter receives. Three suppliers are not read through dz0.c(): contextProvider and
        // sessionProvider are cast to Wu and kv and read with a(), and clientProvider is cast to
        // Yf before c() is called on it. A supplier of another type makes its cast throw
        // ClassCastException. The fifth argument comes from the static N80.b(), not from a stored
        // supplier.
        return new AdService(
                (Ou) this.configProvider.c(),
                ((Wu) this.contextProvider).a(),
                (Z9) this.signalProvider.c(),
                (N70) this.networkProvider.c(),
                N80.b(),
                (ScheduledExecutorService) this.executorProvider.c(),
                (iO) this.storageProvider.c(),
                (Ia0) this.settingsProvider.c(),
                ((kv) this.sessionProvider).a(),
                ((Yf) this.clientProvider).c(),
                (r70) this.clockProvider.c(),
                (AdLoader) this.loggerProvider.c(),
                (AdConfig) this.handlerProvider.c()
        );
    }

    /**
     * Each supplier field is set once in the constructor and read only by c().
     */
    private final dz0 configProvider;
    private final dz0 contextProvider;
    private final dz0 signalProvider;
    private final dz0 networkProvider;
    private final dz0 executorProvider;
    private final dz0 storageProvider;
    private final dz0 settingsProvider;
    private final dz0 sessionProvider;
    private final dz0 clientProvider;
    private final dz0 clockProvider;
    private final dz0 loggerProvider;
    private final dz0 handlerProvider;
}
