/*
 * Checks under Robolectric that the application object the runtime creates is the one
 * MainApplication.getInstance returns, and that its display metrics already report a positive
 * width, so start-up initialisation has run.
 */
package com.selrevio.imagetransmission;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app starts: the manifest's MainApplication is created and initialised. */
@RunWith(RobolectricTestRunner.class)
public class MainApplicationTest {

    @Test
    public void theAppStarts() {
        assertSame(RuntimeEnvironment.getApplication(), MainApplication.getInstance());
        assertTrue(MainApplication.getInstance().getDisplayMetrics().widthPixels > 0);
    }
}
