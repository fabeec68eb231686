package startup;

import android.app.Application;

/**
 * The app-wide initialiser MainApplication runs first. Nothing in the app tells what it sets up
 * beyond what MainApplication itself does, so it sets up nothing more.
 */
public class InitHelper {
    private static final InitHelper sInstance = new InitHelper();

    private InitHelper() {
    }

    public static InitHelper getInstance() {
        return sInstance;
    }

    public void init(Application application) {
    }
}
