/*
 * Shows media playback details as a MediaStyle notification backed by a shared MediaSession, and
 * announces playback changes to other apps through music broadcast intents. extendNotification
 * fills the session's metadata and playback state, installs a callback that routes transport
 * buttons to the commands in the media args, and attaches the session token to the style.
 * applyArgs only sends the broadcasts. Both cast their argument to ArgsNotificationInfoMedia, so
 * any other extender type throws ClassCastException.
 */
package com.fenvolia.common8

import android.app.Notification
import android.content.Intent
import android.media.MediaMetadata
import android.media.session.MediaSession
import android.media.session.PlaybackState
import android.os.Bundle
import android.os.Handler
import app.rx.deferSingle
import io.reactivex.Single
import com.fenvolia.common.IconResources
import com.fenvolia.common.web.ImageManager

import java.util.Random

class MediaNotificationInfoExtender(notificationInfo: NotificationInfo) : NotificationExtenderBase(notificationInfo) {
    /**
     * The base class skips this extender below API 21, the level MediaSession and
     * Notification.MediaStyle need.
     */
    override val minSdk: Int = 21

    private fun setupMediaSession(mediaSession: MediaSession, mediaInfo: ArgsNotificationInfoMedia): Single<String> {
        // A Handler made without a Looper binds to the calling thread's looper, so that thread
        // needs a prepared Looper or construction throws.
        mediaSession.setCallback(MediaSessionCallback(mediaInfo), Handler())
        return Single.just("")
    }

    private fun broadcastMediaAction(action: String, mediaInfo: ArgsNotificationInfoMedia) {
        val randomId = Random().nextInt()
        val currentIntent = Intent(action)
        currentIntent.putExtra("id", randomId)
        currentIntent.putExtra("artist", mediaInfo.artistName)
        currentIntent.putExtra("album", mediaInfo.albumName)
        currentIntent.putExtra("track", mediaInfo.trackName)
        currentIntent.putExtra("playing", mediaInfo.isPlaying)
        // List size and position are sent as 1 whatever the real playback position is.
        currentIntent.putExtra("ListSize", 1)
        currentIntent.putExtra("duration", mediaInfo.playbackDuration)
        currentIntent.putExtra("position", 1)
        context.sendBroadcast(currentIntent)
    }

    override fun extendNotification(builder: Notification.Builder, args: NotificationExtender): FlagHolder {
        return buildMediaNotification(builder, args as ArgsNotificationInfoMedia)
    }
    override fun applyArgs(args: NotificationExtender) {
        sendMediaBroadcasts(args as ArgsNotificationInfoMedia)
    }

