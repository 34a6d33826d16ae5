package com.fenvolia.common8.db.autodb;

import android.content.Context;

import com.fenvolia.file.IFileWrapper;

import com.fenvolia.common.callbacks.NoArgFunction;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.channels.FileChannel;
import java.nio.charset.StandardCharsets;


public abstract class SqliteBackupUtil {
    public static void copyFile(IFileWrapper source, IFileWrapper dest) throws IOException {
        FileChannel sourceChannel = null;
        FileChannel destChannel = null;

        try {
            sourceChannel = source.readStream().getChannel();
            destChannel = dest.writeStream().getChannel();
            destChannel.transferFrom(sourceChannel, 0, sourceChannel.size());
        } finally {
            if (sourceChannel != null) {
                sourceChannel.close();
            }
            if (destChannel != null) {
                destChannel.close();
            }
        }
    }

    public static boolean isSqliteFile(IFileWrapper fileWrapper) {
        if (!fileWrapper.exists() || !fileWrapper.canRead())
            return false;
        try {
            InputStream stream = fileWrapper.openInput();
            byte[] header = new byte[16];
            stream.read(header, 0, 16);
            String headerText = new String(header, StandardCharsets.UTF_8);
            stream.close();
            return headerText.equals("SQLite format 3\u0000");
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static int restoreBackup(Context context, String backupUrl, NoArgFunction<Boolean> isValidBackup, NoArgFunction<Integer> restore, Runnable runAfter, IFileWrapper dbFile, IFileWrapper sampleOld) throws IOException {
        IFileWrapper backupFile = IFileWrapper.Companion.fromPath(context, backupUrl);
        if (!backupFile.exists()) {
            throw new FileNotFoundException("Backup file doesn't exist at " + backupUrl);
        }
        if (!isSqliteFile(backupFile))
            throw new RuntimeException("File is not a valid Database.");

        copyFile(dbFile, sampleOld);
        copyFile(backupFile, dbFile);
        int restored;
        try {
            if (isValidBackup.call()) {
                runAfter.run();
                restored = restore.call();
            } else {
                throw new RuntimeException("Invalid Backup file");
            }
        } catch (Throwable e) {
            copyFile(sampleOld, dbFile);
            throw new RuntimeException("Can't restore: " + e.getMessage());
        }
        return restored;
    }
}
