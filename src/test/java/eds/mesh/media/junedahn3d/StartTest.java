/*
 * Checks that the launch intent opens the main activity, which locks landscape, makes the
 * renderer's GL view its content root and loads twelve sounds, and that creating the surface
 * copies saved preferences into renderer and activity.
 */
package eds.mesh.media.junedahn3d;

import static org.junit.Assert.*;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.SoundPool;
import android.view.ViewGroup;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void launcherCreatesTheGlViewAndTheSurfaceReadsTheSettingsAndLoadsTwelveSounds() {
        Device d = new Device();
        Intent launcher = d.activity.getPackageManager().getLaunchIntentForPackage(d.activity.getPackageName());
        assertEquals(EDS_mesh_main_activity.class.getName(), launcher.getComponent().getClassName());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, d.activity.getRequestedOrientation());
        // Child 0 of the android.R.id.content frame is the root of the activity's content.
        assertSame(d.renderer.glsurfaceview, ((ViewGroup) d.activity.findViewById(android.R.id.content)).getChildAt(0));
        assertSame(d.renderer, d.renderer.glsurfaceview.glrenderer);
        assertEquals(12, ((List<?>) d.field("list_of_sound_effects")).size());
        assertNotNull((SoundPool) d.field("sound_pool"));
        // commit writes synchronously, so the values are stored before onSurfaceCreated reads
        // them.
        d.activity.getPreferences(0).edit().putInt("type_of_controls", 2).putFloat("music_volume", 0.25f).commit();
        d.renderer.onSurfaceCreated(null, null);
        assertEquals(2, d.renderer.type_of_controls);
        // Delta 0 demands an exact match, which works because 0.25 is exactly representable as a
        // float.
        assertEquals(0.25f, d.activity.music_volume, 0);
    }
}
