package com.fenvolia.retrofit.auth.google.startactivityforresult;

import com.fenvolia.common.Util;
import com.fenvolia.retrofit.annotation.AuthorizationGoogle;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * What RxGoogleAuth signs in (or out) for: the service interface, its scopes and server client id,
 * and whether to sign out and revoke access first. Setters return this for chaining.
 */
public class ArgsGoogleAuth {
    public enum RequestServerAuthCode {
        no,
        yes
    }

    private final Class<?> serviceClass;
    private String serverClientId;
    private List<String> scopes = new ArrayList<>();
    private boolean revokeAccess;
    private boolean signOut;

    public ArgsGoogleAuth(Class<?> serviceClass) {
        this.serviceClass = serviceClass;
    }

    /**
     * Scopes from the service's @AuthorizationGoogle; its client id is kept as the server client id
     * only when the annotation asks for a server auth code. Throws ExceptionSignInGoogle when the
     * service has no such annotation.
     */
    public static ArgsGoogleAuth getFromAPI(Class<?> serviceClass) {
        AuthorizationGoogle annotation = Util.getAnnotation(serviceClass, AuthorizationGoogle.class);
        if (annotation == null) {
            throw new ExceptionSignInGoogle("Service " + serviceClass.getName() + " doesn't have Google authorization");
        }
        ArgsGoogleAuth args = new ArgsGoogleAuth(serviceClass).setScopes(annotation.Scopes());
        if (annotation.RequestServerAuthCode() != RequestServerAuthCode.no && Util.isNotEmpty(annotation.CliendID())) {
            args.serverClientId = annotation.CliendID();
        }
        return args;
    }

    public Class<?> getServiceClass() {
        return serviceClass;
    }

    public String getServerClientId() {
        return serverClientId;
    }

    public List<String> getScopes() {
        return scopes;
    }

    public ArgsGoogleAuth setScopes(String... scopes) {
        this.scopes = new ArrayList<>(Arrays.asList(scopes));
        return this;
    }

    public boolean isRevokeAccess() {
        return revokeAccess;
    }

    public ArgsGoogleAuth setRevokeAccess(boolean revokeAccess) {
        this.revokeAccess = revokeAccess;
        return this;
    }

    public boolean isSignOut() {
        return signOut;
    }

    public ArgsGoogleAuth setSignOut(boolean signOut) {
        this.signOut = signOut;
        return this;
    }
}
