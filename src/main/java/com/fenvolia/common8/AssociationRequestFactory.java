/*
 * Returns a new, unconfigured builder for a companion device AssociationRequest.
 */
package com.fenvolia.common8;

import android.companion.AssociationRequest;

public abstract class AssociationRequestFactory {
    public static AssociationRequest.Builder newBuilder() {
        return new AssociationRequest.Builder();
    }

}
