/*
 * Sends a command text to companion apps. It first tries a Tasker command, then goes to a hub
 * app's commands service or, when that service cannot be resolved, through SendCommandAction. A
 * Tasker send that fails for lack of permission posts a notification whose action either opens the
 * app's settings page or asks for the permission.
 */
package com.fenvolia.common.tasker;

import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.annotation.Keep;
import androidx.core.app.NotificationCompat;

import com.fenvolia.autoapps.CommandPayload;
import com.fenvolia.autoapps.SendCommandAction;
import com.fenvolia.common.AndroidHelpers;
import com.fenvolia.common.TaskerUtils;
import com.fenvolia.common.genericactions.GenericAction;
import com.fenvolia.common8.NotificationInfo;
import com.fenvolia.common8.SdkVersion;
import com.fenvolia.common8.ServiceStarter;
import com.fenvolia.reactive.ActivityBlankRx;
import com.fenvolia.reactive.ActivityRxRunner;

import kotlin.Unit;

import java.util.List;

public class Command extends AutoCommand{
	public static final String EXTRA_COMMAND_TEXT = "EXTRA_COMMAND_TEXT";

    public Command(String command) {
        super(command);
    }

    /**
     * An empty command gives false. The Tasker attempt never stops the method, so the return value
     * reflects only the hub step: false when the hub package is not installed, true otherwise.
     */
    public static boolean sendCommandToAutoApps(final Context context, final String command) {
		if (com.fenvolia.common.Util.isEmpty(command)) return false;
    	try {
			TaskerUtils.sendTaskerCommand(context, command);
		} catch (SecurityException ex) {
			// The notification is posted only on Android M and later, where runtime permissions
			// exist.
			if (SdkVersion.isSdkAtLeast(Build.VERSION_CODES.M)) {
				new NotificationInfo(context)
						.setId("RequestPermissionforTaskerCommands")
						.setTitle("Tasker Commands")
						.setText("Click here to grant permission to trigger the \"Command\" event in Tasker")
						.setAction(new GenericActionRequestTaskerCommandsPermission())
						.setChannelName("Tasker Commands")
						.setPriority(NotificationCompat.PRIORITY_MAX)
						.setImportance(NotificationManager.IMPORTANCE_MAX)
						.setVibrationPattern("0,100,1000,300")
						.setDismissOnTouch(true)
						.notifyAutomaticType();
			}
		} catch (Throwable throwable) {

    	}
		ApplicationInfo ai;
		try {
			ai = context.getPackageManager().getApplicationInfo("com.fenvolia.autoappshub", 0);
			Intent intentCommands = new Intent();
			intentCommands.setComponent(new ComponentName("com.fenvolia.autoappshub", "com.fenvolia.autoappshub.service.ServiceAutoAppsCommands"));
			intentCommands.putExtra(EXTRA_COMMAND_TEXT, command);
			List<ResolveInfo> resolveInfo = context.getPackageManager().queryIntentServices(intentCommands, 0);
			// When no hub service resolves, the command is sent through SendCommandAction instead.
			if (resolveInfo.size()==0) {
				CommandPayload commandPayload = new CommandPayload(command);
				SendCommandAction sendCommandAction = new SendCommandAction(context);
				sendCommandAction.send(commandPayload);
			} else {
				ServiceStarter.startServiceForApp(context, ai, intentCommands);
			}
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
    }

	@Keep
	public static class GenericActionRequestTaskerCommandsPermission extends GenericAction {
		@Override
		public void execute(Context context) {
			ActivityRxRunner.runWithActivity(activityBlankRx -> {

				// When the helper reports the permission as denied, the user is sent to this app's
				// details settings; otherwise the permission is requested with code 123 and the
				// request is recorded.
				if (AndroidHelpers.isPermissionDenied(activityBlankRx, "net.dinglisch.android.tasker.PERMISSION_SEND_COMMAND")) {
					Intent intent = new Intent();
					intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
					Uri uri = Uri.fromParts("package", activityBlankRx.getPackageName(), null);
					intent.setData(uri);
					activityBlankRx.startActivity(intent);
				} else {
					activityBlankRx.requestPermissions(new String[]{"net.dinglisch.android.tasker.PERMISSION_SEND_COMMAND"}, 123);
					AndroidHelpers.markUserAskedPermission("net.dinglisch.android.tasker.PERMISSION_SEND_COMMAND");
				}

				// The Kotlin lambda must return Unit.
				return Unit.INSTANCE;

			});
		}
	}
}
