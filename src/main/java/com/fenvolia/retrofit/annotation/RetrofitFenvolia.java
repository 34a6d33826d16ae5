/*
 * Runtime annotation naming a service together with its base URL, error handler class and error
 * delivery mode; ClientArgs reads ServiceName from it.
 */
package com.fenvolia.retrofit.annotation;

import androidx.annotation.Keep;

import com.fenvolia.retrofit.ErrorHandler;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE})
@Keep
public @interface RetrofitFenvolia {
    String ServiceName();
    String BaseUrl() default "";
    Class<? extends ErrorHandler> ErrorHandler() default ErrorHandler.class;
    ErrorHandling ErrorHandling() default ErrorHandling.ReturnAsError;
    // Placeholder path segment; the second constant is the same text followed by a slash.
    String SECRET_KEY_PATH_SEGMENT = "SECRET_KEY_PATH_VARIABLE";
    String SECRET_KEY_PATH_SEGMENT_WITH_SLASH = SECRET_KEY_PATH_SEGMENT+"/";
}
