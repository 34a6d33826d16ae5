/*
 * Captures four flags read through Util when constructed, so later changes are not reflected. The
 * fourth flag is a nullable Boolean, and getters exist for the second and third.
 */
package com.fenvolia.common;

import android.content.Context;

public class StatusFlags {
    private boolean firstFlag;
    private boolean secondFlag;
    private boolean thirdFlag;
    private Boolean fourthFlag;

    public StatusFlags(Context context) {
        boolean flag = Util.readFirstFlag(context);
        this.firstFlag = flag;
        flag = Util.readSecondFlag(context);
        this.secondFlag = flag;
        flag = Util.readThirdFlag(context);
        this.thirdFlag = flag;
        Boolean optionalFlag = Util.readFourthFlag(context);
        this.fourthFlag = optionalFlag;
    }

    public boolean getThirdFlag() {
        return thirdFlag;
    }

    public boolean getSecondFlag() {
        return secondFlag;
    }
}
