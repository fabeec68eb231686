package app.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's shared thread pools: one for disk work, one for network work. Both grow as needed,
 * because long-running loops (a parse worker, a reconnect task) each keep a thread.
 */
public class ExecutorManager {
    private static ExecutorManager sInstance;

    private final ExecutorService diskExecutor = Executors.newCachedThreadPool();
    private final ExecutorService networkExecutor = Executors.newCachedThreadPool();

    private ExecutorManager() {
    }

    public static synchronized ExecutorManager getInstance() {
        if (sInstance == null) {
            sInstance = new ExecutorManager();
        }
        return sInstance;
    }

    public ExecutorService getDiskExecutor() {
        return diskExecutor;
    }

    public ExecutorService getNetworkExecutor() {
        return networkExecutor;
    }

    /** Stops the running tasks of both pools; the next getInstance makes new pools. */
    public void release() {
        synchronized (ExecutorManager.class) {
            if (sInstance == this) {
                sInstance = null;
            }
        }
        diskExecutor.shutdownNow();
        networkExecutor.shutdownNow();
    }
}
