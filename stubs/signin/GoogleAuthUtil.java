// Stand-in for com.google.android.gms.auth.GoogleAuthUtil (tokens come from Google Play
// services). A token is issued for a known account (an AccountManager Google account or one picked
// in ActivitySignIn) and is derived from the account name and the scope:
// "standin." + base64url(account) + "." + base64url(scope). Server stand-ins validate it with
// getAccountFromToken. Nothing is cached, so clearToken only checks its argument.
package signin;

import android.content.Context;
import android.util.Base64;

import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.auth.GooglePlayServicesAvailabilityException;
import com.google.android.gms.auth.UserRecoverableAuthException;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

public final class GoogleAuthUtil {
    public static final String GOOGLE_ACCOUNT_TYPE = GoogleSignIn.GOOGLE_ACCOUNT_TYPE;
    private static final String PREFIX = "standin.";
    private static final int FLAGS = Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING;

    private GoogleAuthUtil() {
    }

    /**
     * Like the real one, an empty account name or scope is an IllegalArgumentException; an
     * account the device doesn't know fails with GoogleAuthException("BadUsername").
     */
    public static String getToken(Context context, String accountName, String scope) throws IOException, UserRecoverableAuthException, GoogleAuthException {
        if (accountName == null || accountName.isEmpty()) throw new IllegalArgumentException("Account name cannot be empty");
        if (scope == null || scope.isEmpty()) throw new IllegalArgumentException("Scope cannot be empty");
        if (!GoogleSignIn.isKnownAccount(context, accountName)) throw new GoogleAuthException("BadUsername");
        return PREFIX + encode(accountName) + "." + encode(scope);
    }

    public static void clearToken(Context context, String token) throws GooglePlayServicesAvailabilityException, GoogleAuthException, IOException {
        if (token == null || token.isEmpty()) throw new IllegalArgumentException("Token cannot be empty");
    }

    /**
     * The account a stand-in token was issued for, or null when the text is no such token.
     */
    public static String getAccountFromToken(String token) {
        if (token == null) return null;
        if (token.startsWith("Bearer ")) token = token.substring("Bearer ".length());
        if (!token.startsWith(PREFIX)) return null;
        String[] parts = token.substring(PREFIX.length()).split("\\.");
        if (parts.length != 2) return null;
        try {
            String account = new String(Base64.decode(parts[0], FLAGS), StandardCharsets.UTF_8);
            return account.isEmpty() ? null : account;
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    private static String encode(String text) {
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), FLAGS);
    }
}
