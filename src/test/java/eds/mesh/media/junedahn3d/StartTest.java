package eds.mesh.media.junedahn3d;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void launcherStartsWithRenderer() {
        EDS_mesh_main_activity activity = Robolectric.buildActivity(EDS_mesh_main_activity.class).setup().get();
        assertNotNull(activity.glrenderer);
        activity.glrenderer.onSurfaceCreated(null, null);
        activity.glrenderer.onSurfaceChanged(null, 1280, 720);
        activity.glrenderer.onDrawFrame(null);
    }
}
