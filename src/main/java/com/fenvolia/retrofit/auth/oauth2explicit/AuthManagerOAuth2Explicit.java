/*
 * Drives the explicit OAuth2 flow for one authorization configuration. authenticate either opens
 * the authorization URL in a browser and waits up to two minutes for ActivityReceiveAuth to
 * announce the redirect through a shared static PublishSubject, or, when a refresh token is cached
 * and no fresh login is forced, starts from locally made details. Either path then checks code and
 * state, obtains a refresh token through ClientOauth2Explicit, then an access token, and attaches
 * both results to the AuthDetails it emits. getAccessToken never opens a browser and works only
 * from cached tokens.
 */
package com.fenvolia.retrofit.auth.oauth2explicit;

import io.reactivex.Single;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import android.content.Context;
import android.net.Uri;

import io.reactivex.subjects.PublishSubject;

import com.fenvolia.common.CommonApplication;
import com.fenvolia.common.Util;
import com.fenvolia.retrofit.annotation.AuthorizationOAuth2Explicit;
import com.fenvolia.retrofit.auth.ServiceAuth;
import com.fenvolia.retrofit.auth.oauth2explicit.access.AccessTokenResult;
import com.fenvolia.retrofit.auth.oauth2explicit.refresh.RefreshTokenResult;

import java.util.UUID;
import java.util.concurrent.TimeUnit;

public class AuthManagerOAuth2Explicit {

    /**
     * Supplies client id, secret, scopes and URLs; every request and cache entry in
     * ClientOauth2Explicit is derived from it.
     */
    private AuthorizationOAuth2Explicit authorization;

    @SuppressWarnings("WeakerAccess")
    public AuthManagerOAuth2Explicit(AuthorizationOAuth2Explicit authorization) {
        this.authorization = authorization;
    }

    public AuthManagerOAuth2Explicit(Class<?> serviceClass) {
        // Reads the configuration from the service class annotation and fails at construction with
        // ExceptionAuth when it is absent, so later methods can rely on it being set.
        AuthorizationOAuth2Explicit authorization = Util.getAnnotation(serviceClass, AuthorizationOAuth2Explicit.class);
        if (authorization == null) {
            throw new ExceptionAuth("Service doesn't have authorization configuration");
        }
        this.authorization = authorization;
    }

    private String buildAuthorizationUrl(String state) {
        AuthorizationOAuth2Explicit authorizationOAuth2 = authorization;
        Uri.Builder builder = Uri.parse(authorizationOAuth2.AuthUrl()).buildUpon();
        // Scopes are joined with single spaces, so {"read", "write"} becomes "read write" before
        // the builder encodes it.
        String scopes = Util.join(authorizationOAuth2.Scopes(), " ");
        // The state sent here must come back unchanged in the redirect, or getRefreshTokenFlow
        // rejects it.
        builder
                .appendQueryParameter("client_id", authorizationOAuth2.ClientId())
                .appendQueryParameter("response_type", "code")
                .appendQueryParameter("redirect_uri", authorizationOAuth2.RedirectUrl())
                .appendQueryParameter("scope", scopes)
                .appendQueryParameter("state", state)
                .appendQueryParameter("show_dialog", "true");
        return builder.build().toString();
    }

    /**
     * Once upstream details arrive, requests an access token, which ClientOauth2Explicit serves
     * from its cache or from the stored refresh token; a non-empty validity error becomes
     * ExceptionAuth, otherwise the result is attached to the same details.
     */
    @SuppressWarnings("unchecked")
    private Single<AuthDetails> getAccessTokenFlow(Single<AuthDetails> refreshTokenSingle) {
        return refreshTokenSingle.flatMap(new Function<AuthDetails, Single<AuthDetails>>() {
            @Override
            public Single<AuthDetails> apply(final AuthDetails authDetails) throws Exception {
                return ClientOauth2Explicit.getAccessToken(authorization)
                        .flatMap(new Function<AccessTokenResult, Single<AuthDetails>>() {
                            @Override
                            public Single<AuthDetails> apply(AccessTokenResult accessTokenResult) throws Exception {
                                final String notValidError = accessTokenResult.getNotValidError();
                                if (Util.isNotEmpty(notValidError)) {
                                    return Single.error(new ExceptionAuth(notValidError));
                                }

                                authDetails.setAccessTokenResult(accessTokenResult);

                                return Single.just(authDetails);
                            }
                        });
            }
        });
    }

    /**
     * Static, so one pending authorization is shared across all instances; created lazily by
     * getPublishSubject and cleared after each announce.
     */
    private static PublishSubject<AuthDetails> publishSubject;

    /**
     * With no pending subject the details are dropped. A PublishSubject delivers only to current
     * subscribers, so the Single from authenticate must already be subscribed when the redirect
     * arrives.
     */
    public static void announce(AuthDetails authDetails) {
        PublishSubject<AuthDetails> topic = publishSubject;

        if (topic == null) {
            return;
        }

        topic.onNext(authDetails);
        // Completing and then clearing makes the next authenticate create a fresh subject instead
        // of reusing a finished one.
        topic.onComplete();
        disposePublishSubject();
    }

    private static void disposePublishSubject() {
        publishSubject = null;
    }

