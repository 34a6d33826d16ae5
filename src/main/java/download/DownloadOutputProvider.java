package download;

import com.fenvolia.autoweb.download.ServiceDownload;
import com.fenvolia.autoweb.download.json.InputDownload;
import com.fenvolia.autoweb.intent.IntentDownload;
import com.fenvolia.common.Util;
import com.fenvolia.common.tasker.dynamic.ITaskerDynamicOutput;
import com.fenvolia.common.tasker.dynamic.TaskerDynamicExecutionException;
import com.fenvolia.common.tasker.dynamic.TaskerDynamicOutputProvider;
import com.fenvolia.reactive.rx.download.DownloadStatusType;

import app.download.DownloadHelper;
import app.download.DownloadStatus;

/**
 * Runs the download action. With a query text set, it only reports the status of the download
 * tracked under that id. Otherwise it starts the download in ServiceDownload and, when the user
 * wants to wait, blocks until it finishes; if not, it answers with a Pending status at once.
 */
public class DownloadOutputProvider extends TaskerDynamicOutputProvider<InputDownload, IntentDownload> {

    @Override
    public ITaskerDynamicOutput<InputDownload> execute(InputDownload input) {
        String query = input.getDownloadQuerySettings().getDownloadQuery();
        if (Util.isNotEmpty(query)) return DownloadHelper.queryStatusByTag(query);
        getCheckedValue("Download URL", input.getDownloadUrl());
        if (!input.getDownloadAdvancedSettings().getWaitToFinish()) {
            ServiceDownload.startDownload(input);
            return DownloadHelper.pendingStatus(input.getDownloadArgs());
        }
        DownloadStatus status = ServiceDownload.download(input).blockingGet();
        // A failed download ends the action in error, with the download's error message.
        if (status.getType() == DownloadStatusType.Failed)
            throw new TaskerDynamicExecutionException("Download failed: " + status.getErrorMessage());
        return status;
    }

    @Override
    public Class<?> getOuputClass(InputDownload input) {
        return DownloadStatus.class;
    }
}
