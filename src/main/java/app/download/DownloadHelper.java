/*
 * Starts downloads through Android's DownloadManager and reports their progress as an Observable
 * of DownloadStatus. download() wraps runDownload, which picks the destination from the request's
 * file name and enqueues the system request. It then polls the system table once a second through
 * queryStatus and buildStatus until the download finishes, fails or times out, or the subscriber
 * disposes. Tracked downloads also go into a static tag-to-record map, so queryStatusByTag can
 * find them later from any instance. Errors in the stream are turned into a Failed status by
 * createErrorStatus rather than reaching the subscriber as errors.
 */
package app.download;

import app.rx.BackgroundRunner;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableSource;
import io.reactivex.Single;

import io.reactivex.functions.Function;

import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.webkit.URLUtil;

import com.fenvolia.common.CommonApplication;
import com.fenvolia.common.FileUtils;
import com.fenvolia.common.Util;
import com.fenvolia.common8.SdkVersion;
import com.fenvolia.reactive.rx.download.DownloadStatusType;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.AbstractMap;
import java.util.Date;
import java.util.HashMap;
import java.util.concurrent.TimeoutException;

/**
 * Helpers for easily downloading files.
 */
public class DownloadHelper {

    /**
     * Shared by all instances; created lazily by getRecords and only touched inside static
     * synchronized methods, which all lock on the DownloadHelper class.
     */
    private static HashMap downloadsByTag;
    private DownloadManager downloadManager = DownloadManager.class.cast(CommonApplication.getInstance().getSystemService(Context.DOWNLOAD_SERVICE));

    /**
     * A later registration with the same tag replaces the earlier record, so lookups see only the
     * most recent download for that tag.
     */
    private static synchronized void registerDownload(String tag, long id, DownloadRequest downloadRequest) {
        getRecords().put(tag, new DownloadRecord(downloadRequest, id));
    }

    /**
     * A tag that was never registered yields an Unknown status on a request built from the tag,
     * with the tag as URL and a 30000 ms timeout; otherwise the stored system id is queried
     * afresh.
     */
    public static DownloadStatus queryStatusByTag(String tag) {
        DownloadRecord record = findRecord(tag);
        if (record == null)
            return new DownloadStatus(new DownloadRequest(tag, URLUtil.guessFileName(tag, null, null), "nothing", 30 * 1000), DownloadStatusType.Unknown, "Status Unknown");
        return queryStatus(record.getRequest(), record.getDownloadId());
    }

