/*
 * Uploads text input: input objects are cast to String, encoded as UTF-8 and streamed from memory,
 * and empty text is rejected.
 */
package com.fenvolia.common.file;

import com.fenvolia.common.Util;
import com.fenvolia.common.tasker.ActionFireResult;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

public abstract class StringFileUpload extends FileUpload{
    private byte[] inputString;

    /**
     * Encodes on the first call and keeps the bytes, so the dry-run length and the bytes streamed
     * later come from the same array; later calls reuse this array.
     */
    private byte[] encodeUtf8Cached(String input){
        if (inputString == null) {
            try {
                inputString = input.getBytes("UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return inputString;
    }
    @Override
    protected Long getInputLength(Object input) {
        return getInputLength((String) input);
    }

    @Override
    protected InputStream getInputStream(Object input) throws IOException {
        return getInputStream((String) input);
    }

    @Override
    protected ActionFireResult isValidInput(Object input) {
        return isValidInput((String) input);
    }

    protected Long getInputLength(String input) {
        return (long) encodeUtf8Cached(input).length;
    }

    protected InputStream getInputStream(String input) throws IOException {
        return new ByteArrayInputStream(encodeUtf8Cached(input));
    }

    protected ActionFireResult isValidInput(String inputString) {
        // Util.isNotEmpty decides whether the text is valid, and a failure carries a message for
        // the caller.
        if (Util.isNotEmpty(inputString)) return new ActionFireResult();
        return new ActionFireResult("Can't upload empty text");
    }
}
