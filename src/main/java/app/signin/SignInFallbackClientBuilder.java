/*
 * Factory registered for the internal sign-in API; its method casts the options to
 * InternalSignInOptions and reads x3.a_2.M, then throws NullPointerException instead of returning
 * any client.
 */
package app.signin;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.api.a_2;
import com.google.android.gms.common.api.f_2;

public final class SignInFallbackClientBuilder extends a_2.a_3 {
  @Override
  public final a_2.f_2 a(
      Context context,
      Looper looper,
      a3.d_2 apiOptions,
      Object options,
      f_2.a_2 connectionCallbacks,
      f_2.b_2 failureListener) {
    InternalSignInOptions signInOptions = ((InternalSignInOptions) options);
    int clientConstant = x3.a_2.M;
    // No client is built for this API; the call always fails.
    throw null;
  }
}
