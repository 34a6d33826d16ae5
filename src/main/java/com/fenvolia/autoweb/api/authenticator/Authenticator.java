/*
 * Abstract base for per-API authentication and for sending HTTP requests with that API's
 * credentials. Subclasses report which credentials are missing and supply the actual sign-in step,
 * plus optional hooks that change the URI or the open connection. authenticate() runs on the IO
 * scheduler: if keys are missing it opens the key-entry screen, waits for the result, stores the
 * keys and saves the API, then delegates to the subclass. makeAuthenticatedRequest builds an
 * HttpURLConnection, writes a raw or multipart body, follows redirects by calling itself again,
 * and turns errors into an ApiCallResult. The api and endpoint fields are shared state that both
 * flows and the subclass hooks read through getApi() and getEndpoint().
 */
package com.fenvolia.autoweb.api.authenticator;

import app.rx.RxUtilsKt;

import io.reactivex.Single;

import android.annotation.TargetApi;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.util.Base64;

import com.fenvolia.autotools.common.api.Api;
import com.fenvolia.autotools.common.api.Endpoint;
import com.fenvolia.autoweb.R;
import com.fenvolia.autoweb.activity.api.ActivityEnterApiKey;
import com.fenvolia.autoweb.api.ParameterValues;
import com.fenvolia.autoweb.api.caller.ApiCallResult;
import com.fenvolia.autoweb.api.objectlist.api.ApiDB;
import com.fenvolia.autoweb.api.objectlist.api.ApiForDb;
import com.fenvolia.autoweb.util.AutoWeb;
import com.fenvolia.autoweb.util.ApiImportUtil;
import com.fenvolia.autoweb.util.Extras;
import com.fenvolia.common.FileUtils;
import com.fenvolia.common.PrefsUtil;
import com.fenvolia.common.Util;
import com.fenvolia.common.tasker.ActionFireResult;
import com.fenvolia.common8.NotificationInfo;
import com.fenvolia.common8.SdkVersion;
import com.fenvolia.reactive.rx.startactivityforresult.ActivityResultRequestWithIntent;
import com.fenvolia.reactive.rx.startactivityforresult.ActivityResultRx;
import com.fenvolia.reactive.rx.util.DialogRx;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

abstract public class Authenticator {
    /**
     * Set by setApi, and also overwritten by makeAuthenticatedRequest with its argument, so after
     * a request getApi() returns that request's API.
     */
    private Api api;
    private Endpoint endpoint;
    public static final String CONTENT_TYPE_HEADER = "Content-Type";
    /**
     * One fixed boundary is used for every multipart request, both in the Content-Type header and
     * in each delimiter line.
     */
    private static final String boundary = "exampleMOTHERFOCKERMUAHAHA";
    /**
     * A multipart delimiter line is two hyphens followed by the boundary; getBoundaryEnd appends
     * two more hyphens to close the body.
     */
    private static final String BOUNDARY_START = "--" + boundary;
    public static final String UTF_8 = "UTF-8";
    /**
     * Identifies the key-entry activity result that authenticate waits for.
     */
    private static final int REQUEST_CODE_MISSING_KEYS = 123141499;

    //region Getters/Setters
    public void setEndpoint(Endpoint endpoint) {
        this.endpoint = endpoint;
    }

    /**
     * authenticate calls this after the key screen returns, to put back the api and endpoint pair
     * it captured before the screen opened.
     */
    public void setApi(Api api, Endpoint endpoint) {
        this.api = api;
        this.endpoint = endpoint;
    }

    public Api getApi() {
        return api;
    }

    public Endpoint getEndpoint() {
        return endpoint;
    }

    /**
     * An empty list means every credential is present. isAuthenticated and authenticate both test
     * the size against zero, and authenticate stores entered keys only when their count equals
     * this list's size.
     */
    public abstract List<String> getMissingKeyNames();

    public boolean resetAuth() {
        return true;
    }

