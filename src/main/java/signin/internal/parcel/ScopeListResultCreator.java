/*
 * Reads a ScopeListResult from a Parcel, taking field 1 as the scope list and field 2 as the auth
 * code. It loops until the parcel position reaches the end bound from the first read.
 */
package signin.internal.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public final class ScopeListResultCreator
  implements Parcelable.Creator
{

  public final Object createFromParcel(Parcel parcel)
  {
    int i = y1.b_2.v(parcel);
    String s = null;
    ArrayList list = null;
    do
    {
        if(parcel.dataPosition() >= i)
	        break;
	    int j = y1.b_2.o(parcel);
        
    	switch(y1.b_2.l(j))
        {
        case 1: // '\001'
            list = y1.b_2.h(parcel, j);
            break;
        case 2: // '\002'
            s = y1.b_2.f(parcel, j);
            break;
        default:
            y1.b_2.u(parcel, j);
            break;
        }
    } while(true);
    y1.b_2.k(parcel, i);
    // Fields absent from the parcel stay null, so a() on the result then gives Status.u.
    return new ScopeListResult(list, s);
  }

 
  public final Object[] newArray(int i)
  {
    return new ScopeListResult[i];
  }
}
