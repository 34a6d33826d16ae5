/*
 * Response that carries an ApisForUpdate list: the list constructor implicitly reports success,
 * the message constructor reports failure, and getApis substitutes an empty list for null.
 */
package com.fenvolia.autotools.common.api.updates;

import com.fenvolia.autotools.common.api.ResponseBase;

public class ResponseListUpdates extends ResponseBase {

    ApisForUpdate apis;

    public ResponseListUpdates(ApisForUpdate apis) {
        this.apis = apis;
    }

    public ApisForUpdate getApis() {
        if (apis == null) apis = new ApisForUpdate();
        return apis;
    }

    public ResponseListUpdates(String errorMessage) {
        super(errorMessage);
    }

}
