/*
 * Decodes a SignInResponse from a Parcel by field number until the parcel position reaches the end
 * bound returned by the first read.
 */
package signin.internal.parcel;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

public final class SignInResponseCreator
  implements Parcelable.Creator
{

  public final Object[] newArray(int i)
  {
    return new SignInResponse[i];
  }

  public final Object createFromParcel(Parcel parcel)
  {
    int i = y1.b_2.v(parcel);
    // j collects field 2 (status code) and k collects field 1 (version), so the names run opposite
    // to field order.
    int j = 0;
    int k = 0;
    Intent intent = null;
    do
    {
        if(parcel.dataPosition() >= i)
          break;
        int l = y1.b_2.o(parcel);
        
    	switch(y1.b_2.l(l))
        {
        case 1: // '\001'
            k = y1.b_2.q(parcel, l);
            break;

        case 2: // '\002'
            j = y1.b_2.q(parcel, l);
            break;

        case 3: // '\003'
            intent = (Intent)y1.b_2.e(parcel, l, Intent.CREATOR);
            break;

        default:
            y1.b_2.u(parcel, l);
            break;
        }
        
    } while(true);
    y1.b_2.k(parcel, i);
    // k goes first because the constructor takes the version before the status. If no fields were
    // read, both values are 0 and the intent is null, which a() reports as Status.q.
    return new SignInResponse(k, j, intent);
  }

}
