/*
 * Static helpers that turn Android URIs and path strings into file paths, open input streams from
 * local files, content URIs and HTTP(S) URLs, copy streams into files, and build app, cache and
 * external-storage locations. openStream and openUriStream pick a source by scheme: openFileStream
 * (a permission check, then IFileWrapper, then FileInputStream), the ContentResolver, or
 * openHttpStream; copyStreamToFile writes any stream into a File, and the download and copy
 * methods are built from these pieces. resolveUriPath combines provider queries, copying into a
 * folder and cache downloads to get a readable path. Failures are mostly sent to an IntentCallback
 * or turned into null, and several methods need CommonApplication.getInstance().
 */
package com.fenvolia.common;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.util.Log;

import com.fenvolia.common8.SdkVersion;
import com.fenvolia.file.IFileWrapper;
import com.fenvolia.log.ActivityLogTabs;

import java.io.BufferedInputStream;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import com.fenvolia.common.callbacks.IntentCallback;
import lombok.SneakyThrows;

public abstract class FileUtils {
    /**
     * Matches text such as filename*=UTF-8''a%20b.txt at the end of a string: group 1 takes UTF-8
     * and group 2 takes a%20b.txt.
     */
    private static Pattern filenameStarPattern = Pattern.compile("filename\\*=(.+)''(.+)$");
    /**
     * Matches filename="report.pdf" with group 1 set to report.pdf; the quotes are required and
     * the name cannot contain a quote.
     */
    private static Pattern filenamePattern = Pattern.compile("filename=\"([^\"]+)\"");

    public static File downloadToAppFiles(String url, String fileName) {
        // The target is resolved under getAppDir, and the File is returned only when the copy
        // produced a path.
        return downloadToFileIfValid(url, getAppFile(CommonApplication.getInstance(), fileName));
    }

    public static String getDisplayName(Context context, String contentUri) {
        try {
            if (contentUri.toString().startsWith("content://")) {
                Uri returnUri = Uri.parse(contentUri);
                Cursor returnCursor =
                        context.getContentResolver().query(returnUri, null, null, null, null);
                if (returnCursor != null) {
                    try {
                        int nameIndex = returnCursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                        if (nameIndex >= 0 && returnCursor.moveToFirst()) {
                            String name = returnCursor.getString(nameIndex);
                            if (name != null) {
                                // Drops any directory part of the provider's name, so "a/b.txt"
                                // becomes "b.txt"; empty, "." and ".." are refused, so a non-null
                                // result is a single file name.
                                name = new File(name).getName();
                                if (name.isEmpty() || name.equals(".") || name.equals("..")) {
                                    return null;
                                }
                            }
                            return name;
                        }
                    } finally {
                        // Closed in finally, so the cursor is released on the early returns too.
                        returnCursor.close();
                    }
                }
            }
        } catch (SecurityException | SQLiteException | IllegalArgumentException | NullPointerException e) {
        }
        // Also reached when one of the caught exceptions occurs, including the
        // NullPointerException from a null contentUri.
        return null;
    }