    /**
     * By default resetting is not offered, and resetAuth reports true without doing anything.
     */
    public boolean canResetAuth() {
        return false;
    }
    //endregion

    protected boolean isNotEmpty(String str) {
        // Both null and "" count as empty; a string of only spaces counts as not empty.
        return str != null && !"".equals(str);
    }

    protected String base64EncodeUserPass(String user, String pass) {
        // Produces the "user:pass" text in Base64 without line breaks, the form used for HTTP
        // Basic credentials. For example, user "a" and pass "b" give "YTpi". The bytes come from
        // the platform default charset.
        return Base64.encodeToString((user + ":" + pass).getBytes(), Base64.NO_WRAP);
    }

    protected abstract boolean getAuthKey();

    /**
     * makeAuthenticatedRequest calls this before building the URL, unless skipUriUpdate is set, so
     * a subclass can add its credentials as query parameters.
     */
    protected void updateUri(Api api, Uri.Builder builder) {

    }

    /**
     * Called after the request method is set and before cookies, the default Content-Type and the
     * caller's headers. Headers set later with the same name replace what is set here.
     */
    protected void updateUrlConnection(Api api, HttpURLConnection urlConnection) {

    }

    /**
     * When this returns true, makeAuthenticatedRequest copies the stored cookies for the request
     * URL onto the connection.
     */
    public boolean addAuthCookies() {
        return false;
    }

    /**
     * Checked by isAuthenticated only after every key is present.
     */
    protected boolean isAuthenticatedSpecific() {
        return true;
    }

    public boolean isAuthenticated() {
        // An API that works without auth counts as authenticated whatever keys it lacks.
        if (getApi().getWorksWithNoAuth()) return true;
        boolean hasAllKeys = getMissingKeyNames().size() == 0;
        if (!hasAllKeys) return false;
        return isAuthenticatedSpecific();
    }

    /**
     * Run by authenticate only once no key is missing; its result is returned unchanged.
     */
    protected abstract ActionFireResult authenticateSpecific();

    /**
     * If the returned result does not report success, makeAuthenticatedRequest returns it wrapped
     * in an ApiCallResult before opening any connection.
     */
    protected ActionFireResult isOkToMakeRequest() {
        return new ActionFireResult();
    }

    /**
     * Reads the whole stream into one string; used for success bodies and for error bodies.
     */
    protected String readStream(InputStream in) throws IOException {
        return Util.convertStreamToString(in);
    }

    /**
     * authenticate passes the full list from the key screen with start index 0, and only when its
     * size equals the number of missing key names.
     */
    protected void setKeysFromMissingKeys(ArrayList<String> keys, int startIndex) {

    }

    /**
     * The screen gets the API id, and the endpoint id when an endpoint is set.
     */
    private Intent getEnterKeyIntent() {
        Intent result = new Intent(AutoWeb.getInstance(), ActivityEnterApiKey.class);

        result.putExtra(Extras.EXTRA_API_ID, api.getId());
        addEnpointIdIfNotNull(result);

        return result;
    }

    protected void addEnpointIdIfNotNull(Intent result) {
        if (getEndpoint() != null)
            result.putExtra(Extras.EXTRA_ENDPOINT_ID, getEndpoint().getId());

    }

