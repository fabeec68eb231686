package app.signin;

import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.a_2;

/** Sign-in API entry points with their client keys, client builders and scopes. */
public final class SignInApis {
  /** Client key of the public sign-in API. */
  public static final a_2.g_2 signInOptionsApi = new a_2.g_2<>();

  /** Client key of the internal sign-in API. */
  public static final a_2.g_2 signInClientKey = new a_2.g_2<>();

  /**
   * Builders must be declared before the API objects below, which read them during static
   * initialization; reordering would pass null.
   */
  public static final a_2.a_3 signInClientBuilder = new SignInClientBuilder();

  /**
   * Each API pairs its builder with its own key instance.
   */
  public static final a_2.a_3 internalClientBuilder = new SignInFallbackClientBuilder();

  /** Scope for the user's basic profile. */
  public static final Scope profileScope = new Scope("profile");

  /** Scope for the user's email address. */
  public static final Scope emailScope = new Scope("email");

  /** Public sign-in API entry point. */
  public static final a_2 signInApi =
      new a_2<>("SignIn.API", signInClientBuilder, signInOptionsApi);

  /** Internal sign-in API entry point. */
  public static final a_2 internalSignInApi =
      new a_2<>("SignIn.INTERNAL_API", internalClientBuilder, signInClientKey);
}
