// Stand-in for the Google sign-in and account-chooser screens of Google Play services. The user
// picks a Google account of AccountManager or types an account name; the account is signed in
// (GoogleSignIn, with the requested scopes) or only remembered (AccountPicker), and returned in
// AccountManager.KEY_ACCOUNT_NAME / KEY_ACCOUNT_TYPE. Back or cancel gives RESULT_CANCELED.
package signin;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

/**
 * Unlike the Google Play services screens, which verify the account and ask the user to consent to
 * scopes, this screen signs in any picked or typed name and grants every requested scope, with no
 * password or consent step. A caller-supplied EXTRA_ACCOUNT_NAME skips the chooser entirely. An
 * empty typed name ends in RESULT_CANCELED. The account type defaults to com.google.
 */
public class ActivitySignIn extends Activity {
    static final String EXTRA_SIGN_IN = "signin.EXTRA_SIGN_IN";
    static final String EXTRA_SCOPES = "signin.EXTRA_SCOPES";
    static final String EXTRA_ACCOUNT_NAME = "signin.EXTRA_ACCOUNT_NAME";
    static final String EXTRA_PRESELECTED = "signin.EXTRA_PRESELECTED";
    static final String EXTRA_ACCOUNT_TYPE = "signin.EXTRA_ACCOUNT_TYPE";

    private String accountType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        accountType = getIntent().getStringExtra(EXTRA_ACCOUNT_TYPE);
        if (accountType == null) accountType = GoogleSignIn.GOOGLE_ACCOUNT_TYPE;
        String accountName = getIntent().getStringExtra(EXTRA_ACCOUNT_NAME);
        if (accountName != null && !accountName.isEmpty()) {
            finishWithAccount(accountName);
        } else {
            showAccounts();
        }
    }

    private void showAccounts() {
        Account[] accounts = AccountManager.get(this).getAccountsByType(accountType);
        final String[] items = new String[accounts.length + 1];
        int checked = -1;
        String preselected = getIntent().getStringExtra(EXTRA_PRESELECTED);
        for (int i = 0; i < accounts.length; i++) {
            items[i] = accounts[i].name;
            if (accounts[i].name.equals(preselected)) checked = i;
        }
        items[accounts.length] = "Other account…";
        new AlertDialog.Builder(this)
                .setTitle("Choose an account")
                .setSingleChoiceItems(items, checked, (dialog, which) -> {
                    dialog.dismiss();
                    if (which < items.length - 1) {
                        finishWithAccount(items[which]);
                    } else {
                        askAccountName();
                    }
                })
                .setOnCancelListener(dialog -> cancel())
                .show();
    }

    private void askAccountName() {
        final EditText input = new EditText(this);
        input.setHint("name@example.com");
        new AlertDialog.Builder(this)
                .setTitle("Account name")
                .setView(input)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    String name = input.getText().toString().trim();
                    if (name.isEmpty()) {
                        cancel();
                    } else {
                        finishWithAccount(name);
                    }
                })
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> cancel())
                .setOnCancelListener(dialog -> cancel())
                .show();
    }

    private void finishWithAccount(String accountName) {
        if (getIntent().getBooleanExtra(EXTRA_SIGN_IN, false)) {
            GoogleSignIn.signIn(this, accountName, getIntent().getStringArrayExtra(EXTRA_SCOPES));
        } else {
            GoogleSignIn.addKnownAccount(this, accountName);
        }
        Intent result = new Intent();
        result.putExtra(AccountManager.KEY_ACCOUNT_NAME, accountName);
        result.putExtra(AccountManager.KEY_ACCOUNT_TYPE, accountType);
        setResult(RESULT_OK, result);
        finish();
    }

    private void cancel() {
        if (isFinishing()) return;
        setResult(RESULT_CANCELED);
        finish();
    }
}
