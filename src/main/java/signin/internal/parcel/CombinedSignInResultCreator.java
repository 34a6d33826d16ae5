/*
 * Reads a CombinedSignInResult from a Parcel field by field, using the same numbers that
 * CombinedSignInResult.writeToParcel writes. It stops once the parcel position reaches the end
 * bound returned by the first read. Each pass of the loop dispatches on the field number, so
 * fields may arrive in any order.
 */
package signin.internal.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import x1.Q_2;

public final class CombinedSignInResultCreator
  implements Parcelable.Creator
{

  public final Object[] newArray(int i)
  {
    return new CombinedSignInResult[i];
  }
  
  public final Object createFromParcel(Parcel parcel)
  {
    int i = y1.b_2.v(parcel);
    com.google.android.gms.common.ConnectionResult connectionResult = null;
    Q_2 accountResult = null;
    int j = 0;
    do
    {
        if(parcel.dataPosition() >= i)
	        break;
	    int k = y1.b_2.o(parcel);
        
    	// Field 2 goes to the ConnectionResult and field 3 to the Q_2 value; any other number
    	// takes the default branch.
    	switch(y1.b_2.l(k))
        {
        case 1: // '\001'
            j = y1.b_2.q(parcel, k);
            break;
        case 2: // '\002'
            connectionResult = (com.google.android.gms.common.ConnectionResult)y1.b_2.e(parcel, k, com.google.android.gms.common.ConnectionResult.CREATOR);
            break;
        case 3: // '\003'
            accountResult = (Q_2)y1.b_2.e(parcel, k, Q_2.CREATOR);
            break;
        default:
            y1.b_2.u(parcel, k);
            break;
        }
    } while(true);
    y1.b_2.k(parcel, i);
    // A missing field keeps its default: version 0 and null results.
    return new CombinedSignInResult(j, connectionResult, accountResult);
  }

  
}
