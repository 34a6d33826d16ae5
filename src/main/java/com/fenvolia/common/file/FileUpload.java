/*
 * Sends an HTTP request whose body is raw input bytes, a JSON object, or both as a
 * multipart/related body, and turns the response into an ActionFireResultPayload. Subclasses
 * decide how input is measured, read and validated. uploadFile either hands the work to a
 * background job and waits for the result it posts, or makes the request directly. The direct path
 * configures the connection, may run writeRequestBody once in size-only mode to set a fixed
 * content length, then runs it again to write the body. Request settings live in one UploadArgs
 * that the instance keeps and getArgs returns.
 */
package com.fenvolia.common.file;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;

import com.google.gson.Gson;
import com.fenvolia.common.CommonApplication;
import com.fenvolia.common.JsonProvider;
import com.fenvolia.common.ResourceIds;
import com.fenvolia.common.Util;
import com.fenvolia.common.tasker.ActionFireResult;
import com.fenvolia.common.tasker.ActionFireResultPayload;
import com.fenvolia.common8.SdkVersion;
import com.fenvolia.log.ActivityLogTabs;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import com.fenvolia.common.callbacks.IntentCallback;
import com.fenvolia.common.callbacks.ProgressCallback;
import com.fenvolia.common.callbacks.ResultCallback;

public abstract class FileUpload {
    private UploadArgs args;
    private static final String boundary = "exampledevMOTHERFOCKERMUAHAHA";
    /**
     * Each part opens with two dashes plus the boundary, and the closing boundary also ends with
     * two dashes.
     */
    private static final String BOUNDARY_START = "--" + boundary;
    public static final String CONTENT_TYPE_HEADER = "Content-Type";

    public enum HttpMethod {
        GET,
        POST,
        DELETE,
        PUT
    }

    /**
     * Each write helper returns the UTF-8 byte count of what it writes and writes nothing when
     * calculateSizeOnly is set. The same sequence of calls therefore gives the exact body length
     * in a dry run.
     */
    private static long writeOpeningBoundary(OutputStream outputStream, boolean calculateSizeOnly) throws IOException {
        return writeBody(BOUNDARY_START + "\n", outputStream, calculateSizeOnly);
    }

    private static long writeClosingBoundary(OutputStream outputStream, boolean calculateSizeOnly) throws IOException {
        return writeBody("\n" + BOUNDARY_START + "--", outputStream, calculateSizeOnly);
    }

    private static long writeJsonPart(String json, OutputStream outputStream, boolean calculateSizeOnly) throws IOException {
        String jsonMimeType = "application/json";
        // The header line is followed by a blank line before the JSON, and two newlines follow the
        // JSON before the next boundary.
        return writeBody(CONTENT_TYPE_HEADER + ": " + jsonMimeType + "; charset=UTF-8\n", outputStream, calculateSizeOnly) + writeBody("\n" + json + "\n\n", outputStream, calculateSizeOnly);
    }

    private long writeFilePart(UploadArgs args, final Object input, OutputStream outputStream, final ProgressCallback progressCallback, boolean calculateSizeOnly) throws IOException {
        // The header line and the blank line after it count toward the returned length along with
        // the content.
        return writeBody(CONTENT_TYPE_HEADER + ": application/octet-stream\n\n", outputStream, calculateSizeOnly) + writeFileContent(args, input, outputStream, progressCallback, calculateSizeOnly);
    }