    /**
     * Synchronized so concurrent callers share one lazily created subject.
     */
    private static synchronized PublishSubject<AuthDetails> getPublishSubject() {
        if (publishSubject == null) {
            publishSubject = PublishSubject.create();
        }
        return publishSubject;
    }

    /**
     * The refresh step runs first because the access token request reads the refresh token it
     * stores.
     */
    private Single<AuthDetails> getRefreshAndAccessTokenFlow(String state, Single<AuthDetails> authenticationFlow) {
        return getAccessTokenFlow(getRefreshTokenFlow(state, authenticationFlow));
    }

    /**
     * Stops ServiceAuth as soon as details arrive, then requires a non-empty code and a state
     * equal to the one this call generated; a redirect carrying the state of an earlier attempt
     * fails with "State is invalid".
     */
    @SuppressWarnings("unchecked")
    private Single<AuthDetails> getRefreshTokenFlow(final String state, Single<AuthDetails> authenticationFlow) {
        return authenticationFlow.flatMap(new Function<AuthDetails, Single<AuthDetails>>() {
            @Override
            public Single<AuthDetails> apply(final AuthDetails authDetails) throws Exception {

                ServiceAuth.stop();

                final String code = authDetails.getCode();
                if (Util.isEmpty(code))
                    return Single.error(new ExceptionAuth("No code received"));

                String returnedState = authDetails.getState();
                if (Util.isEmpty(returnedState) || !returnedState.equals(state)) {
                    return Single.error(new ExceptionAuth("State is invalid"));
                }

                // With a cached refresh token ClientOauth2Explicit returns it directly and ignores
                // the code, so the code from getNew is enough on that path.
                return ClientOauth2Explicit.getRefeshToken(authorization, code)
                        .flatMap(new Function<RefreshTokenResult, Single<AuthDetails>>() {
                            @Override
                            public Single<AuthDetails> apply(RefreshTokenResult refreshTokenResult) throws Exception {
                                final String notValidError = refreshTokenResult.getNotValidError();
                                if (Util.isNotEmpty(notValidError)) {
                                    return Single.error(new ExceptionAuth(notValidError));
                                }

                                authDetails.setRefreshTokenResult(refreshTokenResult);

                                return Single.just(authDetails);
                            }
                        })
                        .onErrorResumeNext(new Function<Throwable, Single<? extends AuthDetails>>() {
                            @Override
                            public Single<? extends AuthDetails> apply(Throwable throwable) throws Exception {
                                return Single.error(throwable);
                            }
                        })
                        ;
            }
        });
    }

    /**
     * Reuses a cached refresh token when one exists.
     */
    @SuppressWarnings("WeakerAccess")
    public Single<AuthDetails> authenticate() {
        return authenticate(false);
    }

    /**
     * Returns a cached non-expired access token at once; otherwise requests one with the cached
     * refresh token and no browser step, so it fails with ExceptionAuth when none is stored. The
     * final mapper passes errors through unchanged.
     */
    @SuppressWarnings("unchecked")
    public Single<AccessTokenResult> getAccessToken() {
        final AccessTokenResult tokenCached = ClientOauth2Explicit.getNonExpiredToken(authorization);
        if (tokenCached!=null) return Single.just(tokenCached);

        return getAccessTokenFlow(Single.just(AuthDetails.getNew()))
                .flatMap(new Function<AuthDetails, Single<? extends AccessTokenResult>>() {
                    @Override
                    public Single<? extends AccessTokenResult> apply(AuthDetails authDetails) throws Exception {
                        return Single.just(authDetails.getAccessTokenResult());
                    }
                })
                .onErrorResumeNext(new Function<Throwable, Single<? extends RefreshTokenResult>>() {
                    @Override
                    public Single<? extends RefreshTokenResult> apply(Throwable throwable) throws Exception {
                        return Single.error(throwable);
                    }
                });
    }

    /**
     * A fresh state is generated per call. Example: forceNew false with a cached refresh token
     * skips the browser and emits details carrying this same state, so the state check passes.
     */
    @SuppressWarnings("WeakerAccess")
    public Single<AuthDetails> authenticate(boolean forceNew) {
        final String state = UUID.randomUUID().toString().replace("-", "");
        String refreshToken = ClientOauth2Explicit.getCachedRefreshToken(authorization);
        Single<AuthDetails> authenticationFlow;
        if (forceNew || Util.isEmpty(refreshToken)) {
            String authorizationUrl = buildAuthorizationUrl(state);

            // The subject is subscribed only when the returned Single is; firstOrError takes the
            // announced details, and after two minutes a TimeoutException ends the flow and
            // ServiceAuth is stopped.
            authenticationFlow = getPublishSubject().firstOrError().timeout(2, TimeUnit.MINUTES)
                    .doOnError(new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            ServiceAuth.stop();
                        }
                    });

            // The browser opens now, at call time, not when the Single is subscribed.
            Context context = CommonApplication.getInstance();
            Util.openUrl(context, authorizationUrl);

            ServiceAuth.start();
        } else {
            // No redirect is awaited: new details carry a non-empty code and the matching state,
            // so both checks pass and the cached refresh token is used.
            authenticationFlow = Single.just(AuthDetails.getNew().setState(state));
        }

        return getRefreshAndAccessTokenFlow(state, authenticationFlow);
    }
}
