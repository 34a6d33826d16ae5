/*
 * Shared extra key and action names for image deletion requests.
 */
package com.fenvolia.common.services;

import android.app.Service;

public abstract class ImageDeleteService extends Service {
    public static String deleteImageUrlKey = "deleteimageurl";
    public static String deleteImageAction = "deleteimage";
}
