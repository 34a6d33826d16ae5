/*
 * Sends command strings to Tasker by starting its command service with an explicit Intent, and
 * checks the permission that sending needs. sendTaskerCommand returns true when the start succeeds
 * and false when no service matches the intent. Otherwise it throws a SecurityException if the
 * permission is missing, or a RuntimeException wrapping the cause.
 */
@file:JvmName("TaskerUtils")

package com.fenvolia.common

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build

fun Context.hasTaskerPermission(): Boolean {
    // Below API 23 permissions are granted at install.
    return if (Build.VERSION.SDK_INT < 23) true else checkSelfPermission(
        "net.dinglisch.android.tasker.PERMISSION_SEND_COMMAND"
    ) == PackageManager.PERMISSION_GRANTED
}

fun Context.sendTaskerCommand(command: String): Boolean {
    if (command.isEmpty()) throw RuntimeException("Empty command")

    val i = Intent()
    i.setClassName(
        "net.dinglisch.android.taskerm",
        "com.fenvolia.taskerm.command.ServiceSendCommand"
    )
    i.putExtra("command", command)

    return try {
        if (Build.VERSION.SDK_INT < 26) {
            startService(i)
        } else {
            startForegroundService(i)
        }
        true
    } catch (t: Throwable) {
        // The query runs only after a failed start; an empty result means no installed service
        // matches, which is reported as false rather than thrown.
        val infos = packageManager.queryIntentServices(i, 0)
        if (infos.isEmpty()) {
            false
        } else {
            if (!hasTaskerPermission()) {
                throw SecurityException("No permission to send Tasker Command")
            } else
                throw RuntimeException("Couldn't send command", t)
        }
    }
}
