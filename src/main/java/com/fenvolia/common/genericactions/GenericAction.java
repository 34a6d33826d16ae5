package com.fenvolia.common.genericactions;

import io.reactivex.Completable;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.Keep;

import java.util.UUID;

@Keep
public abstract class GenericAction {
    private String id;
    public String getId() {
        if (id == null) id = UUID.randomUUID().toString();
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public abstract void execute(Context context);

    /**
     * The extras of the intent the action was rebuilt from: set in the service, not part of the
     * action's JSON (a Bundle is no plain value for Gson).
     */
    private transient Bundle originalExtras;

    public Bundle getOriginalExtras() {
        return originalExtras;
    }

    public void setOriginalExtras(Bundle originalExtras) {
        this.originalExtras = originalExtras;
    }

    public Completable executeInService() {
        return ServiceGenericActions.dispatchAction(this);
    }
}
