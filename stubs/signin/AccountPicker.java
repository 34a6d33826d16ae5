// Stand-in for com.google.android.gms.common.AccountPicker, whose chooser runs in Google Play
// services: the intent opens ActivitySignIn, which returns the picked account in the same extras
// (AccountManager.KEY_ACCOUNT_NAME and KEY_ACCOUNT_TYPE).
package signin;

import android.accounts.Account;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.fenvolia.common.CommonApplication;

import java.util.ArrayList;

public final class AccountPicker {
    private AccountPicker() {
    }

    /**
     * Only the selected account (as a preselection) and the account types are used.
     */
    public static Intent newChooseAccountIntent(Account selectedAccount, ArrayList<Account> allowableAccounts, String[] allowableAccountTypes, boolean alwaysPromptForAccount, String descriptionOverrideText, String addAccountAuthTokenType, String[] addAccountRequiredFeatures, Bundle addAccountOptions) {
        Context context = CommonApplication.getInstance();
        Intent intent = new Intent(context, ActivitySignIn.class);
        if (selectedAccount != null) intent.putExtra(ActivitySignIn.EXTRA_PRESELECTED, selectedAccount.name);
        if (allowableAccountTypes != null && allowableAccountTypes.length > 0) {
            intent.putExtra(ActivitySignIn.EXTRA_ACCOUNT_TYPE, allowableAccountTypes[0]);
        }
        return intent;
    }
}
