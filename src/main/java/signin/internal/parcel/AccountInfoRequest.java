/*
 * Parcelable request holding a version number and an O_2 value; writeToParcel stores them as
 * fields 1 and 2, and AccountInfoRequestCreator reads them back by the same numbers.
 */
package signin.internal.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import x1.O_2;

public final class AccountInfoRequest extends y1.a_2
{
    /**
     * CREATOR is the standard Parcelable hook Android uses to rebuild instances from a Parcel.
     */
    public static final Parcelable.Creator<AccountInfoRequest> CREATOR = new AccountInfoRequestCreator();
	final int version;
    final O_2 accountInfo;

    AccountInfoRequest(int version, O_2 accountInfo)
    {
        this.version = version;
        this.accountInfo = accountInfo;
    }

	@Override
    public final void writeToParcel(Parcel parcel, int i)
    {
        int header = y1.c_2.a(parcel);
        y1.c_2.h(parcel, 1, version);
        y1.c_2.m(parcel, 2, accountInfo, i, false);
        y1.c_2.b(parcel, header);
    }
}
