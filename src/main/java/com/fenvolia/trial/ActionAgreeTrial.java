/*
 * Policy-agreement action for the trial service; it passes the ApiTrial interface and a new
 * ActionDeniedTrial to the base constructor.
 */
package com.fenvolia.trial;

import androidx.annotation.Keep;

import com.fenvolia.retrofit.auth.google.startactivityforresult.ActionAgreeToPolicy;

@Keep
public final class ActionAgreeTrial extends ActionAgreeToPolicy<ActionDeniedTrial> {
    public ActionAgreeTrial() {
        super(ApiTrial.class, new ActionDeniedTrial());
    }
}