    public Single<ActionFireResult> authenticate() {
        // Captured before the work runs, so setApi can restore this exact pair after the key
        // screen.
        final Api forApi = api;
        final Endpoint forEndpoint = endpoint;
        return RxUtilsKt.singleOnIo(() -> {
            try {
                if (getMissingKeyNames().size() > 0) {

                    Intent intent = getEnterKeyIntent();
                    // blockingGet holds this IO thread until the activity returns. The "apikeys"
                    // string list extra holds the entered keys and may be null.
                    ArrayList<String> extraKeysProvided = ActivityResultRx.startActivityForResult(new ActivityResultRequestWithIntent<>(REQUEST_CODE_MISSING_KEYS, intent, i -> i.getStringArrayListExtra("apikeys"))).blockingGet();
                    // The key screen looks an authenticator up for its own copy of the API; the
                    // keys go on the copy this call authenticates.
                    setApi(forApi, forEndpoint);
                    // Keys are stored only when their count matches exactly. For example, with two
                    // missing names and one entered key nothing is stored, so the next check
                    // returns the "needs" message.
                    if (extraKeysProvided != null && extraKeysProvided.size() > 0)
                        if (extraKeysProvided.size() == getMissingKeyNames().size()) {
                            setKeysFromMissingKeys(extraKeysProvided, 0);
                            // Saves the API with its new keys to the database, so they persist
                            // beyond this object.
                            ApiForDb apiForDb = ApiForDb.getApiForDb(getApi());
                            ApiDB.getHelper().update(apiForDb);
                        }
                }
                if (getMissingKeyNames().size() > 0) {
                    // For example, missing "key" and "secret" gives a failure whose text lists
                    // them joined with " and ".
                    return new ActionFireResult("API needs " + Util.joinList(getMissingKeyNames(), " and ") + " to use");
                } else {
                    return authenticateSpecific();
                }

            } catch (Exception e) {
                // The error is caught inside the callable, so the Single completes with a failed
                // result instead of signalling an error.
                DialogRx.handleError(e);
                return new ActionFireResult(e);
            }
        });
    }

    /**
     * When false, missing keys never block makeAuthenticatedRequest.
     */
    protected boolean requiresApiKey() {
        return true;
    }

