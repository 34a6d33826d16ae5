/*
 * Streams an input through MD5 in 8 KB chunks and returns the digest as 32 lowercase hex digits,
 * closing the stream once reading ends or fails.
 */
package com.fenvolia.common;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public abstract class Md5Utils {
    public static String computeMd5Hex(InputStream inputStream) {
        MessageDigest messageDigest;
        try {
            messageDigest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            Log.e("MD5", "Exception while getting digest", e);
            // When the platform has no MD5 digest, null is returned and nothing is read.
            return null;
        }
        byte[] buffer = new byte[8192];
        String format;
        try {
            try {
                while (true) {
                    int read = inputStream.read(buffer);
                    // End of stream returns -1, which ends the loop.
                    if (read <= 0) {
                        break;
                    }
                    messageDigest.update(buffer, 0, read);
                }
                // BigInteger drops leading zero digits, so %32s pads on the left and the spaces
                // become zeros. A digest whose first byte is 0x0a prints 31 digits and gains one
                // leading 0.
                format = String.format("%32s", new BigInteger(1, messageDigest.digest()).toString(16)).replace(' ', '0');
            } catch (IOException e) {
                throw new RuntimeException("Unable to process file for MD5", e);
            }
        } catch (Throwable throwable) {
            try {
                inputStream.close();
            } catch (IOException closeException) {
                Log.e("MD5", "Exception on closing MD5 input stream", closeException);
            }
            throw throwable;
        }
        try {
            inputStream.close();
        } catch (IOException closeException) {
            Log.e("MD5", "Exception on closing MD5 input stream", closeException);
        }
        return format;
    }
}
