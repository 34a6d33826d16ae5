/*
 * Holds the Tasker settings for one download and turns them into a DownloadRequest. The top-level
 * fields are plain values. Notification, query and advanced settings are nested inputs, created
 * lazily with this object as parent. getDownloadArgs reads the nested inputs, sets fixed styling,
 * tags the request with the download id, and adds auth headers when a compatible API is chosen.
 * The timeout is taken from the field, so setTimeoutFromTaskerIntent must run first, as
 * ServiceDownload does in both of its entry points.
 */
package com.fenvolia.autoweb.download.json;

import com.fenvolia.autoweb.api.authenticator.AuthenticatorOAuth2Base;
import com.fenvolia.autoweb.api.objectlist.api.ApiDB;
import com.fenvolia.autoweb.api.objectlist.api.ApiForDb;
import com.fenvolia.autoweb.authentication.json.InputAuthentication;
import com.fenvolia.common.CommonApplication;
import com.fenvolia.common.Util;
import com.fenvolia.common.tasker.IntentTaskerPlugin;
import com.fenvolia.common.tasker.dynamic.IntentTaskerActionPluginDynamic;
import com.fenvolia.common.tasker.dynamic.TaskerDynamicInput;
import com.fenvolia.common.tasker.dynamic.TaskerInput;

import app.download.DownloadRequest;

public class InputDownload extends TaskerDynamicInput {
    private String downloadUrl;
    private String downloadFileName;
    private String downloadTitle;
    private InputDownloadNotification downloadNotification;
    private InputDownloadAdvanced downloadAdvanced;
    /**
     * Colons in the API id are stored as InputAuthentication.REPLACEMENT. Read the value through
     * getDownloadAuthService to get the real id.
     */
    private String downloadAuthService;
    private String downloadId;
    private InputDownloadQuery downloadQuery;

    public InputDownload(IntentTaskerActionPluginDynamic pluginInstance, TaskerDynamicInput parent) {
        super(pluginInstance, parent);
    }
    /**
     * Used when no Tasker intent is attached, and as the starting value of the timeout field.
     */
    public final static int DEFAULT_TIMEOUT = 320000;

    @TaskerInput(Order = 10, Name = 2131756068, Description = 2131755512, Icon = 2131230920)
    public String getDownloadUrl() {
        return downloadUrl;
    }

    @TaskerInput(Order = 15, Name = 2131756049, Description = 2131756050, Icon = 2131230916)
    public String getDownloadId() {
        // An empty id falls back to the URL, so a download without an explicit id is tagged with
        // its URL.
        if (Util.isEmpty(downloadId))
            return getDownloadUrl();
        return downloadId;
    }

    @TaskerInput(Order = 20, Name = 2131756045, Description = 2131756046, Icon = 2131230883, IsFile = true)
    public String getDownloadFileName() {
        return downloadFileName;
    }

    @TaskerInput(Order = 30, Name = 2131756067, Description = 2131755512, Icon = 2131230958, DefaultValue = 2131755106)
    public String getDownloadTitle() {
        if (Util.isEmpty(downloadTitle)) {
            // An empty or null title is replaced by a fixed string resource, matching the
            // annotation's default value.
            return CommonApplication.getInstance().getString(2131755106);
        }
        return downloadTitle;
    }

    @TaskerInput(Order = 40, Name = 2131756041, Description = 2131756042, Icon = 2131230822, OptionsBlurb = "getApiName", OptionsDynamic = "getApisForDownload")
    public String getDownloadAuthService() {
        return InputAuthentication.getSelectedService(downloadAuthService);
    }

    @TaskerInput(Order = 990, Name = 2131756051, Icon = 2131230929, IsScreen = true, Description = 2131755512)
    public InputDownloadNotification getDownloadNotificationSettings() {
        // Created on first read and then reused, so changes made through the returned object stay
        // on this input.
        if (downloadNotification == null)
            downloadNotification = new InputDownloadNotification(getTaskerIntent(), this);
        return downloadNotification;
    }

    @TaskerInput(Order = 995, Name = 2131756060, Icon = 2131230946, IsScreen = true, Description = 2131755512)
    public InputDownloadQuery getDownloadQuerySettings() {
        if (downloadQuery == null)
            downloadQuery = new InputDownloadQuery(getTaskerIntent(), this);
        return downloadQuery;
    }