    /**
     * Sends one request. body and filePath select the layout, headers must not be null, and
     * skipUriUpdate suppresses both hooks and the missing-key check. The endpoint field is not
     * changed; only the api field is replaced.
     */
    public ApiCallResult makeAuthenticatedRequest(Api api, Endpoint endpoint, Uri.Builder uri, String body, String filePath, ParameterValues headers, boolean fileIsMultipart, String multipartImageDataField, boolean skipUriUpdate, String fileContentType) {
        this.api = api;

        URL url = null;
        HttpURLConnection client = null;
        List<String> missingKeyNames = getMissingKeyNames();
        boolean authenticated = missingKeyNames.size() == 0;
        AutoWeb activity = AutoWeb.getInstance();
        // A request is blocked only when keys are missing, keys are required, hooks are not
        // skipped and the API does not work without auth. The user then gets a notification that
        // opens the key screen with the authenticate extra, and a failure is returned without any
        // network call.
        if (!authenticated && requiresApiKey() && !skipUriUpdate) {
            if (!api.getWorksWithNoAuth()) {
                String stringExtra = Util.joinList(missingKeyNames, " and ");
                Intent intent = getEnterKeyIntent();
                intent.putExtra("com.example.EXTRA_AUTHENTICATE", true);
                String title = "No " + stringExtra + " present";

                new NotificationInfo(activity).setTitle(title).setText("Touch here to enter your " + stringExtra + " for " + api.getName() + ".").setActionIntentType(NotificationInfo.NotificationInfoActionType.Activity).setAction(intent).setId(api.getId()).notifyAutomaticType();

                return new ApiCallResult(api,endpoint, new ActionFireResult(title));
            }
        }
        ActionFireResult status = isOkToMakeRequest();
        if (!status.success)
            return new ApiCallResult(api,endpoint, status);
        // The outer finally cancels the upload notification on every exit, including error results
        // and returns from redirect calls.
        try {
            try {
                if (!skipUriUpdate)
                    updateUri(api, uri);
                String urlString = uri.build().toString();
                url = new URL(urlString);

                // The enum constant's name is used directly as the HTTP method, for example GET or
                // POST.
                String requestType = endpoint.getRequestType().name();

                ApiImportUtil.logApiCallDetailed("Calling " + requestType + ": " + urlString);
                client = (HttpURLConnection) url.openConnection();
                client.setRequestMethod(requestType);
                // Android's connection opens a request body by itself; HttpURLConnection's contract needs doOutput.
                if (body != null || filePath != null) client.setDoOutput(true);
                if (!skipUriUpdate)
                    updateUrlConnection(api, client);

                if (addAuthCookies())
                    Util.addCookiesToConnection(urlString, client);

                // This default Content-Type from the API's output type can be replaced by the
                // caller's headers and by the body or file branches below.
                client.setRequestProperty(CONTENT_TYPE_HEADER, api.getOutputType().getContentTypeHeader());
                // Applied after the hook and the default, so a caller header with the same name
                // wins over both.
                for (String key : headers.keySet()) {
                    client.setRequestProperty(key, headers.get(key));
                }

                if (body != null) {

                    // With a body, a non-empty fileContentType replaces the Content-Type. The
                    // multipart branch replaces it again.
                    if (Util.isNotNullOrEmpty(fileContentType)) {
                        client.setRequestProperty(CONTENT_TYPE_HEADER, fileContentType);
                    }
                    ApiImportUtil.logApiCallDetailed("Sending body:\n" + body);
                }


                // There are three layouts. Body plus file gives multipart/related with a JSON part
                // and a file part. Body alone is written raw. File alone is sent either raw or as
                // multipart/form-data.
                if (body != null && filePath != null) {
                    setMultipartHeader(client);
                    String newBoundaryStart = getNewBoundaryStart();
                    String multipartBodyContentType = getMultipartBodyContentType();
                    String multipartBody = getMultipartBody(body);

                    String boundaryEnd = getBoundaryEnd();
                    String multipartFileContentType = getMultipartFileContentType();
                    // The strings passed for the length are the same ones written below: two
                    // delimiters, the JSON header line, the wrapped body, the file part header
                    // (written by writeMultipartFile) and the closing delimiter. Any change to
                    // what is written must also change this list, or the declared fixed length
                    // will not match.
                    FileUploadInfo fileUploadInfo = setFixedLenghtStreamingIfFileLocal(client, filePath, newBoundaryStart, multipartBodyContentType, multipartBody, newBoundaryStart, multipartFileContentType, boundaryEnd);
                    OutputStream outputStream = client.getOutputStream();
                    // The order is: delimiter, JSON header line, blank line plus body plus two
                    // newlines, delimiter, then the file part header and bytes, then the closing
                    // delimiter.
                    write(outputStream, newBoundaryStart, multipartBodyContentType, multipartBody, newBoundaryStart);
                    writeMultipartFile(api, filePath, outputStream, fileUploadInfo);
                    write(outputStream, boundaryEnd);
                    outputStream.close();
                } else {
                    if (body != null) {
                        OutputStream outputStream = client.getOutputStream();
                        writeBody(body, outputStream);
                        outputStream.close();
                    }

                    if (filePath != null) {
                        // Raw upload: the body is only the file bytes, with
                        // application/octet-stream used when no content type is given.
                        if (!fileIsMultipart) {
                            String uploadContentType = fileContentType;
                            if (Util.isNullOrEmpty(fileContentType)) {
                                uploadContentType = "application/octet-stream";
                            }
                            client.setRequestProperty(CONTENT_TYPE_HEADER, uploadContentType);
                            FileUploadInfo fileUploadInfo = setFixedLenghtStreamingIfFileLocal(client, filePath);
                            OutputStream outputStream = client.getOutputStream();
                            writeFile(api, filePath, outputStream, fileUploadInfo);
                            outputStream.close();
                        } else {
                            // The file name is the text after the last slash, cut at any '?'. For
                            // example, "/sdcard/pics/cat.jpg?v=2" becomes "cat.jpg".
                            String fileName = filePath.substring(filePath.lastIndexOf("/") + 1);
                            if (fileName.contains("?"))
                                fileName = fileName.substring(0, fileName.indexOf("?"));
                            client.setRequestProperty(CONTENT_TYPE_HEADER, "multipart/form-data; boundary=" + boundary);
                            String newBoundaryStart = getNewBoundaryStart();
                            String contentDispositionLive = "Content-Disposition: form-data; name=\"" + multipartImageDataField + "\"; filename=\"" + fileName + "\"\n";
                            String boundaryEnd = getBoundaryEnd();
                            // The length strings match what is written next: delimiter,
                            // disposition line, file part header and closing delimiter.
                            FileUploadInfo fileUploadInfo = setFixedLenghtStreamingIfFileLocal(client, filePath, newBoundaryStart, contentDispositionLive, getMultipartFileContentType(), boundaryEnd);
                            OutputStream outputStream = client.getOutputStream();
                            write(outputStream, newBoundaryStart, contentDispositionLive);
                            writeMultipartFile(api, filePath, outputStream, fileUploadInfo);
                            write(outputStream, boundaryEnd);
                            outputStream.close();
                        }
                    }
                }

                // Reading the input stream sends the request. For error statuses HttpURLConnection
                // throws an IOException here, which leads to catchException, where the error
                // stream is read.
                String returnText = readStream(client.getInputStream());
                int responseCode = client.getResponseCode();
                // Follow temporary redirects manually
                if (responseCode == 307) {
                    String header = client.getHeaderField("Location");
                    if (Util.isNotNullOrEmpty(header)) {
                        // The whole request is repeated at the new location with the same body,
                        // file and headers. skipUriUpdate is kept, so updateUri runs again on the
                        // new URL.
                        return makeAuthenticatedRequest(api, endpoint, Uri.parse(header).buildUpon(), body, filePath, headers, fileIsMultipart, multipartImageDataField, skipUriUpdate, fileContentType);
                    }
                }
                Map<String, List<String>> headerResult = client.getHeaderFields();

                // Logging is off by default. When it is on, the text is first converted through
                // the stored API for this endpoint.
                boolean resultLoggingEnabled = PrefsUtil.getBooleanByIdOrDefault(activity, R.string.pref_key_result_logging, false);
                if (resultLoggingEnabled) {
                    ApiForDb apiForDb = ApiForDb.getApiForDb(api);
                    String convertedResult = apiForDb.convertResult(endpoint, returnText);
                    ApiImportUtil.logApiCallDetailed("Received response: " + convertedResult);
                }
                return new ApiCallResult(api,endpoint, returnText, headerResult, responseCode);
            } catch (Exception e) {
                return catchException(api, endpoint, uri, body, filePath, headers, fileIsMultipart, multipartImageDataField, skipUriUpdate, fileContentType, url, client, e);
            } finally {
                if (client != null)
                    client.disconnect();
            }
        } finally {
            NotificationInfo.cancelNotification(activity, getUploadNotificationId(api));
        }
    }

