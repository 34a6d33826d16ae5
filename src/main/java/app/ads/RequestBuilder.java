/*
 * Collects a name, an optional tag and an Aq request through chained setters; other classes in the
 * package read them back only through the static getters, which take the builder as their
 * argument.
 */
package app.ads;

import com.google.android.gms.internal.ads.Aq;

public final class RequestBuilder {
    private String name;
    private Aq request;
    /**
     * Stays null unless setTag is called, as name and request do until they are set.
     */
    private String tag = null;

    static Aq getRequest(RequestBuilder requestBuilder) {
        return requestBuilder.request;
    }

    static String getName(RequestBuilder requestBuilder) {
        return requestBuilder.name;
    }

    static String getTag(RequestBuilder requestBuilder) {
        return requestBuilder.tag;
    }

    public final RequestBuilder setName(String name) {
        this.name = name;
        return this;
    }

    public final RequestBuilder setTag(String tag) {
        this.tag = tag;
        return this;
    }

    public final RequestBuilder setRequest(Aq request) {
        this.request = request;
        return this;
    }
}
