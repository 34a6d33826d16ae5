/*
 * Binder callback interface whose single method receives the combined sign-in result that
 * SignInCallbacksStub decodes.
 */
package signin.internal.parcel;

import android.os.IInterface;

public interface SignInCallbacks extends IInterface
{
	void onSignInResponse(CombinedSignInResult signInResult);
}
