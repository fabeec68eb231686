package app.signin;

import com.google.android.gms.common.api.a_2;

/** Client for the sign-in API. */
public interface SignInClient extends a_2.f_2 {

  void notifyDisconnected();

  void setResultCallback(x3.e_2 callback);
}
