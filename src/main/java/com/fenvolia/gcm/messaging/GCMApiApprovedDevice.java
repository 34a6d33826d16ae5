/*
 * On execute, shows a notification that closes when touched, saying the named API was approved;
 * its id is the API name plus "approved".
 */
package com.fenvolia.gcm.messaging;

import com.fenvolia.common.CommonApplication;
import com.fenvolia.common8.NotificationInfo;

public class GCMApiApprovedDevice extends GCMApiApproved{
    @Override
    public void execute() {
        new NotificationInfo(CommonApplication.getInstance()).setTitle("API Submissal Approved!").setText("Your submissal of the " + getApiName() + " API was approved and can now be used by everyone!").setDismissOnTouch(true).setId(getApiName() + "approved").setStatusBarIcon(2131230844).notifyAutomaticType();
    }
}