    /**
     * Maps a failed request to a result. It first retries when the connection ended on a different
     * URL, then reports the server's error text, or the exception with the retry flag set.
     */
    private ApiCallResult catchException(Api api, Endpoint endpoint, Uri.Builder uri, String body, String filePath, ParameterValues headers, boolean fileIsMultipart, String multipartImageDataField, boolean skipUriUpdate, String fileContentType, URL url, HttpURLConnection client, Exception e) {
        if (client != null) {
            URL urlInClient = null;
            try {
                urlInClient = client.getURL();
                if (Util.isNotNull(urlInClient)) {
                    // The connection ended up on another URL than requested (redirect), so retry there
                    if (!urlInClient.equals(url)) {
                        uri = Uri.parse(urlInClient.toURI().toString()).buildUpon();
                        return makeAuthenticatedRequest(api, endpoint, uri, body, filePath, headers, fileIsMultipart, multipartImageDataField, skipUriUpdate, fileContentType);
                    }
                }
            } catch (URISyntaxException e1) {
                e1.printStackTrace();
            }
        }
        e.printStackTrace();

        ApiCallResult result = null;
        // No connection was opened, so the failure carries the exception and is marked for retry.
        if (client == null)
            result = new ApiCallResult(api,endpoint, new ActionFireResult(e).setRetry(true));
        else {
            // An error stream means the server sent an error body. Its text and the response code
            // become the failure, without the retry flag.
            InputStream errorStream = client.getErrorStream();
            if (errorStream == null)
                result = new ApiCallResult(api,endpoint, new ActionFireResult(e).setRetry(true));
            else {
                try {
                    int responseCode = client.getResponseCode();
                    String returnTextError = readStream(errorStream);
                    result = new ApiCallResult(api,endpoint, new ActionFireResult(returnTextError), responseCode);
                } catch (IOException e1) {
                    e1.printStackTrace();
                    result = new ApiCallResult(api,endpoint, new ActionFireResult(e).setRetry(true));
                }
            }
        }
        return result;
    }