    protected fun buildMediaNotification(builder: Notification.Builder, mediaInfo: ArgsNotificationInfoMedia): FlagHolder {
        // Leaves the builder and session untouched and reports false when notificationInfo does
        // not use media style.
        if (!notificationInfo.willUseMediaStyle()) return FlagHolder(false)

        val actionsToShowInMediaNotification = notificationInfo.actionsToShowInMediaNotification
        val bitmap = ImageManager.getImage(context, mediaInfo.iconUrl)

        val metadataBuilder = MediaMetadata.Builder()
            .putText(MediaMetadata.METADATA_KEY_TITLE, mediaInfo.trackName)
            .putText(MediaMetadata.METADATA_KEY_ALBUM, mediaInfo.albumName)
            .putText(MediaMetadata.METADATA_KEY_ALBUM_ARTIST, mediaInfo.artistName)
            .putText(MediaMetadata.METADATA_KEY_ARTIST, mediaInfo.artistName)
            .putBitmap(MediaMetadata.METADATA_KEY_ART, bitmap)
            .putBitmap(MediaMetadata.METADATA_KEY_ALBUM_ART, bitmap)

        // Duration is optional; when it is null the key is left out.
        mediaInfo.playbackDuration?.let {
            metadataBuilder.putLong(MediaMetadata.METADATA_KEY_DURATION, it.toLong())
        }

        val state = mediaInfo.playbackState
        val position = mediaInfo.playbackPosition

        val stateBuilder = PlaybackState.Builder()
        stateBuilder.setActions(
            PlaybackState.ACTION_PLAY_PAUSE or
                    PlaybackState.ACTION_SKIP_TO_PREVIOUS or
                    PlaybackState.ACTION_SKIP_TO_NEXT or
                    PlaybackState.ACTION_PAUSE or
                    PlaybackState.ACTION_PLAY or
                    PlaybackState.ACTION_STOP
        )
        // A null position becomes 0, and the playback speed is fixed at 1 (normal).
        stateBuilder.setState(state, position?.toLong() ?: 0L, 1f)

        // The custom action's id is what MediaSessionCallback.onCustomAction receives and forwards
        // to sendCommand.
        stateBuilder.addCustomAction(PlaybackState.CustomAction.Builder("blblal", "Blal", IconResources.mediaCustomAction).build())
        // The session is shared through MediaSessionHolder, so each call replaces the previous
        // callback, metadata and state.
        val mediaSession = MediaSessionHolder.instance.mediaSession
        // Blocks until the callback is installed, so it is in place before the metadata and state
        // are published.
        deferSingle { setupMediaSession(mediaSession, mediaInfo) }.blockingGet()
        mediaSession.setMetadata(metadataBuilder.build())
        mediaSession.setPlaybackState(stateBuilder.build())
        mediaSession.isActive = true
        // Activating the session and setting these flags lets media button and transport events
        // reach MediaSessionCallback.
        mediaSession.setFlags(MediaSession.FLAG_HANDLES_MEDIA_BUTTONS or MediaSession.FLAG_HANDLES_TRANSPORT_CONTROLS)

        val mediaStyle = Notification.MediaStyle()
            .setShowActionsInCompactView(*(actionsToShowInMediaNotification))
            .setMediaSession(mediaSession.sessionToken)

        builder.setStyle(mediaStyle)
        // The delete action is replaced, so dismissing the notification runs
        // GenericActionStopMediaSession.
        notificationInfo.actionDelete = GenericActionStopMediaSession()

        return FlagHolder(true)
    }

    fun getMetaChangedAction(): String = "com.android.music.metachanged"
    fun getPlaybackCompleteAction(): String = "com.android.music.playbackcomplete"
    fun getPlayStateChangedAction(): String = "com.android.music.playstatechanged"

    /**
     * playstatechanged always goes first; the second broadcast is metachanged while playing,
     * otherwise playbackcomplete. For example, isPlaying false sends playstatechanged and then
     * playbackcomplete.
     */
    fun sendMediaBroadcasts(mediaInfo: ArgsNotificationInfoMedia) {
        broadcastMediaAction(getPlayStateChangedAction(), mediaInfo)
        val metaOrCompleteAction = if (mediaInfo.isPlaying) getMetaChangedAction() else getPlaybackCompleteAction()
        broadcastMediaAction(metaOrCompleteAction, mediaInfo)
    }

    /**
     * Each transport callback sends one command string from the args through sendCommand; custom
     * actions pass their action id unchanged.
     */
    class MediaSessionCallback(private val mediaInfo: ArgsNotificationInfoMedia) : MediaSession.Callback() {
        override fun onCustomAction(action: String, extras: Bundle?) {
            mediaInfo.sendCommand.invoke(action)
        }
        override fun onPause() {
            mediaInfo.sendCommand.invoke(mediaInfo.pauseCommand)
        }
        override fun onPlay() {
            mediaInfo.sendCommand.invoke(mediaInfo.playCommand)
        }
        override fun onSkipToNext() {
            mediaInfo.sendCommand.invoke(mediaInfo.nextCommand)
        }
        override fun onSkipToPrevious()  {
            mediaInfo.sendCommand.invoke(mediaInfo.previousCommand)
        }
    }
}
