/*
 * Reports whether the app runs as an instant app and caches the answer in static fields keyed to
 * the application context, so repeat calls for the same application skip the lookup. On Android O
 * and above, the package manager answers. Earlier versions probe for the instant-apps runtime
 * class. Every read and write of the cache happens under the class lock.
 */
package app.pkg;

import android.content.Context;

import com.google.android.gms.common.util.PlatformVersion;

public class InstantAppChecker {
    public static Boolean cachedResult = null;
    public static Context lastContext = null;

    public static synchronized boolean isInstantApp(Context context) {
        synchronized (InstantAppChecker.class) {
            Context applicationContext = context.getApplicationContext();
            // A cache hit needs a stored result and the same application context object, compared
            // by identity (==). Any other context triggers a fresh lookup.
            if (lastContext != null && cachedResult != null && lastContext == applicationContext) {
                return cachedResult.booleanValue();
            }
            // The result is cleared first. If the lookup then throws an unchecked exception,
            // lastContext is left unchanged and the null result makes the next call look up again.
            cachedResult = null;
            if (PlatformVersion.isAtLeastO()) {
                cachedResult = Boolean.valueOf(applicationContext.getPackageManager().isInstantApp());
            } else {
                // Without the platform API, the instant apps runtime is detected by its class
                try {
                    context.getClassLoader().loadClass("com.google.android.instantapps.supervisor.InstantAppsRuntime");
                    cachedResult = true;
                } catch (ClassNotFoundException e) {
                    cachedResult = false;
                }
            }
            // lastContext is set only after a result is stored, so the cache check passes only for
            // a completed lookup.
            lastContext = applicationContext;
            boolean booleanValue = cachedResult.booleanValue();
            return booleanValue;
        }
    }
}
