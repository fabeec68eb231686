package app.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Shared thread pools: disk work (config, upgrade, decode loops) and network work (clients).
 * Decode loops run for as long as a stream lasts, so both pools grow as needed.
 */
public class ExecutorManager {

    private static ExecutorManager instance;

    private final ExecutorService diskExecutor = Executors.newCachedThreadPool();
    private final ExecutorService networkExecutor = Executors.newCachedThreadPool();

    public static synchronized ExecutorManager getInstance() {
        if (instance == null) {
            instance = new ExecutorManager();
        }
        return instance;
    }

    public ExecutorService getDiskExecutor() {
        return diskExecutor;
    }

    public ExecutorService getNetworkExecutor() {
        return networkExecutor;
    }

    /**
     * Stops both pools; the next getInstance makes new ones.
     */
    public void release() {
        synchronized (ExecutorManager.class) {
            diskExecutor.shutdownNow();
            networkExecutor.shutdownNow();
            instance = null;
        }
    }
}
