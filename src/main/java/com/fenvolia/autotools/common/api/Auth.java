/*
 * Holds the authentication settings: the kind of authentication, instructions, a sensitive-info
 * flag and one settings object per scheme. addDifferences compares this object field by field with
 * another. It uses small getter classes, so one helper per value kind (string, boolean or string
 * array) can read the same field from both objects and add the result of Difference.get to the
 * list. Scheme getters create an empty object on first read, so comparing or reading an unset
 * scheme stores a new one as a side effect.
 */
package com.fenvolia.autotools.common.api;

import com.fenvolia.autotools.common.api.updates.Difference;
import com.fenvolia.autotools.common.api.updates.Differences;

import java.util.ArrayList;
import java.util.Arrays;

public class Auth {
    private AuthType authType;
    private AuthSecretKey authSecretKey;
    private AuthUserPassword authUserPassword;
    private AuthOAuth2 authOAuth2;
    private AuthGoogle authGoogle;
    private String authKeyInstructions;
    private boolean removeSensitiveInfo;

    /**
     * These getter types let each compared field be written once and read from both this and
     * other. Being inner classes, their instances are tied to an Auth.
     */
    protected abstract class FieldGetterBoolean{
        public abstract Boolean get(Auth api);
    }

    protected abstract class FieldGetterString{
        public abstract String get(Auth api);
    }

    protected abstract class FieldGetterStringArray{
        public abstract String[] get(Auth api);
    }

    protected void addDifference(String fieldName, FieldGetterString getter, Differences differences, Auth other, ArrayList<String> path, Difference.ElementType elementType) {
        differences.add(Difference.get(getter.get(this), getter.get(other), elementType, fieldName, path));
    }

    protected void addDifference(String fieldName, FieldGetterBoolean getter, Differences differences, Auth other, ArrayList<String> path, Difference.ElementType elementType) {
        // The Boolean is unboxed and turned into "true" or "false", so it is compared as text like
        // the other fields.
        differences.add(Difference.get(Boolean.toString(getter.get(this)), Boolean.toString(getter.get(other)), elementType, fieldName, path));
    }

    protected void addDifference(String fieldName, FieldGetterStringArray getter, Differences differences, Auth other, ArrayList<String> path, Difference.ElementType elementType) {
        String[] thisArray = getter.get(this);
        // Arrays that ApiBase.isEmpty counts as empty become null, the same as a missing array.
        // Other arrays print like "[read, write]".
        String thisString = ApiBase.isEmpty(thisArray) ? null : Arrays.toString(thisArray);
        String[] otherArray = getter.get(other);
        String otherString = ApiBase.isEmpty(otherArray) ? null : Arrays.toString(otherArray);
        differences.add(Difference.get(thisString, otherString, elementType, fieldName, path));
    }

