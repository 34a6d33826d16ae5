package com.fenvolia.retrofit.auth.oauth2explicit;

import H3.s_2;

import M3.f_2;

import android.content.Context;
import android.net.Uri;

import c4.b_2;

import com.fenvolia.common.CommonApplication;
import com.fenvolia.common.Util;
import com.fenvolia.retrofit.annotation.AuthorizationOAuth2Explicit;
import com.fenvolia.retrofit.auth.ServiceAuth;
import com.fenvolia.retrofit.auth.oauth2explicit.access.AccessTokenResult;
import com.fenvolia.retrofit.auth.oauth2explicit.refresh.RefreshTokenResult;

import java.util.UUID;
import java.util.concurrent.TimeUnit;

/**
 * Runs the explicit OAuth2 code flow for one authorization config. It opens the browser, waits for
 * the redirect, exchanges the code, then gets an access token.
 */
public class AuthManagerOAuth2Explicit {

    private AuthorizationOAuth2Explicit authorization;

    @SuppressWarnings("WeakerAccess")
    public AuthManagerOAuth2Explicit(AuthorizationOAuth2Explicit authorization) {
        this.authorization = authorization;
    }

    /**
     * Reads the config from the service class annotation. Throws ExceptionAuth if the annotation
     * is absent.
     */
    public AuthManagerOAuth2Explicit(Class<?> serviceClass) {
        AuthorizationOAuth2Explicit authorization = (AuthorizationOAuth2Explicit) Util.getAnnotation(serviceClass, AuthorizationOAuth2Explicit.class);
        if (authorization == null) {
            throw new ExceptionAuth("Service doesn't have authorization configuration");
        }
        this.authorization = authorization;
    }

    /**
     * show_dialog=true is sent on every request. Scopes are joined with a single space, e.g.
     * {"a","b"} becomes "a b".
     */
    private String buildAuthorizationUrl(String state) {
        AuthorizationOAuth2Explicit authorizationOAuth2 = authorization;
        Uri.Builder builder = Uri.parse(authorizationOAuth2.AuthUrl()).buildUpon();
        String scopes = Util.join(authorizationOAuth2.Scopes(), " ");
        builder
                .appendQueryParameter("client_id", authorizationOAuth2.ClientId())
                .appendQueryParameter("response_type", "code")
                .appendQueryParameter("redirect_uri", authorizationOAuth2.RedirectUrl())
                .appendQueryParameter("scope", scopes)
                .appendQueryParameter("state", state)
                .appendQueryParameter("show_dialog", "true");
        return builder.build().toString();
    }

    @SuppressWarnings("unchecked")
    private s_2<AuthDetails> getAccessTokenFlow(s_2<AuthDetails> refreshTokenSingle) {
        return refreshTokenSingle.k(new f_2<AuthDetails, s_2<AuthDetails>>() {
            @Override
            public s_2<AuthDetails> apply(final AuthDetails authDetails) throws Exception {
                return ClientOauth2Explicit.getAccessToken(authorization)
                        .k(new f_2<AccessTokenResult, s_2<AuthDetails>>() {
                            @Override
                            public s_2<AuthDetails> apply(AccessTokenResult accessTokenResult) throws Exception {
                                final String notValidError = accessTokenResult.getNotValidError();
                                if (Util.isNotEmpty(notValidError)) {
                                    return s_2.i(new ExceptionAuth(notValidError));
                                }

                                authDetails.setAccessTokenResult(accessTokenResult);

                                return s_2.n(authDetails);
                            }
                        });
            }
        });
    }

    /**
     * Static, so it is shared by all instances and only one browser sign-in can be awaited at a
     * time. announce() clears it after delivering, so the next authenticate() gets a fresh one.
     */
    private static b_2<AuthDetails> publishSubject;

    public static void announce(AuthDetails authDetails) {
        b_2<AuthDetails> topic = publishSubject;

        // A redirect that arrives with no pending sign-in is dropped.
        if (topic == null) {
            return;
        }

        topic.onNext(authDetails);
        topic.onComplete();
        disposePublishSubject();
    }

    private static void disposePublishSubject() {
        publishSubject = null;
    }

