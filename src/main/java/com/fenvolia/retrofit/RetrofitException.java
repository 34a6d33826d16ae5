package com.fenvolia.retrofit;

import java.io.IOException;

import retrofit2.HttpException;
import retrofit2.Response;

/**
 * A failed call of a Retrofit client, as CallAdapterFactoryFenvolia delivers it. For HTTP errors
 * getResponse() holds the server's response, whose errorBody() carries the server's message.
 */
public class RetrofitException extends RuntimeException {
    public enum Kind {
        /** An IOException while talking to the server. */
        NETWORK,
        /** A non-2xx HTTP status. */
        HTTP,
        /** Anything else, e.g. a response that can't be converted. */
        UNEXPECTED
    }

    private final String url;
    private final Response<?> response;
    private final Kind kind;

    RetrofitException(String message, String url, Response<?> response, Kind kind, Throwable exception) {
        super(message, exception);
        this.url = url;
        this.response = response;
        this.kind = kind;
    }

    public static RetrofitException httpError(String url, Response<?> response, Throwable exception) {
        String message = response.code() + " " + response.message();
        return new RetrofitException(message, url, response, Kind.HTTP, exception);
    }

    public static RetrofitException networkError(IOException exception) {
        return new RetrofitException(exception.getMessage(), null, null, Kind.NETWORK, exception);
    }

    public static RetrofitException unexpectedError(Throwable exception) {
        return new RetrofitException(exception.getMessage(), null, null, Kind.UNEXPECTED, exception);
    }

    /**
     * HttpException becomes an HTTP error with its response, IOException a network error, any
     * other throwable an unexpected one. A RetrofitException is returned as it is.
     */
    public static RetrofitException from(Throwable throwable) {
        if (throwable instanceof RetrofitException) return (RetrofitException) throwable;
        if (throwable instanceof HttpException) {
            Response<?> response = ((HttpException) throwable).response();
            String url = response == null ? null : response.raw().request().url().toString();
            if (response != null) return httpError(url, response, throwable);
        }
        if (throwable instanceof IOException) return networkError((IOException) throwable);
        return unexpectedError(throwable);
    }

    public String getUrl() {
        return url;
    }

    public Response<?> getResponse() {
        return response;
    }

    public Kind getKind() {
        return kind;
    }
}