    /**
     * Compares only the type, the instructions, the sensitive-info flag and the OAuth2 settings;
     * the secret-key, user-password and Google settings are not read here. Every entry uses the
     * path and element type the caller passes, for example EndpointAuth for an endpoint's
     * override.
     */
    public void addDifferences(Differences differences, Auth other, ArrayList<String> path, Difference.ElementType elementType) {
        addDifference("Type", new FieldGetterString() {
            @Override
            public String get(Auth api) {
                // getAuthType never returns null, so an unset type compares as NoAuthentication.
                return api.getAuthType().name();
            }
        }, differences, other, path, elementType);
        addDifference("Instructions", new FieldGetterString() {
            @Override
            public String get(Auth api) {
                return api.getAuthKeyInstructions();
            }
        }, differences, other, path, elementType);
        addDifference("Safeguard Sensitive Info", new FieldGetterBoolean() {
            @Override
            public Boolean get(Auth api) {
                return api.getRemoveSensitiveInfo();
            }
        }, differences, other, path, elementType);
        addDifference("Client ID", new FieldGetterString() {
            @Override
            public String get(Auth api) {
                // getAuthOAuth2 creates and stores an empty OAuth2 object when none is set. A
                // comparison therefore reads from a new empty object instead of a null reference,
                // and leaves both Auths holding one.
                return api.getAuthOAuth2().getClientId();
            }
        }, differences, other, path, elementType);
        addDifference("Endpoint", new FieldGetterString() {
            @Override
            public String get(Auth api) {
                return api.getAuthOAuth2().getEndpoint();
            }
        }, differences, other, path, elementType);
        addDifference("Scopes", new FieldGetterStringArray() {
            @Override
            public String[] get(Auth api) {
                return api.getAuthOAuth2().getScopes();
            }
        }, differences, other, path, elementType);
        addDifference("OAuth2 Header", new FieldGetterString() {
            @Override
            public String get(Auth api) {
                return api.getAuthOAuth2().getAuthHeader().name();
            }
        }, differences, other, path, elementType);
        addDifference("Query Parameter", new FieldGetterString() {
            @Override
            public String get(Auth api) {
                return api.getAuthOAuth2().getQueryParameter();
            }
        }, differences, other, path, elementType);
        addDifference("Client Secret", new FieldGetterString() {
            @Override
            public String get(Auth api) {
                return api.getAuthOAuth2().getClientSecret();
            }
        }, differences, other, path, elementType);
        addDifference("Refresh Endpoint", new FieldGetterString() {
            @Override
            public String get(Auth api) {
                return api.getAuthOAuth2().getTokenEndpoint();
            }
        }, differences, other, path, elementType);
        addDifference("Refresh Endpoint Data Type", new FieldGetterString() {
            @Override
            public String get(Auth api) {
                return api.getAuthOAuth2().getAuthTokenDataType().name();
            }
        }, differences, other, path, elementType);
        addDifference("Custom Redirect Url", new FieldGetterString() {
            @Override
            public String get(Auth api) {
                return api.getAuthOAuth2().getCustomRedirectUrl();
            }
        }, differences, other, path, elementType);
        addDifference("Token Expiration", new FieldGetterString() {
            @Override
            public String get(Auth api) {
                return api.getAuthOAuth2().getTokenExpiration();
            }
        }, differences, other, path, elementType);
        addDifference("Token Never Expires", new FieldGetterBoolean() {
            @Override
            public Boolean get(Auth api) {
                return api.getAuthOAuth2().getAccessTokenNeverExpires();
            }
        }, differences, other, path, elementType);

    }


    /**
     * Each scheme getter creates and stores an empty settings object on first read, so callers
     * never receive null from it. A setter can still store null, which the next read replaces.
     */
    public AuthGoogle getAuthGoogle() {
        if (authGoogle == null) {
            authGoogle = new AuthGoogle();
        }
        return authGoogle;
    }

    public String getAuthKeyInstructions() {
        return authKeyInstructions;
    }

    public AuthOAuth2 getAuthOAuth2() {
        if (authOAuth2 == null) {
            authOAuth2 = new AuthOAuth2();
        }
        return authOAuth2;
    }

    public AuthSecretKey getAuthSecretKey() {
        if (authSecretKey == null) {
            authSecretKey = new AuthSecretKey();
        }
        return authSecretKey;
    }

    /**
     * An unset type reads as NoAuthentication and is stored that way.
     */
    public AuthType getAuthType() {
        if (authType == null) {
            authType = AuthType.NoAuthentication;
        }
        return authType;
    }

    public AuthUserPassword getAuthUserPassword() {
        if (authUserPassword == null) {
            authUserPassword = new AuthUserPassword();
        }
        return authUserPassword;
    }

    /**
     * The field is a primitive, so it is false unless set.
     */
    public boolean getRemoveSensitiveInfo() {
        return removeSensitiveInfo;
    }

    public void setAuthGoogle(AuthGoogle authGoogle) {
        this.authGoogle = authGoogle;
    }

    public void setAuthKeyInstructions(String authKeyInstructions) {
        this.authKeyInstructions = authKeyInstructions;
    }

    public void setAuthOAuth2(AuthOAuth2 authOAuth2) {
        this.authOAuth2 = authOAuth2;
    }

    public void setAuthSecretKey(AuthSecretKey authSecretKey) {
        this.authSecretKey = authSecretKey;
    }

    public void setAuthType(AuthType authType) {
        this.authType = authType;
    }

    public void setAuthUserPassword(AuthUserPassword authUserPassword) {
        this.authUserPassword = authUserPassword;
    }

    public void setRemoveSensitiveInfo(boolean removeSensitiveInfo) {
        this.removeSensitiveInfo = removeSensitiveInfo;
    }
}
