package com.selrevio.imagetransmission.data;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.Callable;

import app.util.ExecutorManager;
import bean.CameraInfo2;
import dao.CameraUrlDao;

/** The URL history as the settings read it: Room's AppDatabase and its CameraUrlDao. */
@RunWith(RobolectricTestRunner.class)
public class AppDatabaseTest {

    /** Room refuses the main thread: the app runs the DAO on the disk executor, so does the test. */
    private static <T> T onDisk(Callable<T> task) throws Exception {
        return ExecutorManager.getInstance().getDiskExecutor().submit(task).get();
    }

    @Test
    public void savesUrlsAndListsTheNewestFirstUpToTheCount() throws Exception {
        CameraUrlDao dao = AppDatabase.Companion.getDatabase(RuntimeEnvironment.getApplication()).getDao();
        List<CameraInfo2> list = onDisk(() -> {
            dao.insert(new CameraInfo2("a", "127.0.0.1:1001", "1700000000001"));
            dao.insert(new CameraInfo2("b", "127.0.0.1:1002", "1700000000003"));
            dao.insert(new CameraInfo2("c", "rtsp://127.0.0.1:8554/main.264", "1700000000002"));
            return dao.queryCameraInfos(2);
        });
        assertEquals(2, list.size());
        assertEquals(new CameraInfo2("b", "127.0.0.1:1002", "1700000000003"), list.get(0));
        assertEquals("rtsp://127.0.0.1:8554/main.264", list.get(1).getUrl());

        // The URL is the key: saving it again replaces its row, with the new name and date.
        list = onDisk(() -> {
            dao.insert(new CameraInfo2("a2", "127.0.0.1:1001", "1700000000009"));
            return dao.queryCameraInfos(4);
        });
        assertEquals(3, list.size());
        assertEquals(new CameraInfo2("a2", "127.0.0.1:1001", "1700000000009"), list.get(0));
    }
}
