/*
 * Base for every request of the messaging client. It stores the standard Google API query
 * parameters as @Key fields, which the library writes into the request URL, and narrows the return
 * types of inherited setters so chains keep this type. Subclasses pass the client, HTTP method,
 * URI template, content and response class to the constructor.
 */
package com.fenvolia.autotools.server.messaging;

import com.google.api.client.googleapis.services.json.AbstractGoogleJsonClientRequest;
import com.google.api.client.http.HttpHeaders;
import com.google.api.client.util.Key;

/**
 * Base request of the messaging service, holding the common query parameters.
 */
public abstract class MessagingRequest<T> extends AbstractGoogleJsonClientRequest<T> {

    @Key
    private String alt;

    @Key
    private String fields;

    @Key
    private String key;

    /**
     * The wire name differs from the field name: setOauthToken("t") sends oauth_token=t.
     */
    @Key("oauth_token")
    private String oauthToken;

    /**
     * Boxed Boolean so that null means not sent, distinct from an explicit false.
     */
    @Key
    private Boolean prettyPrint;

    @Key
    private String quotaUser;

    @Key
    private String userIp;

    /**
     * Constructor.
     *
     * @param client
     *        messaging client
     * @param method HTTP method
     * @param uriTemplate URI template of the request
     * @param content Raw http request content
     * @param responseClass Response class to parse into
     */
    public MessagingRequest(
            Messaging client, String method, String uriTemplate, Object content, Class<T> responseClass) {
        super(
                client, method, uriTemplate, content, responseClass);
    }

    public String getAlt() {
        return alt;
    }

    /**
     * Each setter stores the value and returns this so calls can be chained; a later call replaces
     * the earlier value.
     */
    public MessagingRequest<T> setAlt(String alt) {
        this.alt = alt;
        return this;
    }

    public String getFields() {
        return fields;
    }

    public MessagingRequest<T> setFields(String fields) {
        this.fields = fields;
        return this;
    }

    public String getKey() {
        return key;
    }

    public MessagingRequest<T> setKey(String key) {
        this.key = key;
        return this;
    }

    public String getOauthToken() {
        return oauthToken;
    }

    public MessagingRequest<T> setOauthToken(String oauthToken) {
        this.oauthToken = oauthToken;
        return this;
    }

    public Boolean getPrettyPrint() {
        return prettyPrint;
    }

    public MessagingRequest<T> setPrettyPrint(Boolean prettyPrint) {
        this.prettyPrint = prettyPrint;
        return this;
    }

    public String getQuotaUser() {
        return quotaUser;
    }

    public MessagingRequest<T> setQuotaUser(String quotaUser) {
        this.quotaUser = quotaUser;
        return this;
    }

    public String getUserIp() {
        return userIp;
    }

    public MessagingRequest<T> setUserIp(String userIp) {
        this.userIp = userIp;
        return this;
    }

    /**
     * The cast holds because the only constructor accepts a Messaging client; final keeps
     * subclasses from changing the client type.
     */
    @Override
    public final Messaging getAbstractGoogleClient() {
        return (Messaging) super.getAbstractGoogleClient();
    }

    @Override
    public MessagingRequest<T> setDisableGZipContent(boolean disableGZipContent) {
        return (MessagingRequest<T>) super.setDisableGZipContent(disableGZipContent);
    }

    @Override
    public MessagingRequest<T> setRequestHeaders(HttpHeaders headers) {
        return (MessagingRequest<T>) super.setRequestHeaders(headers);
    }

    @Override
    public MessagingRequest<T> set(String parameterName, Object value) {
        // set writes through the library's generic data, so set("alt", "json") and setAlt("json")
        // reach the same @Key field.
        return (MessagingRequest<T>) super.set(parameterName, value);
    }
}
