/*
 * Parcelable response holding a version code, an integer status code and an optional resolution
 * Intent, written as fields 1 to 3. a() maps the status code onto one of two Status values.
 */
package signin.internal.parcel;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.api.Status;

public final class SignInResponse extends y1.a_2 implements v1.l_2
{
    public static final Parcelable.Creator<SignInResponse> CREATOR = new SignInResponseCreator();
    
	final int versionCode;
    private int statusCode;
    private Intent resolution;

    @Override
    public final void writeToParcel(Parcel parcel, int i)
    {
        int versionCode = this.versionCode;
        int header = y1.c_2.a(parcel);
        y1.c_2.h(parcel, 1, versionCode);
        y1.c_2.h(parcel, 2, statusCode);
        y1.c_2.m(parcel, 3, resolution, i, false);
        y1.c_2.b(parcel, header);
    }

    @Override
    public final Status a()
    {
        // Only 0 selects Status.q; any other code, such as 4 or -1, selects Status.u.
        if(statusCode == 0)
        {
            return Status.q;
        } else
        {
            return Status.u;
        }
    }
    /**
     * The argument order is version, status, intent, and SignInResponseCreator passes its locals
     * in that order.
     */
    SignInResponse(int i, int j, Intent intent)
    {
        versionCode = i;
        statusCode = j;
        resolution = intent;
    }
}
