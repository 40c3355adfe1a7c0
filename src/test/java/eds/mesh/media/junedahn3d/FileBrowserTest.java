/*
 * Checks that a level chosen from external storage in the file browser gets loaded, and that
 * broken or incomplete level files are reported or skipped. storage() fills the mounted storage
 * with a small tree. open() waits out the click debounce and taps the HUD load point, after which
 * Device's looper check has put the started browser in d.opened. Clicks by visible text then drive
 * the browser; when it finishes, Device hands its result to the game and d.opened turns null. The
 * last test skips the browser: it sets renderer.file_level and runs one frame, which is enough for
 * the load to happen.
 */
package eds.mesh.media.junedahn3d;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Loading a level from storage through the file browser. */
@RunWith(RobolectricTestRunner.class)
public class FileBrowserTest {
    /**
     * Pixel on the 1280 by 720 surface that open() taps to reach the HUD button that starts the
     * browser.
     */
    static final float LOAD_X = 32, LOAD_Y = 552;

    /** The device's storage: a folder with level 1, an empty folder, a picture and a note. */
    static File storage(Device d) throws IOException {
        File root = Environment.getExternalStorageDirectory();
        File levels = new File(root, "levels");
        levels.mkdirs();
        // Both level files are copied from the app's assets, since the last test shows that a .gol
        // loads only when its .bad lies beside it.
        for (String name : new String[] {"june_dahn_3d_level_1.gol", "june_dahn_3d_level_1.bad"}) {
            try (InputStream in = d.activity.getAssets().open(name)) {
                Files.copy(in, new File(levels, name).toPath());
            }
        }
        new File(root, "empty").mkdirs();
        // levels_old shares the prefix of levels, so expanding and collapsing levels must not
        // catch it; the first test checks that it stays listed.
        new File(root, "levels_old").mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(root, "picture.png"))) {
            Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 90, out);
        }
        Files.write(new File(root, "notes.txt").toPath(), "a note".getBytes());
        return levels;
    }

    static Device open() throws IOException {
        Device d = new Device();
        d.calm();
        storage(d);
        // 16 frames of 40 ms let 640 ms pass, the same wait that Device.tap(String, int) uses so
        // the click debounce has run out.
        d.frames(16);
        // The tap ends with frames whose looper runs let Device open the started activity, so
        // callers find the browser in d.opened.
        d.tap(LOAD_X, LOAD_Y);
        return d;
    }

    @Test
    public void theHudButtonOpensTheBrowserWithFoldersFilesPreviewsAndTheEmptyMessage() throws IOException {
        Device d = open();
        assertTrue(d.opened instanceof FileBrowserGOL);
        assertTrue(d.texts().containsAll(Arrays.asList("levels", "empty", "picture.png", "notes.txt")));
        int previews = 0;
        for (View view : d.clickables()) {
            if (view instanceof ImageView && ((ImageView) view).getDrawable() instanceof BitmapDrawable) {
                previews++;
            }
        }
        assertEquals("the picture and the note get a preview", 2, previews);

        // Baseline count of clickable views: opening the empty folder adds one, its empty message,
        // and that message is still there after levels collapses.
        int before = d.clickables().size();
        d.click("empty");
        assertEquals("the empty message", before + 1, d.clickables().size());
        d.click("levels");
        assertTrue(d.texts().contains("june_dahn_3d_level_1.gol"));
        assertTrue("a sibling whose name begins alike stays", d.texts().contains("levels_old"));
        d.click("levels");
        assertFalse("collapsed again", d.texts().contains("june_dahn_3d_level_1.gol"));
        assertEquals(before + 1, d.clickables().size());
        // The folder row's icon is the first child of the button's parent; once the row is
        // collapsed, its background must come from the expand drawable.
        for (View view : d.clickables()) {
            if (view instanceof Button && ((Button) view).getText().toString().equals("levels")) {
                View icon = ((ViewGroup) view.getParent()).getChildAt(0);
                assertEquals(R.drawable.navigation_expand_light, shadowOf(icon.getBackground()).getCreatedFromResId());
            }
        }
    }

    @Test
    public void choosingAGolLoadsThatLevelAndOtherFilesReturnNothing() throws IOException {
        Device d = open();
        d.click("notes.txt");
        assertNotNull("a note is no level", d.opened);
        d.click("levels");
        d.click("june_dahn_3d_level_1.gol");
        // Choosing the .gol finishes the browser; Device then delivers the result, restarts and
        // resumes the game, and clears d.opened.
        assertNull(d.opened);
        assertTrue(d.activity.getPreferences(0).getString("file_level", "").endsWith("levels/june_dahn_3d_level_1.gol"));
        d.frame();
        assertNotNull(d.object("level_1"));
        assertEquals("OnCreate ran", 4, d.objects("monster_0").size());
        assertEquals("june_dahn_3d_level_1_heightmap.png", d.activity.getPreferences(0).getString("texture_0", null));
        assertNotNull(d.popup("move"));
        assertNotNull(d.popup("load_level"));
        assertSame(d.object("player"), d.renderer.player);
    }

    @Test
    public void choosingTheBadFileSendsItsGol() throws IOException {
        Device d = open();
        d.click("levels");
        d.click("june_dahn_3d_level_1.bad");
        assertTrue(d.renderer.file_level.getPath().endsWith("levels/june_dahn_3d_level_1.gol"));
    }

    @Test
    public void aBrokenLevelShowsTheFailurePopUpThatClosesAndMoves() throws IOException {
        Device d = new Device();
        d.calm();
        File levels = storage(d);
        File gol = new File(levels, "june_dahn_3d_level_1.gol");
        File bad = new File(levels, "june_dahn_3d_level_1.bad");
        // Cutting the .bad down to its first 100 bytes makes reading it run out early, which the
        // pop-up reports as an EOFException.
        Files.write(bad.toPath(), Arrays.copyOf(Files.readAllBytes(bad.toPath()), 100));
        d.renderer.file_level = gol;
        d.frame();
        GameObject failure = d.popup("game_object_delete_menu");
        assertEquals("Failed to load a level due to:^java.io.EOFException", failure.text);
        assertEquals(1, Collections.frequency(d.renderer.list_of_game_objects_being_worked_on, failure));
        assertNull(d.object("player"));

        TouchableArea close = d.button("game_object_delete_menu", Script.TEXT_POP_UP_CLOSE);
        float x = failure.location.x;
        // Grab point 30 pixels right of the pop-up's left touch edge and 60 pixels below its top
        // touch edge.
        float grab_x = failure.location.x_left_motion_event + 30, grab_y = failure.location.y_up_motion_event + 60;
        // Four moves of 25 pixels each, because Device.drag splits the 100-pixel path evenly and
        // runs a frame after every move.
        d.drag(grab_x, grab_y, grab_x + 100, grab_y, 4);
        // The test expects 100 pixels to shift x by 100/640, about 0.156 in location units, within
        // 0.01.
        assertEquals("dragged 100 pixels", x + 100 / 640f, failure.location.x, 0.01);
        d.frames(16);
        d.tap((close.x_left_motion_event + close.x_right_motion_event) / 2, (close.y_up_motion_event + close.y_down_motion_event) / 2);
        d.frames(10);
        assertNull(d.popup("game_object_delete_menu"));

        Files.write(gol.toPath(), "texture_0 broken".getBytes());
        d.renderer.file_level = gol;
        d.frame();
        assertNotNull("malformed text", d.popup("game_object_delete_menu"));

        // A plain text level with a zero-filled .bad of the size that LevelZeroTest gives; the
        // lamp must still load from it.
        Files.write(gol.toPath(), LevelZeroTest.PLAIN_LEVEL.getBytes());
        Files.write(bad.toPath(), new byte[LevelZeroTest.PLAIN_LEVEL_BAD]);
        d.renderer.file_level = gol;
        d.frame();
        assertNotNull("an object with no animation loads", d.object("lamp"));

        // With no .bad the load is skipped quietly: there is no failure pop-up and no player,
        // while the HUD move pop-up remains.
        bad.delete();
        d.renderer.file_level = gol;
        d.frame();
        assertNull("without its .bad nothing loads", d.popup("game_object_delete_menu"));
        assertNull(d.object("player"));
        assertNotNull(d.popup("move"));
    }
}
