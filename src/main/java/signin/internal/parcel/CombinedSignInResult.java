/*
 * Parcelable result pairing a ConnectionResult with a Q_2 account value and a version number,
 * written as fields 1 (version), 2 (connection result) and 3 (account result). SignInCallbacksStub
 * decodes it for call code 8 and passes it to onSignInResponse, where the getters expose both
 * parts.
 */
package signin.internal.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import x1.Q_2;

public final class CombinedSignInResult extends y1.a_2
{
    public static final Parcelable.Creator<CombinedSignInResult> CREATOR = new CombinedSignInResultCreator();

	final int version;
    private final com.google.android.gms.common.ConnectionResult connectionResult;
    private final Q_2 accountResult;

    CombinedSignInResult(int version, com.google.android.gms.common.ConnectionResult connectionResult, Q_2 accountResult)
    {
    	this.version = version;
        this.connectionResult = connectionResult;
        this.accountResult = accountResult;
    }

	/**
	 * Either part may be null when the parcel it was read from lacked that field.
	 */
	public final com.google.android.gms.common.ConnectionResult getConnectionResult()
    {
        return connectionResult;
    }
	
	public final Q_2 getAccountResult()
    {
        return accountResult;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i)
    {
        int header = y1.c_2.a(parcel);
        y1.c_2.h(parcel, 1, version);
        y1.c_2.m(parcel, 2, connectionResult, i, false);
        y1.c_2.m(parcel, 3, accountResult, i, false);
        y1.c_2.b(parcel, header);
    }
}
