/*
 * Holds the track details, control command strings and playback state for a media notification,
 * and returns a MediaNotificationInfoExtender wrapping the notification when asked for its
 * extender. Commands go through the replaceable sendCommand function, which by default passes each
 * string to Command.sendCommandToAutoApps with the application instance.
 */
package com.fenvolia.common8

import android.support.v4.media.session.PlaybackStateCompat
import com.fenvolia.common.CommonApplication
import com.fenvolia.common.tasker.Command
import kotlin.jvm.Transient

class ArgsNotificationInfoMedia @JvmOverloads constructor(
        var trackName: String? = null,
        var albumName: String? = null,
        var artistName: String? = null,
        var iconUrl: String? = null,
        var playCommand: String? = null,
        var pauseCommand: String? = null,
        var previousCommand: String? = null,
        var nextCommand: String? = null,
        @Transient var sendCommand: (String)->Unit = { Command.sendCommandToAutoApps(CommonApplication.getInstance(), it)},
        var playbackState: Int = PlaybackStateCompat.STATE_PLAYING,
        var playbackPosition: Long = 0,
        var playbackDuration: Long? = null
): NotificationExtender() {
    // Only STATE_PLAYING counts, so paused, buffering or any other state reads as not playing.
    val isPlaying get() = playbackState == PlaybackStateCompat.STATE_PLAYING
    override fun getExtender(notificationInfo: NotificationInfo): MediaNotificationInfoExtender {
        return MediaNotificationInfoExtender(notificationInfo)
    }
}