    /**
     * Copies the input to the stream in reads of up to 1024 bytes and reports progress as KB done
     * against total KB. In size-only mode it returns the known length, or 0 when the length is
     * unknown, without reading.
     */
    private long writeFileContent(UploadArgs args, final Object input, OutputStream outputStream, final ProgressCallback progressCallback, boolean calculateSizeOnly) throws IOException {
        Context context = CommonApplication.getInstance();
        InputStream inputStream = getInputStream(input);
        int bytesRead;
        byte[] buffer = new byte[1024];
        long total = 0;
        Long inputSize = getInputLength(input);
        final Long inputSizeKb;
        final Long maxProgress;
        int chunkCount = 0;
        Long progressInterval = null;
        // The interval is the number of reads between progress reports. It aims at about 20
        // reports but never less than 100 reads apart: 10240 KB gives 10240 / 20 = 512, while 500
        // KB gives 25, which becomes 100. With progressEveryChunk, a report follows every read.
        if (inputSize != null) {
            inputSizeKb = inputSize / 1024;
            maxProgress = 20l;
            if (args.isProgressEveryChunk()) {
                progressInterval = 1l;
            } else {
                progressInterval = Math.max(inputSizeKb / maxProgress, 100);
            }
        } else {
            inputSizeKb = null;
            maxProgress = null;
        }
        // The returned size comes from getInputLength, not from the bytes actually read. It must
        // match what the stream yields for the fixed length set from the dry run to be right.
        long contentSize = inputSize == null ? 0l : inputSize;
        if (calculateSizeOnly) return contentSize;
        while ((bytesRead = inputStream.read(buffer)) > 0) {
            outputStream.write(buffer, 0, bytesRead);
            outputStream.flush();
            total += bytesRead;
            // Read 0 reports at once, because 0 modulo the interval is 0. Without a known size, no
            // progress is reported inside the loop.
            if (progressInterval != null && chunkCount % progressInterval == 0 && progressCallback != null) {
                if (inputSizeKb != null) progressCallback.onProgress(total / 1024, inputSizeKb);
            }
            chunkCount++;
        }
        final long hundred = 100l;
        // A final report of 100 of 100 marks the end, whether or not the size was known.
        if (progressCallback != null) progressCallback.onProgress(hundred, hundred);
        return contentSize;
    }

    /**
     * Chooses the body shape from which of jsonBody and input are set. In size-only mode the
     * output stream is never opened and stays null, which the write helpers allow because they
     * skip writing.
     */
    private long writeRequestBody(final UploadArgs args, final Object input, HttpURLConnection urlConnection, boolean calculateSizeOnly) throws IOException {
        long size;
        OutputStream outputStream = null;
        Object jsonBody = args.getJsonBody();
        // With both set, the order is: opening boundary, JSON part, opening boundary, file part,
        // closing boundary.
        if (jsonBody != null && input != null) {
            setMultipartContentType(urlConnection);
            if (!calculateSizeOnly) outputStream = urlConnection.getOutputStream();
            Gson gson = JsonProvider.getGson();
            size = writeOpeningBoundary(outputStream, calculateSizeOnly);
            size += writeJsonPart(gson.toJson(jsonBody), outputStream, calculateSizeOnly);
            size += writeOpeningBoundary(outputStream, calculateSizeOnly);
            size += writeFilePart(args, input, outputStream, args.getProgressCallback(), calculateSizeOnly);
            size += writeClosingBoundary(outputStream, calculateSizeOnly);

        } else if (input != null) {
            setMultipartContentType(urlConnection);
            // This replaces the multipart header just set, because setRequestProperty overwrites a
            // header of the same name; the body is the raw input alone.
            urlConnection.setRequestProperty(CONTENT_TYPE_HEADER, "application/octet-stream");
            if (!calculateSizeOnly) outputStream = urlConnection.getOutputStream();
            size = writeFileContent(args, input, outputStream, args.getProgressCallback(), calculateSizeOnly);

        } else if (jsonBody != null) {
            // With JSON alone, the serialized object is the whole body.
            setJsonContentType(urlConnection);
            if (!calculateSizeOnly) outputStream = urlConnection.getOutputStream();
            Gson gson = JsonProvider.getGson();
            size = writeBody(gson.toJson(jsonBody), outputStream, calculateSizeOnly);
        } else {
            // With neither set, nothing is written and the output stream is never opened.
            return 0;
        }
        // Closing the stream ends the request body before the response is read.
        if (!calculateSizeOnly) outputStream.close();
        return size;
    }

    private void setJsonContentType(HttpURLConnection urlConnection) {
        String contentType = "application/json";
        if (addCharsetUtf8()) contentType += "; charset=utf-8";
        urlConnection.setRequestProperty(CONTENT_TYPE_HEADER, contentType);
    }

