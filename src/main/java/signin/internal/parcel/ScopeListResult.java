/*
 * Parcelable result carrying a list of scopes and an auth code string, written as fields 1 and 2
 * and read back by ScopeListResultCreator. Its status from a() depends only on whether an auth
 * code is present.
 */
package signin.internal.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.api.Status;

import java.util.List;

public final class ScopeListResult extends y1.a_2 implements v1.l_2
{
    public static final Parcelable.Creator<ScopeListResult> CREATOR = new ScopeListResultCreator();
    private final List scopes;
    private final String authCode;

    @Override
    public final void writeToParcel(Parcel parcel, int i)
    {
        List scopes = this.scopes;
        int header = y1.c_2.a(parcel);
        y1.c_2.p(parcel, 1, scopes, false);
        y1.c_2.n(parcel, 2, authCode, false);
        y1.c_2.b(parcel, header);
    }

    @Override
    public final Status a()
    {
        // Any non-null authCode selects Status.q and null selects Status.u, whatever the scope
        // list holds.
        if(authCode != null)
        {
            return Status.q;
        } else
        {
            return Status.u;
        }
    }
    public ScopeListResult(List scopes, String authCode)
    {
        this.scopes = scopes;
        this.authCode = authCode;
    }
}
