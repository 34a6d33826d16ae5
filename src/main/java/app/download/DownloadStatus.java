/*
 * Snapshot of one download's progress, built by DownloadHelper for each poll or error. Its
 * annotated getters expose the values as named variables, all as strings, with sizes also given in
 * megabytes rounded to two places. It also builds the matching notification, keyed by the request
 * URL, and updates or cancels it depending on whether the download has ended. All fields are set
 * at construction except fileName, which setFileName, setFileNameIfAbsent and even getFileName can
 * change.
 */
package app.download;

import com.fenvolia.common.CommonApplication;
import com.fenvolia.common.FileUtils;
import com.fenvolia.common.Util;
import com.fenvolia.common.tasker.TaskerVariable;
import com.fenvolia.common.tasker.dynamic.ITaskerDynamicOutput;
import com.fenvolia.common.tasker.dynamic.TaskerDynamicInput;
import com.fenvolia.common8.NotificationInfo;
import com.fenvolia.reactive.rx.download.DownloadStatusType;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.HashMap;

import resources.Icons;

public class DownloadStatus implements ITaskerDynamicOutput {
    private DownloadRequest request;
    private DownloadStatusType type;
    private String error;
    private String fileName;
    private int downloadedBytes;
    private int totalBytes;

    /**
     * Used where there is no system row or an error occurred: file name null, byte counts zero.
     */
    public DownloadStatus(DownloadRequest request, DownloadStatusType type, String error) {
        this(request, type, error, null, 0, 0);
    }

    public DownloadStatus(DownloadRequest request, DownloadStatusType type, String error, String fileName, int downloadedBytes, int totalBytes) {
        this.request = request;
        this.type = type;
        this.error = error;
        this.fileName = fileName;
        this.downloadedBytes = downloadedBytes;
        this.totalBytes = totalBytes;
    }

    private static String formatMegabytes(int bytes) {
        // Example: 1572864 bytes is exactly 1.5 MB and becomes "1.5"; 1000000 bytes is about
        // 0.9537 MB and becomes "0.95".
        double megaBytes = bytes / 1024.0 / 1024.0;
        return Double.toString(roundTo(megaBytes, 2));
    }

    private static double roundTo(double value, int decimals) {
        if (decimals < 0) throw new IllegalArgumentException();

        // BigDecimal(double) takes the exact binary value, so 1.005, stored just below that,
        // rounds to 1.0 rather than 1.01.
        BigDecimal bd = new BigDecimal(value);
        bd = bd.setScale(decimals, RoundingMode.HALF_UP);
        return bd.doubleValue();
    }

    public DownloadRequest getRequest() {
        return request;
    }

    public int getDownloadedBytes() {
        return downloadedBytes;
    }

    public NotificationInfo buildNotification() {
        DownloadRequest request = getRequest();
        // The id is the URL, so every status of the same download, and any other download of the
        // same URL, updates one notification.
        NotificationInfo result = new NotificationInfo(CommonApplication.getInstance()).setId(request.getUrl()).setTitle("Downloading " + request.getTitle()).setText(request.getDescription()).
                setProgress(Integer.toString(downloadedBytes)).setMaxProgress(Integer.toString(totalBytes)).setStatusBarIcon(Icons.download).setIconUrl(request.getIconUrl()).setColor(request.getColor());
        // A request icon overrides the default Icons.download.
        Integer notificationIcon = request.getStatusBarIcon();
        if (notificationIcon != null)
            result.setStatusBarIcon(notificationIcon);
        return result;
    }

    public int getTotalBytes() {
        return totalBytes;
    }

    public DownloadStatusType getType() {
        return type;
    }

    public void updateNotification() {
        NotificationInfo info = buildNotification();
        // Finished and Failed remove the notification; any other type posts or refreshes it.
        if (type == DownloadStatusType.Finished || type == DownloadStatusType.Failed)
            info.cancel();
        else
            info.notifyAutomaticType();
    }

    @TaskerVariable(Label = "Downloaded Megabytes", Name = "dl_mbytes", HtmlLabel = "Number of Megabytes downloaded so far")
    public String getDownloadedMegaString() {
        return formatMegabytes(getDownloadedBytes());
    }

    @TaskerVariable(Label = "Downloaded Bytes", Name = "dl_bytes", HtmlLabel = "Number of bytes downloaded so far")
    public String getDownloadedString() {
        return Integer.toString(getDownloadedBytes());
    }

    @TaskerVariable(Label = "Download Error Message", Name = "dl_error", HtmlLabel = "Error message if anything went wrong with the download")
    public String getErrorMessage() {
        return error;
    }

    @TaskerVariable(Label = "Download File Path", Name = "dl_file", HtmlLabel = "Local file path of the downloaded file")
    public String getFileName() {
        // Values not starting with "/", such as the URI string from DownloadHelper.buildStatus,
        // are converted through FileUtils and stored back, so the conversion happens once per
        // status. Absolute paths, null and empty are returned unchanged.
        if (Util.isNotEmpty(fileName) && !fileName.startsWith("/")) {
            fileName = FileUtils.getPathFromString(CommonApplication.getInstance(), this.fileName);
        }
        return fileName;
    }

    @TaskerVariable(Label = "Total Megabytes", Name = "dl_totalmbytes", HtmlLabel = "Number of total Megabytes to be downloaded")
    public String getTotalMegaString() {
        return formatMegabytes(getTotalBytes());
    }

    @TaskerVariable(Label = "Total Bytes", Name = "dl_totalbytes", HtmlLabel = "Number of total bytes to be downloaded")
    public String getTotalString() {
        return Integer.toString(getTotalBytes());
    }

    @TaskerVariable(Label = "Download Status", Name = "dl_status", HtmlLabel = "Can be Paused, Pending, Running, Finished, Failed or Unknown")
    public String getTypeString() {
        // The enum constant's name, e.g. "Running".
        return getType().name();
    }

    /**
     * The download action's variables are the annotated getters; nothing depends on the input.
     */
    @Override
    public void fillLocalVarsAndValues(TaskerDynamicInput input, HashMap localVarsAndValues) {
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    /**
     * Goes through getFileName, so a present URI-style name is converted as a side effect even
     * when nothing is replaced.
     */
    public void setFileNameIfAbsent(String fileName) {
        DownloadStatus status = this;
        String realFileName = status.getFileName();
        if (Util.isEmpty(realFileName)) {
            status.setFileName(fileName);
        }
    }
}
