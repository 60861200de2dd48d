package build;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import reelistic.mod.R;

/** The build's resources APK (aapt) is the one Robolectric loads for the app. */
@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {
    @Test
    public void appResourcesResolve() {
        assertEquals("reelistic.mod", RuntimeEnvironment.getApplication().getPackageName());
        assertEquals("Reelistic", RuntimeEnvironment.getApplication().getString(R.string.app_name));
    }
}
