/*
 * Client-side proxy for the sign-in service descriptor. Each method fills the parcel returned by
 * a() with its arguments in a fixed order and passes it to M0 with a transaction code of 7, 9 or
 * 12.
 */
package signin.internal.parcel;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public final class SignInServiceProxy extends N1.a_2 
    implements IInterface
{
    SignInServiceProxy(IBinder binder)
    {
        super(binder, "com.google.android.gms.signin.internal.ISignInService");
    }

    public final void setSignInMode(int signInMode)
        throws RemoteException
    {
        Parcel parcel = a();
        parcel.writeInt(signInMode);
        M0(7, parcel);
    }

    public final void requestAuthorization(x1.j_2 request, int id, boolean flag)
        throws RemoteException
    {
        Parcel parcel = a();
        N1.c_2.d(parcel, request);
        parcel.writeInt(id);
        // The boolean is sent as an int, 1 for true and 0 for false.
        parcel.writeInt(flag ? 1 : 0);
        M0(9, parcel);
    }

    public final void requestSignIn(AccountInfoRequest request, SignInCallbacks callbacks)
        throws RemoteException
    {
        Parcel parcel = a();
        // The request is written before the callbacks, so the receiving side must read them in
        // that order.
        N1.c_2.c(parcel, request);
        N1.c_2.d(parcel, callbacks);
        M0(12, parcel);
    }
}
