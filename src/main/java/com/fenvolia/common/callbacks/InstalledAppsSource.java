package com.fenvolia.common.callbacks;

import com.fenvolia.common.InstalledApps;

import io.reactivex.Single;

/**
 * Supplies the installed apps a picker offers.
 */
public interface InstalledAppsSource {
    Single<InstalledApps> call();
}