    private static synchronized b_2<AuthDetails> getPublishSubject() {
        if (publishSubject == null) {
            publishSubject = b_2.M();
        }
        return publishSubject;
    }

    private s_2<AuthDetails> getRefreshAndAccessTokenFlow(String state, s_2<AuthDetails> authenticationFlow) {
        return getAccessTokenFlow(getRefreshTokenFlow(state, authenticationFlow));
    }

    @SuppressWarnings("unchecked")
    private s_2<AuthDetails> getRefreshTokenFlow(final String state, s_2<AuthDetails> authenticationFlow) {
        return authenticationFlow.k(new f_2<AuthDetails, s_2<AuthDetails>>() {
            @Override
            public s_2<AuthDetails> apply(final AuthDetails authDetails) throws Exception {

                // Stops the service started in authenticate() as soon as any result arrives,
                // before the result is validated.
                ServiceAuth.stop();

                final String code = authDetails.getCode();
                if (Util.isEmpty(code))
                    return s_2.i(new ExceptionAuth("No code received"));

                // The returned state must equal the one sent in the authorization URL. A missing
                // or different value fails the flow.
                String returnedState = authDetails.getState();
                if (Util.isEmpty(returnedState) || !returnedState.equals(state)) {
                    return s_2.i(new ExceptionAuth("State is invalid"));
                }

                return ClientOauth2Explicit.getRefeshToken(authorization, code)
                        .k(new f_2<RefreshTokenResult, s_2<AuthDetails>>() {
                            @Override
                            public s_2<AuthDetails> apply(RefreshTokenResult refreshTokenResult) throws Exception {
                                final String notValidError = refreshTokenResult.getNotValidError();
                                if (Util.isNotEmpty(notValidError)) {
                                    return s_2.i(new ExceptionAuth(notValidError));
                                }

                                authDetails.setRefreshTokenResult(refreshTokenResult);

                                return s_2.n(authDetails);
                            }
                        })
                        .q(new f_2<Throwable, s_2<? extends AuthDetails>>() {
                            @Override
                            public s_2<? extends AuthDetails> apply(Throwable throwable) throws Exception {
                                return s_2.i(throwable);
                            }
                        })
                        ;
            }
        });
    }

    @SuppressWarnings("WeakerAccess")
    public s_2<AuthDetails> authenticate() {
        return authenticate(false);
    }

    @SuppressWarnings("unchecked")
    public s_2<AccessTokenResult> getAccessToken() {
        final AccessTokenResult tokenCached = ClientOauth2Explicit.getNonExpiredToken(authorization);
        if (tokenCached!=null) return s_2.n(tokenCached);

        return getAccessTokenFlow(s_2.n(AuthDetails.getNew()))
                .k(new f_2<AuthDetails, s_2<? extends AccessTokenResult>>() {
                    @Override
                    public s_2<? extends AccessTokenResult> apply(AuthDetails authDetails) throws Exception {
                        return s_2.n(authDetails.getAccessTokenResult());
                    }
                })
                .q(new f_2<Throwable, s_2<? extends RefreshTokenResult>>() {
                    @Override
                    public s_2<? extends RefreshTokenResult> apply(Throwable throwable) throws Exception {
                        return s_2.i(throwable);
                    }
                });
    }

    @SuppressWarnings("WeakerAccess")
    public s_2<AuthDetails> authenticate(boolean forceNew) {
        final String state = UUID.randomUUID().toString().replace("-", "");
        String refreshToken = ClientOauth2Explicit.getCachedRefreshToken(authorization);
        s_2<AuthDetails> authenticationFlow;
        if (forceNew || Util.isEmpty(refreshToken)) {
            String authorizationUrl = buildAuthorizationUrl(state);

            // The subject is created before the URL is opened. If the redirect arrived before it
            // existed, announce() would drop the result.
            authenticationFlow = getPublishSubject().B().y(2, TimeUnit.MINUTES);

            Context context = CommonApplication.getInstance();
            Util.openUrl(context, authorizationUrl);

            ServiceAuth.start();
        } else {
            authenticationFlow = s_2.n(AuthDetails.getNew().setState(state));
        }

        return getRefreshAndAccessTokenFlow(state, authenticationFlow);
    }
}
