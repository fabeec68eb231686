/*
 * Builds the public sign-in API client: the factory method casts the options argument to
 * SignInOptions, then constructs an x3.a_2 from the context, looper, API options and both
 * listeners.
 */
package app.signin;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.api.a_2;
import com.google.android.gms.common.api.f_2;

public final class SignInClientBuilder extends a_2.a_3 {
  @Override
  public final a_2.f_2 a(
      Context context,
      Looper looper,
      a3.d_2 apiOptions,
      Object callback,
      f_2.a_2 connectionCallbacks,
      f_2.b_2 failureListener) {
    SignInOptions options = ((SignInOptions) callback);
    return new x3.a_2(
        context,
        looper,
        true,
        apiOptions,
        x3.a_2.j0(apiOptions),
        connectionCallbacks,
        failureListener);
  }
}
