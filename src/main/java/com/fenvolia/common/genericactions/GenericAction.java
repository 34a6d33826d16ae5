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

    private Bundle originalExtras;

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
