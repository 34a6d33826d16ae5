package com.fenvolia.common.viewmodel;

import androidx.lifecycle.k_2;

import K3.a_2;
import e4.f_2;
import e4.g_2;

/**
 * Each repository holds one a_2 from createDisposables. dispose2 calls dispose on that same
 * instance.
 */
public abstract class RepositoryBase implements k_2 {
    private final f_2 disposables = g_2.a(() -> createDisposables());

    private static final a_2 createDisposables() {
        return new a_2();
    }

    protected final a_2 getDisposables() {
        return (a_2) this.disposables.getValue();
    }

    public void dispose2() {
        getDisposables().dispose();
    }
}
