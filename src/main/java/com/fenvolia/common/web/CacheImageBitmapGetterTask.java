/*
 * Wraps an image fetch in a GetterTask. ImageGetter takes an ImageGetterArguments bundle and asks
 * ImageManager for the cached bitmap of the URL, passing the file name, the force-download flag
 * and the width and height; its callback stores the bitmap as the task result.
 */
package com.fenvolia.common.web;

import android.content.Context;
import android.graphics.Bitmap;

import com.fenvolia.common.BlockingTask;
import com.fenvolia.common.GetterTask;
import com.fenvolia.common.ResultParams;

import com.fenvolia.common.callbacks.IntentCallback;

public class CacheImageBitmapGetterTask extends GetterTask {

    public static class ImageGetter extends BlockingTask {
        public ImageGetter(ImageGetterArguments parameter) {
            super(parameter);
        }

        protected boolean doOnStart(ImageGetterArguments arguments) {
            ImageManager.getCacheImageBitmap(arguments.context, arguments.url, arguments.fileName, new IntentCallback() {
                @Override
                public void run(Object arg) {
                    // The generic callback casts its argument to Bitmap and forwards it; a
                    // non-Bitmap argument throws ClassCastException.
                    run((Bitmap) arg);
                }

                public void run(Bitmap arg) {
                    ImageGetter.this.setResult(arg);
                }
            }, arguments.forceDownload, arguments.width, arguments.height);
            // Returns true right after starting the request; the bitmap arrives later, through
            // setResult in the callback.
            return true;
        }

        @Override
        protected boolean doOnStart(ResultParams parameter) throws Exception {
            // Receives the base ResultParams and casts it, so any other parameter type throws
            // ClassCastException.
            return doOnStart((ImageGetterArguments) parameter);
        }
    }

    public static class ImageGetterArguments extends ResultParams {
        public Context context;
        public String fileName;
        public boolean forceDownload;
        public Integer height;
        public String url;
        public Integer width;
    }

    public CacheImageBitmapGetterTask(ImageGetter blockingTask) {
        super(blockingTask);
    }
}