    private static void setMultipartContentType(HttpURLConnection urlConnection) {
        urlConnection.setRequestProperty(CONTENT_TYPE_HEADER, "multipart/related; boundary=" + '"' + boundary + '"');
    }

    /**
     * Subclasses override this to add a UTF-8 charset, which applies only to JSON-only requests.
     */
    protected boolean addCharsetUtf8() {
        return false;
    }

    protected static long writeBody(String body, OutputStream outputStream, boolean calculateSizeOnly) throws IOException {
        // Lengths are UTF-8 byte counts, not character counts: a 3-character string with one
        // two-byte character counts as 4.
        byte[] bytes = body.getBytes("UTF-8");
        if (!calculateSizeOnly) outputStream.write(bytes);
        return bytes.length;
    }

    public <T> UploadArgs getArgs() {
        // The args are created once and reused, so settings from earlier calls stay until changed,
        // and the background job reads these same args.
        if (args == null) args = new UploadArgs();
        return args;
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public <T> ActionFireResultPayload<T> uploadFile(UploadArgs args) throws IOException {
        Gson gson = JsonProvider.getGson();
        // The job calls uploadFile on this object with getArgs(), so background mode relies on the
        // args being this instance's getArgs(). The job clears runInBackground before calling, so
        // its own run takes the direct path.
        if (args.isRunInBackground()) {
            CommonApplication.getJobManager().addJobInBackground(new FileUploadJob(this));
            try {
                // Blocks until the job sends a payload under the same key, from onRun or onCancel;
                // a null result becomes a failure.
                ActionFireResultPayload jsonResult = (ActionFireResultPayload) Util.waitForPayload(CommonApplication.getInstance(), "FILEUPLOADEDFROMJOB", ActionFireResultPayload.class, args.getProgressListener());
                if (jsonResult == null) return new ActionFireResultPayload<T>(false, null);
                Object payload = jsonResult.getPayload();
                // With a result class, the payload is converted to it by serializing it back to
                // JSON and parsing that.
                if (args.getResultClass() != null) {
                    T payloadObject = (T) gson.fromJson(gson.toJson(payload), args.getResultClass());
                    jsonResult.setPayload(payloadObject);
                }
                return (ActionFireResultPayload<T>) jsonResult;
            } catch (Exception e) {
                // Any failure while waiting for or converting the result becomes a failed payload
                // rather than an exception.
                return new ActionFireResultPayload<>(false, "output", "Error getting file upload result: " + e.toString());
            }
        }

        final Object input = args.getInput();
        if (input != null) {
            // Input is checked before any connection is opened, and an invalid input returns its
            // validation error without connecting.
            ActionFireResult isValidInput = isValidInput(input);
            if (!isValidInput.success) {
                return new ActionFireResultPayload<>(false, isValidInput.errorMessage, isValidInput.errorMessage);
            }
        }
        URL url = new URL(args.getUrl());
        String authToken = args.getAuthToken();
        HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
        Util.setupConnection(url, urlConnection);
        String httpMethod = args.getHttpMethod();
        // With no method set, the request uses POST.
        if (httpMethod == null) httpMethod = "POST";
        urlConnection.setRequestMethod(httpMethod);
        // A body is written below only with output enabled on the connection.
        if (input != null || args.getJsonBody() != null) urlConnection.setDoOutput(true);
        if (authToken != null)
            urlConnection.setRequestProperty("Authorization", "Bearer " + authToken);
        Integer timeout = args.getTimeout();
        // Only the connect timeout is set; reads keep the connection's default.
        if (timeout != null) {
            urlConnection.setConnectTimeout(timeout);
        }
        // A dry run only measures the body so it can be streamed with a fixed length
        if (input != null && getInputLength(input) != null && SdkVersion.isSdkAtLeast(Build.VERSION_CODES.KITKAT)) {
            long requestBodyLength = writeRequestBody(args, input, urlConnection, true);
            // A measured length of zero leaves the connection in its default streaming mode.
            // JSON-only bodies never reach the dry run and are sent without a fixed length.
            if (requestBodyLength != 0) {
                urlConnection.setFixedLengthStreamingMode(requestBodyLength);
            }
        }
        // The real pass writes the same parts in the same order, so the bytes sent match the
        // measured length.
        writeRequestBody(args, input, urlConnection, false);
        try {
            // HttpURLConnection throws here for error status codes, which sends control to the
            // catch below.
            InputStream stream = urlConnection.getInputStream();
            String response = Util.streamToString(stream);
            String result = "Response: " + response;
            ActivityLogTabs.logSystem(CommonApplication.getInstance(), result, true, ResourceIds.LOG_CATEGORY_FILE_UPLOAD);
            // The callback, if any, receives the response with its "Response: " prefix.
            args.reportResult(result);
            Class<T> resultClass = args.getResultClass();
            if (resultClass != null) {
                // A String result class gets the raw response, and any other class is parsed from
                // JSON with Gson.
                if (resultClass.equals(String.class))
                    return new ActionFireResultPayload<>(true, null, null, (T) response);
                T object = gson.fromJson(response, resultClass);
                return new ActionFireResultPayload<>(true, object);
            }
            // Without a result class, only success is reported.
            return new ActionFireResultPayload<>(true);
        } catch (Exception e) {
            e.printStackTrace();
            String error = e.toString();
            // When the server sends an error body, it replaces the exception text as the error.
            InputStream errorStream = urlConnection.getErrorStream();
            if (errorStream != null) {
                try {
                    error = Util.streamToString(errorStream);
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
            return new ActionFireResultPayload<>(false, error, error);
        }
    }

    protected abstract Long getInputLength(Object input);

    protected abstract InputStream getInputStream(Object input) throws IOException;

    protected abstract ActionFireResult isValidInput(Object inputString);

    /**
     * Settings for one request, kept per FileUpload instance; the setters return this so calls can
     * be chained.
     */
    public class UploadArgs {
        private Class resultClass;
        private IntentCallback callback;
        private String authToken;
        private Object jsonBody;
        private String url;
        private Object input;
        private ProgressCallback progressCallback;
        private Integer timeout;
        private String httpMethod;
        private boolean runInBackground;
        private boolean progressEveryChunk;
        private ResultCallback progressListener;

        public String getAuthToken() {
            return authToken;
        }

        public Object getJsonBody() {
            return jsonBody;
        }

        public ResultCallback getProgressListener() {
            return progressListener;
        }
        public String getHttpMethod() {
            return httpMethod;
        }

        public Object getInput() {
            return input;
        }

        public IntentCallback getCallback() {
            return callback;
        }

        public Class getResultClass() {
            return resultClass;
        }

        public ProgressCallback getProgressCallback() {
            return progressCallback;
        }

        public Integer getTimeout() {
            return timeout;
        }

        public String getUrl() {
            return url;
        }

        public boolean isRunInBackground() {
            return runInBackground;
        }

        public boolean isProgressEveryChunk() {
            return progressEveryChunk;
        }

        /**
         * Does nothing when no callback is set.
         */
        public void reportResult(String result) {
            IntentCallback existingCallback = getCallback();
            if (existingCallback == null) return;
            existingCallback.run(result);
        }

        public UploadArgs setAuthToken(String authToken) {
            this.authToken = authToken;
            return this;
        }
        public UploadArgs setInput(Object input) {
            this.input = input;
            return this;
        }
        public UploadArgs setJsonBody(Object jsonBody) {
            this.jsonBody = jsonBody;
            return this;
        }
        public UploadArgs setRunInBackground(boolean runInBackground) {
            this.runInBackground = runInBackground;
            return this;
        }

        public UploadArgs setHttpMethod(String httpMethod) {
            this.httpMethod = httpMethod;
            return this;
        }

        public UploadArgs setResultClass(Class resultClass) {
            this.resultClass = resultClass;
            return this;
        }

        public UploadArgs setUrl(String url) {
            this.url = url;
            return this;
        }
    }
}
