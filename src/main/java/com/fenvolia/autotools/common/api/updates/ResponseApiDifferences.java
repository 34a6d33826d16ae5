/*
 * Response that carries a Differences list on top of ResponseBase. The message constructor marks
 * failure, while the Differences constructor leaves success true through ResponseBase's default
 * constructor.
 */
package com.fenvolia.autotools.common.api.updates;

import com.fenvolia.autotools.common.api.ResponseBase;

public class ResponseApiDifferences extends ResponseBase {

    private Differences differences;

    public ResponseApiDifferences(String errorMessage) {
        super(errorMessage);
    }

    public Differences getDifferences() {
        return differences;
    }

    public ResponseApiDifferences setDifferences(Differences differences) {
        this.differences = differences;
        return this;
    }

    public ResponseApiDifferences(Differences differences) {
        this.differences = differences;
    }
}
