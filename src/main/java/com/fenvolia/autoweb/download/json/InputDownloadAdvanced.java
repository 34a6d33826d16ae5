/*
 * Holds the advanced download options shown as a nested Tasker screen. Each getter replaces an
 * unset (null) value with its default and stores it, so later reads return the same value.
 * waitToFinish, overwrite, metered and roaming default to true, while charging, idle and
 * Downloads-UI visibility default to false. InputDownload.getDownloadArgs copies every option
 * except waitToFinish into the DownloadRequest.
 */
package com.fenvolia.autoweb.download.json;

import com.fenvolia.common.tasker.dynamic.IntentTaskerActionPluginDynamic;
import com.fenvolia.common.tasker.dynamic.TaskerDynamicInput;
import com.fenvolia.common.tasker.dynamic.TaskerInput;

public class InputDownloadAdvanced extends TaskerDynamicInput{
    private Boolean downloadOnMetered;
    private Boolean downloadOnRoaming;
    private Boolean downloadOverwrite;
    /**
     * Nothing in InputDownload.getDownloadArgs reads this flag.
     */
    private Boolean waitToFinish;
    private Boolean downloadRequiresCharging;
    private Boolean downloadRequiresIdle;
    private Boolean downloadVisibleInDownloadsUI;

    public InputDownloadAdvanced(IntentTaskerActionPluginDynamic pluginInstance, TaskerDynamicInput parent) {
        super(pluginInstance, parent);
    }
    /**
     * Screen position follows Order, not declaration order: 10 wait, 11 overwrite, 15 charging, 16
     * idle, 20 metered, 30 roaming, 40 visibility.
     */
    @TaskerInput(Order = 10, Name = 2131756080, Description = 2131756081, DefaultValue = 2131756108)
    public Boolean getWaitToFinish() {
        // The default is written back, so the first read also changes the object's state.
        if (waitToFinish==null) waitToFinish=true;
        return waitToFinish;
    }
    @TaskerInput(Order = 11, Name = 2131756056, Description = 2131756057, DefaultValue = 2131756108)
    public Boolean getDownloadOverwrite() {
        if (downloadOverwrite==null) downloadOverwrite=true;
        return downloadOverwrite;
    }
    @TaskerInput(Order = 20, Name = 2131756052, Description = 2131756053, DefaultValue = 2131756108)
    public Boolean getDownloadOnMetered() {
        // Defaults to true, so a download may use metered networks unless the user turns this off.
        if (downloadOnMetered==null) downloadOnMetered=true;
        return downloadOnMetered;
    }


    @TaskerInput(Order = 30, Name = 2131756054, Description = 2131756055, DefaultValue = 2131756108)
    public Boolean getDownloadOnRoaming() {
        if (downloadOnRoaming==null) downloadOnRoaming=true;
        return downloadOnRoaming;
    }

    @TaskerInput(Order = 15, Name = 2131756061, Description = 2131756062, DefaultValue = 2131755549)
    public Boolean getDownloadRequiresCharging() {
        // Defaults to false, so a download does not wait for charging unless asked.
        if (downloadRequiresCharging==null) downloadRequiresCharging=false;
        return downloadRequiresCharging;
    }

    @TaskerInput(Order = 16, Name = 2131756063, Description = 2131756064, DefaultValue = 2131755549)
    public Boolean getDownloadRequiresIdle() {
        // Defaults to false, so a download does not wait for the device to be idle unless asked.
        if (downloadRequiresIdle==null) downloadRequiresIdle=false;
        return downloadRequiresIdle;
    }

    @TaskerInput(Order = 40, Name = 2131756070, Description = 2131756071, DefaultValue = 2131755549)
    public Boolean getDownloadVisibleInDownloadsUI() {
        // Defaults to false, so the download is not listed in the system Downloads UI unless
        // asked.
        if (downloadVisibleInDownloadsUI==null) downloadVisibleInDownloadsUI=false;
        return downloadVisibleInDownloadsUI;
    }


    /**
     * Setting any of these to null brings back its default on the next read.
     */
    public void setDownloadOnMetered(Boolean downloadOnMetered) {
        this.downloadOnMetered = downloadOnMetered;
    }

    public void setDownloadOnRoaming(Boolean downloadOnRoaming) {
        this.downloadOnRoaming = downloadOnRoaming;
    }

    public void setDownloadOverwrite(Boolean downloadOverwrite) {
        this.downloadOverwrite = downloadOverwrite;
    }

    public void setWaitToFinish(Boolean waitToFinish) {
        this.waitToFinish = waitToFinish;
    }

    public void setDownloadRequiresCharging(Boolean downloadRequiresCharging) {
        this.downloadRequiresCharging = downloadRequiresCharging;
    }

    public void setDownloadRequiresIdle(Boolean downloadRequiresIdle) {
        this.downloadRequiresIdle = downloadRequiresIdle;
    }

    public void setDownloadVisibleInDownloadsUI(Boolean downloadVisibleInDownloadsUI) {
        this.downloadVisibleInDownloadsUI = downloadVisibleInDownloadsUI;
    }
}
