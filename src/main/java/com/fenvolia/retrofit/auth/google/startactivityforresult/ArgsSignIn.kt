package com.fenvolia.retrofit.auth.google.startactivityforresult

import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.Scope

/**
 * Google sign-in options for an account: the e-mail, the given scopes, the account (when known)
 * and, with a server client id, a server auth code for it.
 */
class ArgsSignIn(val serverClientId: String?, val scopes: Array<String>, val account: String?) {

    val signInOptions: GoogleSignInOptions
        get() {
            val builder = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestEmail()
            scopes.forEach { builder.requestScopes(Scope(it)) }
            if (!account.isNullOrEmpty()) builder.setAccountName(account)
            if (!serverClientId.isNullOrEmpty()) {
                builder.requestServerAuthCode(serverClientId)
            }
            return builder.build()
        }
}
