/*
 * Thin wrapper over the PackageManager of one held context. Each call fetches the manager again
 * and passes the package name and flags straight through, so NameNotFoundException reaches the
 * caller when the package is absent.
 */
package app.pkg;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class PackageQuery {
    public final Context context;

    public PackageQuery(Context context) {
        this.context = context;
    }

    public PackageInfo getPackageInfo(String str, int i) throws PackageManager.NameNotFoundException {
        return this.context.getPackageManager().getPackageInfo(str, i);
    }

    public ApplicationInfo getAppInfo(String str, int i) throws PackageManager.NameNotFoundException {
        return this.context.getPackageManager().getApplicationInfo(str, i);
    }

    public CharSequence getAppLabel(String str) throws PackageManager.NameNotFoundException {
        // Loads the ApplicationInfo with flags 0 and then asks the manager for its display label.
        // It throws if the package is not installed.
        return this.context.getPackageManager().getApplicationLabel(this.context.getPackageManager().getApplicationInfo(str, 0));
    }
}