    /**
     * Writes each string as UTF-8, in the given order.
     */
    private void write(OutputStream outputStream, String... strings) throws IOException {
        if (strings == null) return;
        for (String string : strings)
            writeBody(string, outputStream);
    }

    /**
     * For an existing local file, sets fixed-length streaming to the file size plus the UTF-8 byte
     * length of each string. For example, a 1000-byte file with "ab" and "cd\n" gives 1005.
     * Otherwise it returns info with no size, and the connection keeps its default streaming mode.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private FileUploadInfo setFixedLenghtStreamingIfFileLocal(HttpURLConnection client, String filePath, String... strings) {
        // The long overload of setFixedLengthStreamingMode exists only from API 19 (KitKat).
        if (SdkVersion.isSdkBelow(Build.VERSION_CODES.KITKAT)) return new FileUploadInfo();
        File file = new File(filePath);
        // Paths that are not plain files, such as URIs opened later by openUriStream, have no
        // known size, so upload progress is shown as indeterminate.
        if (!file.exists())
            return new FileUploadInfo();

        long fileSize = file.length();
        if (strings != null) {
            for (String string : strings) {
                try {
                    // If encoding fails, that string's bytes are left out of the total.
                    fileSize += string.getBytes(UTF_8).length;
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }
        client.setFixedLengthStreamingMode(fileSize);
        return new FileUploadInfo(fileSize);
    }

    /**
     * Writes the file part header, a line followed by a blank line, and then the file bytes.
     */
    private void writeMultipartFile(Api api, String filePath, OutputStream outputStream, FileUploadInfo fileUploadInfo) throws IOException {
        writeBody(getMultipartFileContentType(), outputStream);
        writeFile(api, filePath, outputStream, fileUploadInfo);
    }

    private void writeFile(Api api, String filePath, OutputStream outputStream, FileUploadInfo fileUploadInfo) throws IOException {
        AutoWeb context = AutoWeb.getInstance();
        Long fileSizeInLong = fileUploadInfo.fileSize;
        String fileSize = fileUploadInfo.fileSizeString;
        InputStream fileStream = FileUtils.openUriStream(context, Uri.parse(filePath));
        // If the stream cannot be opened, nothing is written and no progress notification is
        // shown.
        if (fileStream == null) return;
        try {

        byte[] data = new byte[1024];
        int count;
        long bytesWritten = 0;
        // When the size is unknown the progress bar is indeterminate; otherwise its maximum is the
        // fixed-length total computed for the request.
        NotificationInfo notificationInfo = ApiImportUtil.createNotificationInfo().setTitle(context.getString(R.string.title_uploading_file)).setText(MessageFormat.format(context.getString(R.string.text_uploading_file), api.getName())).setId(getUploadNotificationId(api)).setStatusBarIcon(R.drawable.ic_action_upload).setIndeterminateProgress(fileSizeInLong == null);
        if (fileSize != null) {
            notificationInfo.setMaxProgress(fileSize).setProgress("0");
        }
        notificationInfo.notifyAutomaticType();
        int chunkCount = 0;
        while ((count = fileStream.read(data)) > 0) {
            outputStream.write(data, 0, count);
            outputStream.flush();
            bytesWritten += count;
            // Only refresh the progress notification every 100 chunks
            if (fileSizeInLong != null) {
                // chunkCount starts at 0, so updates happen after chunks 0, 100, 200 and so on.
                // With full 1024-byte reads that is one update every 102,400 bytes.
                if (chunkCount % 100 == 0) {
                    notificationInfo.setProgress(Long.toString(bytesWritten)).notifyAutomaticType();
                }
            }
            chunkCount++;
        }
        notificationInfo.setProgress(fileSize).notifyAutomaticType();
        // Uses getApi(), the field that makeAuthenticatedRequest set to this request's API.
        ApiImportUtil.logApiCallDetailed("Uploaded " + bytesWritten + " bytes to " + getApi().getName());
        } finally {
            fileStream.close();
        }
    }

