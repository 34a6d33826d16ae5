/*
 * Owns at most one MediaSession at a time, tagged "AutoAppsMediaInfo" and built on the application
 * context. createSession replaces any current session, getOrCreateSession reuses it, and
 * releaseSession ends it.
 */
package com.fenvolia.common8;

import android.media.session.MediaSession;

import com.fenvolia.common.CommonApplication;

final class MediaSessionWrapper {
    private MediaSession mediaSession;

    public MediaSessionWrapper() {
    }

    public final MediaSession createSession() {
        // Deactivating and releasing the old session first keeps it from staying active after its
        // reference is overwritten.
        releaseSession();
        mediaSession = new MediaSession(CommonApplication.getInstance(), "AutoAppsMediaInfo");
        return mediaSession;
    }

    public final MediaSession getOrCreateSession() {
        return mediaSession == null ? createSession() : mediaSession;
    }

    public final void releaseSession() {
        MediaSession prevSession = this.mediaSession;
        if (prevSession != null) {
            prevSession.setActive(false);
            prevSession.release();
        }

        // Cleared on every call, so the next getOrCreateSession builds a fresh session.
        mediaSession = null;
    }
}