    @TaskerInput(Order = 999, Name = 2131756040, IsScreen = true, Description = 2131755512)
    public InputDownloadAdvanced getDownloadAdvancedSettings() {
        if (downloadAdvanced == null)
            downloadAdvanced = new InputDownloadAdvanced(getTaskerIntent(), this);
        return downloadAdvanced;
    }

    /**
     * Offers the same compatible-auth list as InputAuthentication, so both inputs show identical
     * choices.
     */
    public String[] getApisForDownload() {
        return InputAuthentication.getApisWithCompatibleAuthType();
    }

    public String getApiName(String apiId) {
        return InputAuthentication.getAuthApiName(apiId);
    }

    public AuthenticatorOAuth2Base getAuthenticator() {
        final String authService = getDownloadAuthService();
        // No chosen service means no authenticator and no auth headers.
        if (Util.isEmpty(authService)) return null;
        final ApiForDb apiForDb = ApiDB.getHelper().select(authService);
        // An API whose auth type is not OAuth2, OAuth2 with refresh, or Google gives null here,
        // even when it has other auth.
        if (!InputAuthentication.isCompatibleAuthType(apiForDb)) return null;
        return (AuthenticatorOAuth2Base) apiForDb.getAuthenticator(null);
    }

    public DownloadRequest getDownloadArgs() {
        final InputDownloadAdvanced advanced = getDownloadAdvancedSettings();
        final InputDownloadNotification notification = getDownloadNotificationSettings();
        // getTimeout reads the field as it stands, so the value set by setTimeoutFromTaskerIntent
        // or setTimeout is the one used.
        DownloadRequest downloadArgs = new DownloadRequest(getDownloadUrl(), getDownloadFileName(), getDownloadTitle(), getTimeout())
                .setDescription(notification.getDownloadDescription())
                .setIconUrl(notification.getDownloadIcon())
                .setStatusBarIcon(2131230895)
                .setNotify(notification.getDownloadShowNotification())
                .setColor("#00aeef")
                .setTracked(true)
                .setAllowedOverMetered(advanced.getDownloadOnMetered())
                .setAllowedOverRoaming(advanced.getDownloadOnRoaming())
                .setRequiresCharging(advanced.getDownloadRequiresCharging())
                .setRequiresDeviceIdle(advanced.getDownloadRequiresIdle())
                .setVisibleInDownloadsUi(advanced.getDownloadVisibleInDownloadsUI())
                .setOverwrite(advanced.getDownloadOverwrite())
                .setTag(getDownloadId());

        final AuthenticatorOAuth2Base authenticator = getAuthenticator();
        if (authenticator != null) {
            // Headers are added only for a compatible API. Otherwise this method sets none.
            downloadArgs.setHeaders(authenticator.getAuthKeyValue(authenticator.getApi()));
        }

        return downloadArgs;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public void setDownloadFileName(String downloadFileName) {
        this.downloadFileName = downloadFileName;
    }

    public void setDownloadNotificationSettings(InputDownloadNotification downloadNotificationSettings) {
        this.downloadNotification = downloadNotificationSettings;
    }

    public void setDownloadTitle(String downloadTitle) {
        this.downloadTitle = downloadTitle;
    }

    public void setDownloadAdvancedSettings(InputDownloadAdvanced downloadAdvancedSettings) {
        this.downloadAdvanced = downloadAdvancedSettings;
    }

    public void setDownloadAuthService(String authenticationWebService) {
        this.downloadAuthService = authenticationWebService;
    }


    public void setDownloadId(String downloadId) {
        this.downloadId = downloadId;
    }

    public void setDownloadQuerySettings(InputDownloadQuery inputDownloadQuery) {
        downloadQuery = inputDownloadQuery;
    }

    private int timeout = DEFAULT_TIMEOUT;

    public int getTimeout() {
        return timeout;
    }

    /**
     * Returns this so calls can be chained, which setTimeoutFromTaskerIntent relies on.
     */
    public InputDownload setTimeout(int timeout) {
        this.timeout = timeout;
        return this;
    }

    public InputDownload setTimeoutFromTaskerIntent() {
        IntentTaskerPlugin taskerIntent = getTaskerIntent();
        // Without a Tasker intent the default is restored, overwriting any earlier setTimeout
        // value.
        if (taskerIntent == null) return setTimeout(DEFAULT_TIMEOUT);
        int taskerTimeout = taskerIntent.getTaskerTimeout();
        // Tasker's value is used as given, with no range check, so zero or a negative number
        // passes through.
        return setTimeout(taskerTimeout);
    }
}