    /**
     * The same id is used to post the notification here and to cancel it in
     * makeAuthenticatedRequest. For example, API id 7 gives "uploadingfile7".
     */
    private String getUploadNotificationId(Api api) {
        return "uploadingfile" + api.getId();
    }

    private String getBoundaryEnd() {
        // The closing delimiter goes on its own line after the last part: a newline, the
        // delimiter, then "--".
        return "\n" + BOUNDARY_START + "--";
    }

    private void writeBoundaryEnd(OutputStream outputStream) throws IOException {
        writeBody(getBoundaryEnd(), outputStream);
    }

    private void setMultipartHeader(HttpURLConnection client) {
        // The boundary here is quoted, unlike the unquoted one in the form-data header.
        client.setRequestProperty(CONTENT_TYPE_HEADER, "multipart/related; boundary=\"" + boundary + "\"");
    }

    private String getMultipartFileContentType() {
        // The blank line after the header means the file bytes start right after it.
        return CONTENT_TYPE_HEADER + ": application/octet-stream\n\n";
    }

    private void writeNewBoundaryStart(OutputStream outputStream) throws IOException {
        writeBody(getNewBoundaryStart(), outputStream);
    }

    private String getNewBoundaryStart() {
        return BOUNDARY_START + "\n";
    }

    private void writeMultipartBody(String body, OutputStream outputStream) throws IOException {
        writeBody(getMultipartBodyContentType(), outputStream);
        writeBody(getMultipartBody(body), outputStream);
    }

    protected void writeBody(String body, OutputStream client) throws IOException {
        // The fixed-length totals are built from UTF-8 byte counts of the same strings. An
        // override must write exactly those bytes when the length is fixed.
        client.write(body.getBytes(UTF_8));
    }

    private String getMultipartBodyContentType() {
        return CONTENT_TYPE_HEADER + ": application/json; charset=UTF-8\n";
    }

    private String getMultipartBody(String body) {
        // The leading newline completes the blank line after the part header. The trailing
        // newlines put the next delimiter on its own line.
        return "\n" + body + "\n\n";
    }

    private static class FileUploadInfo {
        /**
         * null means the size is unknown, as for non-local paths or below API 19.
         */
        public Long fileSize;
        public String fileSizeString;

        public FileUploadInfo() {
        }

        public FileUploadInfo(Long fileSize) {
            this.fileSize = fileSize;
            fileSizeString = Long.toString(fileSize);
        }
    }

    protected static class AccessTokenAndExpiration {

        public String token;
        public Integer expiresIn;


        public AccessTokenAndExpiration(String token, Integer expiresIn) {
            this.token = token;
            this.expiresIn = expiresIn;
        }

        public boolean expires() {
            // A null expiresIn means the token has no expiry.
            return expiresIn != null;
        }

        public AccessTokenAndExpiration(String token, String expiresIn) {
            this.token = token;
            // A value that does not parse falls back to null, so expires() then returns false.
            this.expiresIn = Util.parseIntOrDefault(expiresIn, null);
        }
    }
}
