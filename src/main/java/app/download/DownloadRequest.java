/*
 * Mutable settings for one download, read by DownloadHelper.runDownload and by DownloadStatus for
 * notifications. URL, file name, title and timeout are fixed by the constructor; every other
 * setting has a chained setter that returns this. Defaults allow metered and roaming networks,
 * overwrite an existing file and show a notification; tracking, charging, idle and downloads-UI
 * visibility start off.
 */
package app.download;

import java.util.AbstractMap;

public class DownloadRequest {
    /**
     * These defaults apply whenever a setter is not called; notify true makes DownloadHelper post
     * its own progress notification.
     */
    private boolean requiresCharging = false, requiresDeviceIdle = false, overwrite = true, tracked = false, notify = true, visibleInDownloadsUi = false;
    /**
     * Milliseconds; DownloadHelper compares it with elapsed wall-clock time and ends with a
     * timeout status once it is exceeded.
     */
    private int timeout;
    /**
     * Null keeps the default download icon chosen in DownloadStatus.buildNotification.
     */
    private Integer statusBarIcon;
    /**
     * fileName may be empty, a plain name, a directory ending in "/", or a directory plus name;
     * url also serves as the notification id.
     */
    private String url, fileName, title, description, tag, iconUrl, color;
    /**
     * A single header pair, sent both on the HEAD request that resolves the file name and on the
     * download itself.
     */
    private AbstractMap.SimpleEntry headers;
    private boolean allowedOverMetered = true, allowedOverRoaming = true;

    public DownloadRequest(String url, String fileName, String title, int timeout) {
        this.url = url;
        this.fileName = fileName;
        this.title = title;
        this.timeout = timeout;
    }

    public boolean isRequiresCharging() {
        return requiresCharging;
    }

    public DownloadRequest setRequiresCharging(boolean requiresCharging) {
        this.requiresCharging = requiresCharging;
        return this;
    }

    public boolean isRequiresDeviceIdle() {
        return requiresDeviceIdle;
    }

    public DownloadRequest setRequiresDeviceIdle(boolean requiresDeviceIdle) {
        this.requiresDeviceIdle = requiresDeviceIdle;
        return this;
    }

    public boolean isOverwrite() {
        return overwrite;
    }

    public DownloadRequest setOverwrite(boolean overwrite) {
        this.overwrite = overwrite;
        return this;
    }

    public Integer getStatusBarIcon() {
        return statusBarIcon;
    }

    public DownloadRequest setStatusBarIcon(Integer statusBarIcon) {
        this.statusBarIcon = statusBarIcon;
        return this;
    }

    public boolean isTracked() {
        return tracked;
    }

    /**
     * Tracking takes effect only together with a non-empty tag.
     */
    public DownloadRequest setTracked(boolean tracked) {
        this.tracked = tracked;
        return this;
    }

    public AbstractMap.SimpleEntry getHeaders() {
        return headers;
    }

    public int getTimeout() {
        return timeout;
    }

    public String getUrl() {
        return url;
    }

    public String getFileName() {
        return fileName;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getTag() {
        return tag;
    }

    /**
     * Where the download came from, as the download-status condition filters it: its tag (the
     * action's download id, which is the URL unless an id is set).
     */
    public String getSource() {
        return tag;
    }

    public DownloadRequest setHeaders(AbstractMap.SimpleEntry headers) {
        this.headers = headers;
        return this;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public boolean isNotify() {
        return notify;
    }

    public DownloadRequest setNotify(boolean notify) {
        this.notify = notify;
        return this;
    }

    public DownloadRequest setDescription(String description) {
        this.description = description;
        return this;
    }

    /**
     * The tag is the lookup key for queryStatusByTag; a later tracked download with the same tag
     * replaces the earlier entry.
     */
    public DownloadRequest setTag(String tag) {
        this.tag = tag;
        return this;
    }

    public DownloadRequest setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
        return this;
    }

    public String getColor() {
        return color;
    }

    public DownloadRequest setColor(String color) {
        this.color = color;
        return this;
    }

    public boolean isAllowedOverMetered() {
        return allowedOverMetered;
    }

    public DownloadRequest setAllowedOverMetered(boolean allowedOverMetered) {
        this.allowedOverMetered = allowedOverMetered;
        return this;
    }

    public boolean isAllowedOverRoaming() {
        return allowedOverRoaming;
    }

    public DownloadRequest setAllowedOverRoaming(boolean allowedOverRoaming) {
        this.allowedOverRoaming = allowedOverRoaming;
        return this;
    }

    public DownloadRequest setVisibleInDownloadsUi(boolean visibleInDownloadsUi) {
        this.visibleInDownloadsUi = visibleInDownloadsUi;
        return this;
    }

    public boolean isVisibleInDownloadsUi() {
        return visibleInDownloadsUi;
    }
}
