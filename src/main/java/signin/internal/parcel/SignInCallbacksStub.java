/*
 * Handles incoming binder calls for the sign-in callback descriptor and decodes each call's
 * arguments from the data parcel according to its code. Subclasses supply onSignInResponse. Code 8
 * unpacks a CombinedSignInResult and passes it there, while codes 3, 4, 6, 7 and 9 are decoded and
 * then dropped.
 */
package signin.internal.parcel;

import android.os.Parcel;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Status;

public abstract class SignInCallbacksStub extends N1.b_2
    implements SignInCallbacks
{
	public SignInCallbacksStub()
    {
        super("com.google.android.gms.signin.internal.ISignInCallbacks");
    }

    // Only code 8 is forwarded; the other known calls are read and acknowledged.
    @Override
    protected final boolean g2(int code, Parcel data, Parcel reply, int flags)
    {
        switch(code)
        {
        // Unrecognised codes return false and leave reply untouched.
        default:
            return false;

        case 3: // '\003'
            // Each case reads its arguments in the order the caller wrote them, so reordering
            // these reads would decode the wrong types.
            com.google.android.gms.common.ConnectionResult connResult = (com.google.android.gms.common.ConnectionResult)N1.c_2.a(data, com.google.android.gms.common.ConnectionResult.CREATOR);
            SignInResponse signInResp = (SignInResponse)N1.c_2.a(data, SignInResponse.CREATOR);
            N1.c_2.b(data);
            break;

        case 4: // '\004'
            Status status_a = (Status)N1.c_2.a(data, Status.CREATOR);
            N1.c_2.b(data);            
        	break;

        case 6: // '\006'
            Status status_c = (Status)N1.c_2.a(data, Status.CREATOR);
            N1.c_2.b(data);            
        	break;

        case 7: // '\007'
            Status status_b = (Status)N1.c_2.a(data, Status.CREATOR);
            GoogleSignInAccount signInAccount = (GoogleSignInAccount)N1.c_2.a(data, GoogleSignInAccount.CREATOR);
            N1.c_2.b(data);
            break;

        case 8: // '\b'
            CombinedSignInResult combinedResult = (CombinedSignInResult)N1.c_2.a(data, CombinedSignInResult.CREATOR);
            N1.c_2.b(data);
            // The callback runs after the data parcel is fully read but before the reply is
            // written, so an exception thrown here skips writeNoException.
            onSignInResponse(combinedResult);
            break;

        case 9: // '\t'
            ScopeListResult scopeResult = (ScopeListResult)N1.c_2.a(data, ScopeListResult.CREATOR);            
            N1.c_2.b(data);            
        	break;
        }

        // Every handled code reaches this point, so the caller sees success even for calls whose
        // values were ignored.
        reply.writeNoException();
        return true;
    }
}
