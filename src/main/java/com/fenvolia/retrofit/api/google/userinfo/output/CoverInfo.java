/*
 * Gson data holder for two cover image offsets, mapped by SerializedName to the JSON keys
 * topImageOffset and leftImageOffset.
 */
package com.fenvolia.retrofit.api.google.userinfo.output;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CoverInfo {
    /**
     * Integer rather than int, so a key absent from the JSON leaves the field null.
     */
    @SerializedName("topImageOffset")
    @Expose
    private Integer topImageOffset;
    @SerializedName("leftImageOffset")
    @Expose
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
