/*
 * Holds a download's notification options as a nested Tasker screen: a description, an icon chosen
 * as an image file, and whether to show a notification. InputDownload passes all three into the
 * DownloadRequest, and ServiceDownload uses the show flag to decide whether to run in the
 * foreground.
 */
package com.fenvolia.autoweb.download.json;

import com.fenvolia.common.tasker.dynamic.IntentTaskerActionPluginDynamic;
import com.fenvolia.common.tasker.dynamic.TaskerDynamicInput;
import com.fenvolia.common.tasker.dynamic.TaskerInput;

public class InputDownloadNotification extends TaskerDynamicInput{
    private String downloadDescription;
    private String downloadIcon;
    private Boolean downloadShowNotification;

    public InputDownloadNotification(IntentTaskerActionPluginDynamic pluginInstance, TaskerDynamicInput parent) {
        super(pluginInstance, parent);
    }

    @TaskerInput(Order = 40, Name = 2131756043, Description = 2131756044)
    public String getDownloadDescription() {
        return downloadDescription;
    }

    @TaskerInput(Order = 50, Name = 2131756047, Description = 2131756048, IsFileIpack = true, IsFile = true, FileType = "image/*")
    public String getDownloadIcon() {
        return downloadIcon;
    }

    /**
     * Order 10 puts this toggle before the description (40) and the icon (50).
     */
    @TaskerInput(Order = 10, Name = 2131756065, Description = 2131756066, DefaultValue = 2131756108)
    public Boolean getDownloadShowNotification() {
        // Unset means shown. The default is stored, so ServiceDownload can unbox the flag without
        // a null check.
        if (downloadShowNotification==null) downloadShowNotification=Boolean.TRUE;
        return downloadShowNotification;
    }


    public void setDownloadDescription(String downloadDescription) {
        this.downloadDescription = downloadDescription;
    }

    public void setDownloadIcon(String downloadIcon) {
        this.downloadIcon = downloadIcon;
    }

    /**
     * Setting null brings back the true default on the next read.
     */
    public void setDownloadShowNotification(Boolean downloadShowNotification) {
        this.downloadShowNotification = downloadShowNotification;
    }
}
