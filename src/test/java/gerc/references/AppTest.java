/*
 * Checks that application start-up alone publishes App.instance and creates data.dat in the files
 * directory.
 */
package gerc.references;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    @Test
    public void startSetsInstanceAndCreatesDataFile() {
        // Robolectric creates App and calls onCreate before the test body runs.
        App app = (App) RuntimeEnvironment.getApplication();
        assertSame(app, App.instance);
        assertTrue(new File(app.getFilesDir(), "data.dat").exists());
    }
}