    /**
     * Reads the system row for one download id; an empty result, as before the row appears or
     * after it is removed, is reported as Pending "Not started". The cursor is closed in finally,
     * including on that early return.
     */
    public static DownloadStatus queryStatus(DownloadRequest request, long downloadId) {
        Cursor cursor = null;
        try {
            DownloadManager.Query query = new DownloadManager.Query();
            query.setFilterById(downloadId);
            DownloadManager downloadManager = DownloadManager.class.cast(CommonApplication.getInstance().getSystemService(Context.DOWNLOAD_SERVICE));
            cursor = downloadManager.query(query);
            if (!cursor.moveToFirst())
                return new DownloadStatus(request, DownloadStatusType.Pending, "Not started");
            return buildStatus(request, cursor, downloadId);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    private static synchronized DownloadRecord findRecord(String tag) {
        return (DownloadRecord) getRecords().get(tag);
    }

    private static synchronized HashMap getRecords() {
        if (downloadsByTag == null)
            downloadsByTag = new HashMap();
        return downloadsByTag;
    }

    public static DownloadStatus pendingStatus(final DownloadRequest request) {
        return new DownloadStatus(request, DownloadStatusType.Pending, "Starting...");
    }

    /**
     * Turns a stream error into a status from createErrorStatus, wrapped with Observable.just.
     */
    public static Function observableErrorHandler(final DownloadRequest downloadRequest) {
        // Raw Function: RxJava calls apply(Object), which casts to Throwable and forwards;
        // overload resolution picks the Throwable version, so the call is not recursive. The
        // replacement stream emits one status and completes.
        return new Function() {
            public ObservableSource apply(Throwable e) {
                return Observable.just(createErrorStatus(downloadRequest, e));
            }

            @Override
            public Object apply(Object o) {
                return apply((Throwable) o);
            }
        };
    }

    public static Function singleErrorHandler(final DownloadRequest downloadRequest) {
        // Same bridging as observableErrorHandler, producing a Single for single-valued chains.
        return new Function() {
            public Single apply(Throwable e) {
                return Single.just(createErrorStatus(downloadRequest, e));
            }

            @Override
            public Object apply(Object o) {
                return apply((Throwable) o);
            }
        };
    }

    /**
     * Maps the system status and reason columns onto DownloadStatusType and a readable message;
     * e.g. STATUS_PAUSED with PAUSED_WAITING_FOR_NETWORK gives Paused with "Waiting for network".
     * A status code not listed leaves type null, and a reason not listed, such as an HTTP status
     * code on failure, leaves the message null.
     */
    private static DownloadStatus buildStatus(DownloadRequest request, Cursor cursor, long downloadId) {
        DownloadManager downloadManager = DownloadManager.class.cast(CommonApplication.getInstance().getSystemService(Context.DOWNLOAD_SERVICE));
        int status = cursor.getInt(cursor.getColumnIndex("status"));
        int reason = cursor.getInt(cursor.getColumnIndex("reason"));
        // filePath can be null here; runDownload then fills in its own computed path through
        // setFileNameIfAbsent.
        Uri downloadedUri = downloadManager.getUriForDownloadedFile(downloadId);
        String filePath = downloadedUri != null ? downloadedUri.toString() : null;
        DownloadStatusType type = null;
        String errorMessage = null;
        switch (status) {
            case DownloadManager.STATUS_PENDING:
                type = DownloadStatusType.Pending;

                break;
            case DownloadManager.STATUS_RUNNING:
                type = DownloadStatusType.Running;

                break;
            case DownloadManager.STATUS_PAUSED:
                type = DownloadStatusType.Paused;

                switch (reason) {
                    case DownloadManager.PAUSED_QUEUED_FOR_WIFI:
                        errorMessage = "Queued for Wifi";
                        break;

                    case DownloadManager.PAUSED_WAITING_FOR_NETWORK:
                        errorMessage = "Waiting for network";
                        break;

                    case DownloadManager.PAUSED_WAITING_TO_RETRY:
                        errorMessage = "Waiting to retry";
                        break;
                    case DownloadManager.PAUSED_UNKNOWN:
                        errorMessage = "Paused for unknown reasons";
                        break;
                }
                break;
            case DownloadManager.STATUS_SUCCESSFUL:
                type = DownloadStatusType.Finished;

                break;
            case DownloadManager.STATUS_FAILED:
                type = DownloadStatusType.Failed;

                switch (reason) {
                    case DownloadManager.ERROR_CANNOT_RESUME:
                        errorMessage = "Can't resume";
                        break;

                    case DownloadManager.ERROR_DEVICE_NOT_FOUND:
                        errorMessage = "Device not found";
                        break;

                    case DownloadManager.ERROR_FILE_ALREADY_EXISTS:
                        errorMessage = "File already exists";
                        break;

                    case DownloadManager.ERROR_FILE_ERROR:
                        errorMessage = "File error";
                        break;

                    case DownloadManager.ERROR_HTTP_DATA_ERROR:
                        errorMessage = "Http data error";
                        break;

                    case DownloadManager.ERROR_INSUFFICIENT_SPACE:
                        errorMessage = "Insufficient Space";
                        break;

                    case DownloadManager.ERROR_TOO_MANY_REDIRECTS:
                        errorMessage = "Too many redirects";
                        break;

                    case DownloadManager.ERROR_UNHANDLED_HTTP_CODE:
                        errorMessage = "Unhandled HTTP code";
                        break;

                    case DownloadManager.ERROR_UNKNOWN:
                        errorMessage = "Unknown";
                        break;
                }
                break;
        }
        // Sizes are read as int; total_size can be -1 while the size is still unknown.
        int localBytes = cursor.getInt(cursor.getColumnIndex("bytes_so_far"));
        int remoteBytes = cursor.getInt(cursor.getColumnIndex("total_size"));
        return new DownloadStatus(request, type, errorMessage, filePath, localBytes, remoteBytes);
    }

    /**
     * Any other throwable becomes Failed with its message, which may be null.
     */
    public static DownloadStatus createErrorStatus(DownloadRequest downloadRequest, Throwable throwable) {
        if (throwable instanceof TimeoutException)
            return timeoutStatus(downloadRequest);
        return new DownloadStatus(downloadRequest, DownloadStatusType.Failed, throwable.getMessage());
    }

    private static DownloadStatus timeoutStatus(DownloadRequest downloadStatus) {
        return new DownloadStatus(downloadStatus, DownloadStatusType.Failed, "Download timed out");
    }

    private String resolveFileName(String url, AbstractMap.SimpleEntry headers) {
        String fileName = null;
        HttpURLConnection h = null;
        try {
            // Sends a HEAD request with the one optional header and without following redirects,
            // so a redirect response's headers are what the name is guessed from. A connection
            // failure is printed and leaves the name null.
            h = (HttpURLConnection) new URL(url).openConnection();
            if (headers != null)
                h.setRequestProperty((String) headers.getKey(), (String) headers.getValue());
            h.setRequestMethod("HEAD");
            h.setInstanceFollowRedirects(false);
            h.connect();
            fileName = URLUtil.guessFileName(url, h.getHeaderField("Content-Disposition"), h.getHeaderField("Content-Type"));
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (h != null)
                h.disconnect();
        }
        // The fixed fallback means callers always get a non-empty file name.
        if (Util.isEmpty(fileName)) {
            fileName = "autodownload";
        }
        return fileName;
    }

    private void runDownload(DownloadRequest request, ObservableEmitter emitter) throws UnsupportedEncodingException {
        AbstractMap.SimpleEntry headers = request.getHeaders();
        String downloadUrl = request.getUrl();
        String fileName = request.getFileName();
        // Exactly one of these four flags ends up true, chosen from the shape of the request's
        // file name.
        boolean hasName = false;
        boolean hasDirectoryAndName = false;
        boolean hasOnlyDirectory = false;
        boolean showNotification = false;
        // The configured file name may be a plain name, a directory ending in "/", or a directory plus a name
        if (Util.isNotEmpty(fileName)) {
            boolean hasSlash = fileName.contains("/");
            if (hasSlash) {
                boolean lastCharacterSlash = fileName.endsWith("/");
                if (lastCharacterSlash)
                    hasOnlyDirectory = true;
                else
                    hasDirectoryAndName = true;
            } else
                hasName = true;
        } else
            showNotification = true;

        String absoluteFilePath = null;
        String fileDir = null;
        if (hasDirectoryAndName) {
            // The +1 keeps the slash in the directory part: for "docs/a.pdf" the index is 5,
            // giving name "a.pdf" and directory "docs/".
            int indexOfSlash = fileName.lastIndexOf("/") + 1;
            absoluteFilePath = fileName.substring(indexOfSlash, fileName.length());
            fileDir = fileName.substring(0, indexOfSlash);
        } else if (hasOnlyDirectory) {
            // A trailing slash means only a directory was given, so the name comes from the
            // server's headers via resolveFileName.
            absoluteFilePath = resolveFileName(downloadUrl, headers);
            fileDir = fileName;
        } else if (hasName) {
            absoluteFilePath = fileName;
            fileDir = FileUtils.getAppDir(CommonApplication.getInstance()).getAbsolutePath();
        } else if (showNotification) {
            absoluteFilePath = resolveFileName(downloadUrl, headers);
            fileDir = FileUtils.getAppDir(CommonApplication.getInstance()).getAbsolutePath();
        }
        // Despite its name, absoluteFilePath holds only the file name until file.getAbsolutePath()
        // below. Encoding escapes reserved characters and '+' is turned back into a space: "my
        // file#1.pdf" becomes "my+file%231.pdf", then "my file%231.pdf"; a real '+' was already
        // encoded as %2B, so it survives.
        absoluteFilePath = URLEncoder.encode(absoluteFilePath, "UTF-8").replace("+", " ");
        // A relative directory such as "docs/" is resolved by File against the process working
        // directory.
        File file = new File(fileDir, absoluteFilePath);
        absoluteFilePath = file.getAbsolutePath();
        String filePath = FileUtils.toFileUriOrNull(absoluteFilePath);

        // With overwrite set, the old file is removed before enqueueing; otherwise it is left in
        // place.
        if (request.isOverwrite() && file.exists())
            file.delete();

        DownloadManager mgr = (DownloadManager) CommonApplication.getInstance().getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request httpRequest = new DownloadManager.Request(Uri.parse(downloadUrl));
        httpRequest.setTitle(request.getTitle());
        httpRequest.setDescription(request.getDescription());
        // setAllowedOverMetered exists only from Jelly Bean, and the charging and idle
        // requirements only from N, so older devices skip them.
        if (SdkVersion.isSdkAtLeast(Build.VERSION_CODES.JELLY_BEAN)) {
            httpRequest.setAllowedOverMetered(request.isAllowedOverMetered());
            if (SdkVersion.isSdkAtLeast(Build.VERSION_CODES.N)) {
                httpRequest.setRequiresCharging(request.isRequiresCharging());
                httpRequest.setRequiresDeviceIdle(request.isRequiresDeviceIdle());
            }
        }
        // The system notification is hidden; progress is shown instead through
        // DownloadStatus.updateNotification when the request asks for notifications.
        httpRequest.setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN);
        httpRequest.setDestinationUri(Uri.parse(filePath));
        httpRequest.setAllowedOverRoaming(request.isAllowedOverRoaming());
        httpRequest.setVisibleInDownloadsUi(request.isVisibleInDownloadsUi());
        if (headers != null)
            httpRequest.addRequestHeader((String) headers.getKey(), (String) headers.getValue());
        long downloadId = mgr.enqueue(httpRequest);
        // Only tracked requests with a non-empty tag are registered, so queryStatusByTag finds
        // nothing for the rest.
        if (request.isTracked()) {
            String tag = request.getTag();
            if (Util.isNotEmpty(tag))
                registerDownload(tag, downloadId, request);
        }

        // Timeout is in milliseconds, measured from just after enqueue. Each pass checks disposal
        // first, so unsubscribing stops polling, though the system download itself is not removed
        // here.
        int timeout = request.getTimeout();
        long started = new Date().getTime();
        while (true) {
            if (emitter.isDisposed())
                break;
            DownloadStatus status = queryStatus(request, downloadId);
            // Fills the name only when the system gave no URI, so the computed destination is
            // reported instead of null.
            status.setFileNameIfAbsent(absoluteFilePath);
            DownloadStatusType type = status.getType();
            if (request.isNotify())
                status.updateNotification();
            // A status is emitted on every poll, even when nothing changed since the last one.
            emitter.onNext(status);
            if (type == DownloadStatusType.Finished || type == DownloadStatusType.Failed) {
                break;
            }
            long now = new Date().getTime();
            // The check comes after emitting, so the last real status is seen before the extra
            // timeout status; with timeout 0 the loop ends after at most two polls.
            if (now - started > timeout) {
                emitter.onNext(timeoutStatus(request));
                break;
            }
            // Blocks the subscribing thread for one second between polls.
            Util.sleep(1000);
        }
        // Reached on every exit from the loop, including after disposal. Exceptions thrown above
        // skip it and reach the stream as errors, which download() converts into a Failed status.
        emitter.onComplete();
    }

    public Observable<DownloadStatus> download(final DownloadRequest downloadRequest) {
        // The Observable is cold: each subscription runs runDownload again and enqueues a new
        // system download.
        Observable<DownloadStatus> observable = Observable.create(emitter -> runDownload(downloadRequest, emitter));
        // The pending notification is posted as soon as download() is called, before anyone
        // subscribes.
        if (downloadRequest.isNotify())
            pendingStatus(downloadRequest).buildNotification().notifyAutomaticType();
        // subscribeOn moves the blocking poll loop onto the BackgroundRunner IO scheduler; errors
        // end the stream with one Failed status instead of an error.
        return observable.subscribeOn(BackgroundRunner.ioScheduler()).observeOn(BackgroundRunner.ioScheduler()).onErrorResumeNext(observableErrorHandler(downloadRequest));
    }

    /**
     * Pairs a request with the system id returned by enqueue, so its status can be queried again
     * by tag.
     */
    private static class DownloadRecord {
        private DownloadRequest request;
        private long downloadId;

        public DownloadRecord(DownloadRequest request, long downloadId) {
            this.request = request;
            this.downloadId = downloadId;
        }

        public DownloadRequest getRequest() {
            return request;
        }

        public long getDownloadId() {
            return downloadId;
        }
    }
}
