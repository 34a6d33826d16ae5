package com.fenvolia.retrofit.api.google.userinfo.output;

import E2.a_2;
import E2.c_2;

/**
 * Boxed Integer fields keep offsets missing from the JSON as null rather than 0.
 */
public class CoverInfo {
    @c_2("topImageOffset")
    @a_2
    private Integer topImageOffset;
    @c_2("leftImageOffset")
    @a_2
    private Integer leftImageOffset;

    public Integer getLeftImageOffset() {
        return leftImageOffset;
    }

    public Integer getTopImageOffset() {
        return topImageOffset;
    }

    public void setLeftImageOffset(Integer leftImageOffset) {
        this.leftImageOffset = leftImageOffset;
    }

    public void setTopImageOffset(Integer topImageOffset) {
        this.topImageOffset = topImageOffset;
    }
}
