// Stand-in for Google Sign-In (com.google.android.gms.auth.api.signin.GoogleSignIn and
// Auth.GoogleSignInApi.getSignInResultFromIntent), which needs Google Play services on the device.
// The signed-in account and its granted scopes are kept in this app's preferences; the user picks
// the account in ActivitySignIn (an AccountManager account or a typed name). Results use the real
// GoogleSignInAccount/GoogleSignInResult/Status classes of play-services-auth.
package signin;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.fenvolia.common.CommonApplication;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public final class GoogleSignIn {
    static final String GOOGLE_ACCOUNT_TYPE = "com.google";
    private static final String PREFS = "signin_standin";
    private static final String KEY_ACCOUNT = "account";
    private static final String KEY_SCOPES = "scopes";
    private static final String KEY_KNOWN_ACCOUNTS = "knownAccounts";

    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Context context, GoogleSignInOptions options) {
        return new GoogleSignInClient(context, options);
    }

    /**
     * The signed-in account, or null when nobody is signed in. Its requested scopes are the
     * granted ones.
     */
    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        SharedPreferences prefs = prefs(context);
        String name = prefs.getString(KEY_ACCOUNT, null);
        if (name == null) return null;
        GoogleSignInAccount account = GoogleSignInAccount.fromAccount(new Account(name, GOOGLE_ACCOUNT_TYPE));
        for (String scope : prefs.getStringSet(KEY_SCOPES, new HashSet<>())) {
            account.requestExtraScopes(new Scope(scope));
        }
        return account;
    }

    /**
     * True when the account is the signed-in one and all the scopes were granted to it.
     */
    public static boolean hasPermissions(GoogleSignInAccount account, Scope... scopes) {
        if (account == null || account.getEmail() == null) return false;
        Context context = CommonApplication.getInstance();
        SharedPreferences prefs = prefs(context);
        if (!account.getEmail().equals(prefs.getString(KEY_ACCOUNT, null))) return false;
        Set<String> granted = prefs.getStringSet(KEY_SCOPES, new HashSet<>());
        for (Scope scope : scopes) {
            if (!granted.contains(scope.getScopeUri())) return false;
        }
        return true;
    }

    /**
     * Reads what ActivitySignIn returned: the account name in AccountManager.KEY_ACCOUNT_NAME.
     * Without it the result is unsuccessful with SIGN_IN_CANCELLED.
     */
    public static GoogleSignInResult getSignInResultFromIntent(Intent data) {
        String name = data == null ? null : data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
        if (name == null || name.isEmpty()) {
            return new GoogleSignInResult(null, new Status(GoogleSignInStatusCodes.SIGN_IN_CANCELLED, "Sign in cancelled"));
        }
        GoogleSignInAccount account = getLastSignedInAccount(CommonApplication.getInstance());
        if (account == null || !name.equals(account.getEmail())) {
            return new GoogleSignInResult(null, new Status(GoogleSignInStatusCodes.SIGN_IN_FAILED, "Sign in failed"));
        }
        return new GoogleSignInResult(account, Status.RESULT_SUCCESS);
    }

    static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    static void signIn(Context context, String accountName, String[] scopes) {
        addKnownAccount(context, accountName);
        SharedPreferences prefs = prefs(context);
        Set<String> granted = new HashSet<>();
        // Signing in again with the same account keeps the scopes granted before.
        if (accountName.equals(prefs.getString(KEY_ACCOUNT, null))) {
            granted.addAll(prefs.getStringSet(KEY_SCOPES, new HashSet<>()));
        }
        if (scopes != null) granted.addAll(Arrays.asList(scopes));
        prefs.edit().putString(KEY_ACCOUNT, accountName).putStringSet(KEY_SCOPES, granted).apply();
    }

    static void signOut(Context context) {
        prefs(context).edit().remove(KEY_ACCOUNT).apply();
    }

    static void revokeAccess(Context context) {
        prefs(context).edit().remove(KEY_ACCOUNT).remove(KEY_SCOPES).apply();
    }

    static void addKnownAccount(Context context, String accountName) {
        SharedPreferences prefs = prefs(context);
        Set<String> known = new HashSet<>(prefs.getStringSet(KEY_KNOWN_ACCOUNTS, new HashSet<>()));
        known.add(accountName);
        prefs.edit().putStringSet(KEY_KNOWN_ACCOUNTS, known).apply();
    }

    /**
     * Accounts a token may be issued for: the Google accounts of AccountManager and every account
     * picked in ActivitySignIn.
     */
    static boolean isKnownAccount(Context context, String accountName) {
        if (prefs(context).getStringSet(KEY_KNOWN_ACCOUNTS, new HashSet<>()).contains(accountName)) return true;
        for (Account account : AccountManager.get(context).getAccountsByType(GOOGLE_ACCOUNT_TYPE)) {
            if (account.name.equals(accountName)) return true;
        }
        return false;
    }
}