    public static String getPathFromUri(Context context, Uri content) {
        // DocumentProvider
        if (DocumentsContract.isDocumentUri(context, content)) {
            if (isExternalStorageDocument(content)) {
                // ExternalStorageProvider
                String docId = DocumentsContract.getDocumentId(content);
                // The document id has the form volume:relative path, so "primary:Download/a.txt"
                // becomes the external storage root plus "/Download/a.txt"; the -1 limit keeps a
                // trailing empty part.
                String split[] = docId.split(":", -1);
                if ("primary".equalsIgnoreCase(split[0])) {
                    return Environment.getExternalStorageDirectory() + "/" + split[1];
                }
            } else if (isDownloadsDocument(content)) {
                // DownloadsProvider
                Long id = Util.parseLong(DocumentsContract.getDocumentId(content), null);
                // Download document ids that do not parse as a number are not mapped.
                if (id == null) return null;
                Uri contentUri = ContentUris.withAppendedId(
                        Uri.parse("content://downloads/public_downloads"), id);
                return queryDataPath(context, contentUri, null, null);
            } else if (isMediaDocument(content)) {
                // MediaProvider
                String docId = DocumentsContract.getDocumentId(content);
                // For "image:42" the type is image, so the query runs on the external Images table
                // with _id=42; other types leave contentUri null.
                String split[] = docId.split(":");
                String type = split[0];
                Uri contentUri = null;
                if ("image".equals(type)) {
                    contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                } else if ("video".equals(type)) {
                    contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else if ("audio".equals(type)) {
                    contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                }
                String selection = "_id=?";
                String[] selectionArgs = new String[]{
                        split[1]
                };
                return queryDataPath(context, contentUri, selection, selectionArgs);
            }
        }
        // MediaStore (and general)
        else if ("content".equalsIgnoreCase(content.getScheme())) {
            return queryDataPath(context, content, null, null);
        }
        // File
        else if ("file".equalsIgnoreCase(content.getScheme())) {
            return content.getPath();
        }
        return null;
    }

    public static String getPathFromString(Context context, String path) {
        // Only these three prefixes go through getPathFromUri; other strings, null included, are
        // returned unchanged.
        if (path != null && (path.startsWith("content://") || path.startsWith("android.resource://") || path.startsWith("app-icon")))
            return getPathFromUri(context, Uri.parse(path));
        return path;
    }

    public static File getAppFile(final Context context, String file) {
        if (Util.isEmpty(file)) return null;
        File dir = getAppDir(context);
        if (dir == null) return null;
        File f = new File(dir, file);
        // Creates the parent directories, including any subfolders in the name such as
        // "logs/a.txt", but never the file itself.
        if (!f.exists())
            f.getParentFile().mkdirs();
        return f;
    }

    public static File getAppDir(final Context context) {
        return getAppDirectory(context, true);
    }

    public static File getAppDirectory(final Context context, boolean addSuffix) {
        File externalDir = getDownloadsDirectory();
        String dirName = context.getString(ResourceIds.appFolderName);
        if (addSuffix) {
            String suffix = StorageUtilsKt.loadSaveFileSuffix();
            if (suffix != null) {
                dirName += suffix;
            }
        }
        // Builds <downloads dir>/<app folder name><suffix> without creating it; getAppDir passes
        // addSuffix true.
        return new File(externalDir.getAbsoluteFile() + "/" + dirName);
    }

    public static File getExternalAppDir(final Context context) {
        // Unlike getAppDirectory, this is always under the external storage root and never gets a
        // suffix.
        return new File(Environment.getExternalStorageDirectory().getAbsoluteFile() + "/" + context.getString(ResourceIds.appFolderName));
    }

    public static String readUriAsString(final Context context, Uri uri) throws IOException {
        return Util.readStream(FileUtils.openUriStream(context, uri), true);
    }

    public static String resolveUriPath(Context context, Uri originalUri, String path) {
        if (path == null) return path;
        // http and https addresses are returned as they are.
        if (path.startsWith("http://") || path.startsWith("https://"))
            return path;
        //Get real path here
        if (path.startsWith("content://")) {
            String uriPath = getPathFromUri(context, originalUri);
            if (uriPath == null) {
                // When no real path is known, the content is copied into the app folder; a null
                // copy result keeps the original content string.
                uriPath = saveUriToAppFolder(context, path);
                if (uriPath != null) path = uriPath;
            } else {
                path = uriPath;
            }
        } else {
            path = path.replace("file://", "");
            try {
                path = URLDecoder.decode(path, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                Util.notifyException(context, e);
            }
        }
        // A path that still starts with "content" is downloaded into the cache under its display
        // name ("temp" when there is none) and replaced by the cache path; any error here is only
        // printed, and the content string is kept.
        if (path.startsWith("content")) {
            try {
                File cacheFile = downloadToCacheFile(path, getDisplayName(context, path));
                path = cacheFile.getAbsolutePath();
                path = Util.normalizePath(path);
                // Grants read and persistable read access to a fixed external package for the
                // resolved path, parsed as a URI.
                context.grantUriPermission("net.dinglisch.android.taskerm", Uri.parse(path), Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return path;
    }

    public static String resolvePath(Context context, String path) {
        // The same string serves both as the Uri and as the path to resolve.
        return path != null ? resolveUriPath(context, Uri.parse(path), path) : null;
    }

    public static boolean isDownloadsDocument(Uri uri) {
        return "com.android.providers.downloads.documents".equals(uri.getAuthority());
    }

    public static boolean isExternalStorageDocument(Uri content) {
        return "com.android.externalstorage.documents".equals(content.getAuthority());
    }

    public static boolean isLocalFilePath(String path) {
        if (Util.isEmpty(path)) return false;
        return path.startsWith("file://") || path.startsWith("/");
    }

    public static boolean isMediaDocument(Uri uri) {
        return "com.android.providers.media.documents".equals(uri.getAuthority());
    }

    public static boolean isHttpUrl(String url) {
        return url != null && url.startsWith("http");
    }

    @SneakyThrows
    public static String readUriText(final Context context, Uri uri, IntentCallback onFail) {
        InputStream inputStream = null;
        if (uri != null) {
            try {
                inputStream = FileUtils.openUriStream(context, uri);
                return Util.convertStreamToString(inputStream);
            } catch (Exception e) {
                // the stream helpers throw checked exceptions without declaring them
                if (!(e instanceof IOException)) {
                    // Rethrowing a plain Exception from a method that declares none compiles only
                    // because of Lombok's @SneakyThrows.
                    throw e;
                }
                onFail.run(e);
                return null;
            } finally {
                try {
                    if (inputStream != null) {
                        inputStream.close();
                    }
                } catch (IOException e) {
                }
            }
        }
        return null;
    }

    public static String stripFileSchemeOrNull(String uri) {
        if (uri == null) return null;
        return stripFileScheme(uri);
    }

    public static String stripFileScheme(String uri) {
        return uri.replace("file://", "");
    }

    public static String saveUriToInternalFile(final Context context, Uri uri, String path, IntentCallback onFail) {
        // The destination lies in the app's private files directory.
        File destinationFile = context.getFileStreamPath(path);
        return copyUriToFile(context, uri, destinationFile, onFail);
    }

    public static File writeTextToFile(Context context, String fileName, String text) throws IOException {
        File file = null;
        BufferedWriter out = null;
        try {
            file = getAppFile(context, fileName);
            // FileWriter without append overwrites any earlier content; write errors propagate,
            // and errors on close are ignored.
            out = new BufferedWriter(new FileWriter(file));
            out.write(text);
        } finally {
            try {
                if (out != null)
                    out.close();
            } catch (Exception e) {
            }
        }
        return file;
    }

    public static String fetchUrlText(final Context context, String url, final IntentCallback onFail) {
        String text = readLocalOrRemoteText(context, url, onFail);
        // A local path is only read from disk and its result returned, even when that result is
        // null; no network attempt follows.
        if (text != null || isLocalFilePath(url)) return text;
        HttpURLConnection connection = null;
        boolean shouldReloadWithNewUrl = true;
        try {
            while (shouldReloadWithNewUrl) {
                URL urlLocal = null;
                urlLocal = new URL(url);
                connection = (HttpURLConnection) urlLocal.openConnection();
                Util.configureConnection(urlLocal, connection);
                connection.setRequestMethod("GET");
                connection.setDoOutput(false);
                shouldReloadWithNewUrl = false;
                // Redirects are handled by hand: getHeaderFields sends the request, and the
                // Location header decides whether to loop.
                connection.setInstanceFollowRedirects(false);
                Map<String, List<String>> headerFields = connection.getHeaderFields();
                for (String key : headerFields.keySet()) {
                    System.out.println(key + ": " + connection.getHeaderField(key));
                }
                String location = connection.getHeaderField("Location");
                // With no Location, or a Location without '=', continue ends the loop because the
                // flag is already false, and the current connection is read.
                if (location == null || location.indexOf("=") == -1) continue;
                String[] split = location.split("=");
                if (split == null || split.length <= 0) continue;
                url = split[1];
                shouldReloadWithNewUrl = true;
            }
            //Open new connection
            connection.connect();
            File sdCard = Environment.getExternalStorageDirectory();
            return Util.convertStreamToString(connection.getInputStream());
        } catch (Exception e) {
            // Any failure, including a malformed URL, goes to onFail and gives null.
            onFail.run(e);
            return null;
        }
    }

    private static String readLocalOrRemoteText(final Context context, String url, final IntentCallback onFail) {
        if (isLocalFilePath(url)) {
            return readUriText(context, Uri.parse(url), new IntentCallback() {
                public void fail(IOException e) {
                    onFail.run(e);
                }

                @Override
                public void run(Object o) {
                    // The cast holds because readUriText passes only IOExceptions to onFail.
                    fail((IOException) o);
                }
            });
        }
        return null;
    }

    @SneakyThrows
    public static String copyStreamToFile(InputStream inputStream, File destinationFile, boolean closeStream) {
        FileOutputStream output = null;
        if (inputStream != null) {
            try {
                output = new FileOutputStream(destinationFile, false);
                byte[] buffer = new byte[1024];
                int read;
                while ((read = inputStream.read(buffer)) != -1) {
                    output.write(buffer, 0, read);
                }
                return destinationFile.getAbsolutePath();
            } finally {
                System.out.println("Written: " + 0);
                if (closeStream) {
                    inputStream.close();
                }
                if (output != null) {
                    output.close();
                }
            }
        }
        return null;
    }

    public static String copyUriToFile(Context context, Uri originalUri, File destinationFile, IntentCallback onFail) {
        if (originalUri != null) {
            try {
                // Returns the copied file's path, the URI string unchanged when the source is not
                // found (permission refusals included), or null after onFail for other
                // IOExceptions.
                return copyStreamToFile(FileUtils.openUriStream(context, originalUri), destinationFile, true);
            } catch (Exception e) {
                // the stream helpers throw checked exceptions without declaring them
                if (e instanceof FileNotFoundException) {
                    return originalUri.toString();
                }
                if (e instanceof IOException) {
                    onFail.run(e);
                    return null;
                }
                // Compiles by precise rethrow: the try body declares no checked exceptions, so e
                // is rethrown as unchecked.
                throw e;
            }
        }
        return null;
    }

    public static String copyUriToNamedFile(final Context context, Uri originalUri, String folder, String fileName, IntentCallback onFail) {
        // getExternalFile creates the folder under the external storage root if needed.
        File destinationFile = getExternalFile(folder, fileName);
        return copyUriToFile(context, originalUri, destinationFile, onFail);
    }

    public static String copyUrlToFolder(final Context context, String sourceURL, String folder, String fileName, IntentCallback onFail) {
        return copyUriToNamedFile(context, Uri.parse(sourceURL), folder, fileName, onFail);
    }

    private static File downloadToFileIfValid(String url, File file) {
        String copyUriToFile = copyStreamToFile(openStream(CommonApplication.getInstance(), url), file, true);
        // An empty or null copy result means nothing was written; exceptions from openStream
        // propagate.
        if (Util.isNotEmpty(copyUriToFile))
            return file;
        return null;
    }

    public static String toFileUriOrNull(String path) {
        if (path == null) return null;
        return toFileUri(path);
    }

    public static String toFileUri(String path) {
        if (path.startsWith("/"))
            return "file://" + path;
        return path;
    }

    public static File getDownloadsDirectory() {
        // From runtime SDK 30 this is the public Downloads folder; below that it is the external
        // storage root.
        if (SdkVersion.isSdkAtLeastRuntime(30)) {
            return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        } else {
            return Environment.getExternalStorageDirectory();
        }
    }

    public static Bitmap getDrawableBitmap(final Context context, int iconResourceId) {
        // The cast needs a BitmapDrawable; any other drawable type throws ClassCastException.
        BitmapDrawable drawable = (BitmapDrawable) context.getResources().getDrawable(iconResourceId);
        return drawable.getBitmap();
    }

    public static Bitmap decodeBitmapFile(String imagePath) {
        return BitmapFactory.decodeFile(imagePath);
    }

    public static File downloadToCacheFile(String url, String fileName) {
        // With no file name the cache file is "temp", so two nameless downloads write to the same
        // file.
        return downloadToFileIfValid(url, getCacheFile(fileName));
    }

    public static File getCacheFile(String filename) {
        return getCacheFileInDir(null, filename);
    }

    public static File getCacheFileInDir(String dir, String filename) {
        String cacheDir = CommonApplication.getInstance().getCacheDir().toString();
        String dest;
        if (Util.isNotEmpty(dir))
            dest = cacheDir + "/" + dir;
        else dest = cacheDir;
        String filenameToUse;
        if (Util.isEmpty(filename))
            filenameToUse = "temp";
        else
            filenameToUse = filename;
        // For dir "img" and a null filename this is <cacheDir>/img/temp; the parent directories
        // are created.
        File newFile = new File(dest, filenameToUse);
        File parent = newFile.getParentFile();
        if (parent == null || !parent.exists()) {
            parent.mkdirs();
        }
        return newFile;
    }

    public static String queryDataPath(Context context, Uri uri, String selection, String[] selectionArgs) {
        Cursor cursor = null;
        String column = "_data";
        String[] projection = {
                column
        };
        try {
            // Reads only the "_data" column of the first row; any error is logged under the tag
            // "FILE" and gives null.
            cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                int column_index = cursor.getColumnIndexOrThrow(column);
                return cursor.getString(column_index);
            }
        } catch (Exception e) {
            Log.e("FILE", e.toString());
        } finally {
            if (cursor != null) cursor.close();
        }
        return null;
    }

    public static String getFileExtension(String path) {
        if (path.indexOf("?") > -1)
            path = path.substring(0, path.indexOf("?"));
        if (path.lastIndexOf(".") == -1)
            return null;
        String ext = path.substring(path.lastIndexOf("."));
        if (ext.indexOf("%") > -1) {
            ext = ext.substring(0, ext.indexOf("%"));
        }
        if (ext.indexOf("/") > -1) {
            ext = ext.substring(0, ext.indexOf("/"));
        }
        return ext.toLowerCase();

    }

    public static String saveUriToAppFolder(final Context context, String url) {
        // The folder is the app folder name, taken relative to the external storage root.
        return saveUriToFolder(context, url, context.getString(ResourceIds.appFolderName));
    }

    public static String saveUriToFolder(final Context context, String url, String folder) {
        // The file name comes from the real path, else the provider's display name, else the first
        // unused AutoFile0, AutoFile1 and so on in the folder.
        String path = getPathFromUri(context, Uri.parse(url));
        String fileName;
        if (path != null) {
            fileName = new File(path).getName();
        }
        else {
            fileName = getDisplayName(context, url);
            if (fileName == null) {
                int i = 0;
                while (getExternalFile(folder, "AutoFile" + i).exists()) {
                    i++;
                }
                fileName = "AutoFile" + i;
            }
        }
        try {
            return copyUrlToFolder(context, url, folder, fileName, new IntentCallback() {
                public void fail(IOException e) {
                    Util.notifyException(context, e);
                }

                @Override
                public void run(Object o) {
                    fail((IOException) o);
                }
            });
        } catch (SecurityException ex) {
            Util.handleException(ex);
        }
        // Reached only after a SecurityException; otherwise the copy result is returned.
        return url;
    }

    public static File getExternalFile(String folder, String name) {
        String fullDir = Environment.getExternalStorageDirectory() + "/" + folder;
        File dir = new File(fullDir);
        if (!dir.exists()) {
            // Creates the folder and its parents if missing, but not the file itself.
            dir.mkdirs();
        }
        return new File(dir, name);
    }

    public static String getExternalPath(String folder, String name) {
        File sdCard = Environment.getExternalStorageDirectory();
        if (!folder.endsWith("/"))
            folder += "/";
        // A missing trailing slash is added, so folder "docs" and name "a.txt" give
        // "<root>/docs/a.txt"; nothing is created.
        return sdCard + "/" + folder + name;
    }

    @SneakyThrows
    public static InputStream openUriStream(Context context, android.net.Uri uri) {
        if (uri == null) return null;
        String path = uri.toString();
        if (path.startsWith("/"))
            return openFileStream(path);
        String scheme = uri.getScheme();
        if (scheme == null)
            return openFileStream(path);
        if (scheme.equals(ContentResolver.SCHEME_CONTENT)) {
            return context.getContentResolver().openInputStream(uri);
        } else if (scheme.equals(ContentResolver.SCHEME_FILE)) {
            String decode = URLDecoder.decode(path.replace("file://", ""));
            return openFileStream(decode);
        } else if (scheme.contains("http")) {
            return openUrlStream(context, uri);
        } else {
            return null;
        }
    }

    public static InputStream openStream(Context context, String url) {
        // "http"-prefixed strings skip Uri parsing; a null url throws.
        if (url.startsWith("http"))
            return openHttpStream(context, url);
        return openUriStream(context, Uri.parse(url));
    }

    private static InputStream openFileStream(String path) throws FileNotFoundException {
        if (path == null) return null;
        if (path.startsWith("file://")) {
            path = path.replace("file://", "");
        }
        IFileWrapper fileWrapper = IFileWrapper.Companion.fromPath(CommonApplication.getInstance(), path);
        // When permission is missing, the check notifies and a FileNotFoundException follows,
        // which copyUriToFile turns into returning the URI string.
        if (!GenericActionRequestFileAccess.checkPermissionNotifiyIfNot(fileWrapper, IFileWrapper.FileAccessMode.Read, IFileWrapper.FileAccessType.File))
            throw new FileNotFoundException("Need permission to access " + fileWrapper.getMimeType());

        InputStream inputStream = fileWrapper.openFileInput();
        // Falls back to a plain FileInputStream when the wrapper gives no stream; both are
        // buffered.
        if (inputStream == null) {
            inputStream = new FileInputStream(path);
        }
        return new BufferedInputStream(inputStream);
    }

    public static InputStream openUrlStream(Context context, Uri uri) {
        return openHttpStream(context, uri.toString());
    }

    @SneakyThrows
    public static InputStream openHttpStream(Context context, String urlString) {
        // Normal HTTP stream
        URL url = null;
        HttpURLConnection connection = null;
        try {
            url = new URL(urlString);
            connection = (HttpURLConnection) url.openConnection();
            // The connection is configured and given the headers set for this URL before the GET
            // request.
            Util.configureConnection(url, connection);
            Util.applyUrlHeaders(urlString, connection);
            connection.setRequestMethod("GET");
            connection.connect();
            return connection.getInputStream();
        } catch (IOException e) {
            if (connection != null) {
                // The error response body is written to the activity log before the exception is
                // rethrown, undeclared thanks to @SneakyThrows.
                ActivityLogTabs.logError(context, "Error opening stream: " + Util.readStreamText(connection.getErrorStream()));
            }
            throw e;
        }
    }
}
