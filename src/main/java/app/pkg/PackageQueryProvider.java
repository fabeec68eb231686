/*
 * Lazily builds one PackageQuery for the whole process. The first call uses the application
 * context, or the given context when that is null. Later calls return the same instance whatever
 * context they pass.
 */
package app.pkg;

import android.content.Context;

public class PackageQueryProvider {
    public static PackageQueryProvider instance=new PackageQueryProvider();
    public PackageQuery cache=null;

    public static PackageQuery get(Context context) {
        return instance.getOrCreate(context);
    }

    /**
     * Being synchronized makes concurrent first calls create only one PackageQuery.
     */
    public final synchronized PackageQuery getOrCreate(Context context) {
        Context applicationContext;
        if (this.cache == null) {
            if (context.getApplicationContext() != null) {
                applicationContext = context.getApplicationContext();
            } else {
                applicationContext = context;
            }
            this.cache = new PackageQuery(applicationContext);
        }
        return this.cache;
    }
}
