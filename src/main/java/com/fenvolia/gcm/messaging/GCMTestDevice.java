/*
 * On execute, posts a fixed "Test worked!" notification with the id "test", so each test message
 * reuses that one id.
 */
package com.fenvolia.gcm.messaging;

import com.fenvolia.common.CommonApplication;
import com.fenvolia.common8.NotificationInfo;
import com.fenvolia.gcm.android.R;

public final class GCMTestDevice extends GCMTest{
	@Override
	public void execute() {
		new NotificationInfo(CommonApplication.getInstance()).setTitle("Test").setText("Test worked!").setId("test").setStatusBarIcon(R.drawable.testing).notifyAutomaticType();
	}
}
