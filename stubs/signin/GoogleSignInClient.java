// Stand-in for com.google.android.gms.auth.api.signin.GoogleSignInClient (needs Google Play
// services): the sign-in intent opens ActivitySignIn; sign-out and revoke clear what
// GoogleSignIn keeps and complete at once.
package signin;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.List;

public class GoogleSignInClient {
    private final Context context;
    private final GoogleSignInOptions options;

    GoogleSignInClient(Context context, GoogleSignInOptions options) {
        this.context = context.getApplicationContext();
        this.options = options;
    }

    /**
     * Asks for an account and grants it the options' scopes. An account named in the options is
     * signed in without asking.
     */
    public Intent getSignInIntent() {
        List<Scope> scopes = options.getScopes();
        String[] scopeUris = new String[scopes.size()];
        for (int i = 0; i < scopeUris.length; i++) {
            scopeUris[i] = scopes.get(i).getScopeUri();
        }
        Intent intent = new Intent(context, ActivitySignIn.class);
        intent.putExtra(ActivitySignIn.EXTRA_SIGN_IN, true);
        intent.putExtra(ActivitySignIn.EXTRA_SCOPES, scopeUris);
        if (options.getAccount() != null) {
            intent.putExtra(ActivitySignIn.EXTRA_ACCOUNT_NAME, options.getAccount().name);
        }
        return intent;
    }

    public Task<Void> signOut() {
        GoogleSignIn.signOut(context);
        return Tasks.forResult(null);
    }

    public Task<Void> revokeAccess() {
        GoogleSignIn.revokeAccess(context);
        return Tasks.forResult(null);
    }
}
