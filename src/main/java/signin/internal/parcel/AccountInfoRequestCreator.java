/*
 * Rebuilds an AccountInfoRequest from a Parcel by reading numbered fields until the parcel
 * position reaches the end value obtained by the first read. Field 1 fills the version and field 2
 * the O_2 value.
 */
package signin.internal.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import x1.O_2;

public final class AccountInfoRequestCreator
  implements Parcelable.Creator
{

  public final Object[] newArray(int i)
  {
    return new AccountInfoRequest[i];
  }

  public final Object createFromParcel(Parcel parcel)
  {
    int i = y1.b_2.v(parcel);
    O_2 accountInfo = null;
    int j = 0;
    do
    {
        // The loop stops once dataPosition reaches i, the end bound from the first call.
        if(parcel.dataPosition() >= i)
	        break;
	    int k = y1.b_2.o(parcel);
        
    	switch(y1.b_2.l(k))
        {
        case 1: // '\001'
            j = y1.b_2.q(parcel, k);
            break;
        case 2: // '\002'
            accountInfo = (O_2)y1.b_2.e(parcel, k, O_2.CREATOR);
            break;
        // Unknown field numbers land here, and fields absent from the parcel keep their defaults:
        // version 0 and a null O_2.
        default:
            y1.b_2.u(parcel, k);
            break;
        }
    } while(true);
    y1.b_2.k(parcel, i);
    return new AccountInfoRequest(j, accountInfo);
  }

 
}
