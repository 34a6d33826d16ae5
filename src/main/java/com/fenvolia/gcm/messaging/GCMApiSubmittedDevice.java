/*
 * On execute, posts a notification naming the submitted API and the user who sent it; touching it
 * opens a web page. Its id joins the API name and the user, so each pair gets its own id.
 */
package com.fenvolia.gcm.messaging;

import com.fenvolia.common.CommonApplication;
import com.fenvolia.common8.NotificationInfo;

public class GCMApiSubmittedDevice extends GCMApiSubmitted{
    @Override
    public void execute() {
        new NotificationInfo(CommonApplication.getInstance())
                .setTitle("New API submissal")
                .setText(getApiName() + " submitted for approval by " + getUser())
                .setTouchUrl("https://service.example/editservice.html")
                .setId(getApiName()+ getUser())
                .setStatusBarIcon(2131230846)
                .notifyAutomaticType();
    }
}
