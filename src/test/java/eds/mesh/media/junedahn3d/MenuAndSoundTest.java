/*
 * Tests the in-game menu, the screenshot on Back, the music player and the sound effects through
 * Device. The menu test sets the layout and volumes on one Device, checks what they change at once
 * and in the stored preferences, then makes a second Device to see that a new start reads them
 * back. The music tests use Robolectric's MediaPlayer shadow to check playing state and left
 * volume across activity pauses, audio focus changes and a theme that ends. The screenshot test
 * checks the Pictures folder with and without the write permission.
 */
package eds.mesh.media.junedahn3d;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.opengl.GLSurfaceView;
import android.os.Environment;
import android.widget.RadioButton;
import android.widget.SeekBar;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSoundPool;

/** The game menu, the screenshot, the music and the sound effects. */
@RunWith(RobolectricTestRunner.class)
public class MenuAndSoundTest {
    /**
     * The screen point of the game menu button, tapped after 16 frames.
     */
    static final float MENU_X = 32, MENU_Y = 456;

    @Test
    public void gameMenuSetsLayoutAndVolumesAndTheNextStartUsesThem() {
        Device d = new Device();
        d.calm();
        d.frames(16);
        d.tap(MENU_X, MENU_Y);
        Dialog menu = d.activity.dialog;
        assertTrue(d.texts().contains(d.activity.getString(R.string.game_menu_0)));
        // While the menu is open, the view draws only on request instead of every frame.
        assertEquals(GLSurfaceView.RENDERMODE_WHEN_DIRTY, d.renderer.glsurfaceview.getRenderMode());
        // Clickables 0 and 1 are control layout radio buttons, 3 and 4 are the music and sound
        // effect sliders, and 5 closes the menu.
        assertTrue(((RadioButton) d.clickables().get(0)).isChecked());
        assertEquals(100, ((SeekBar) d.clickables().get(3)).getProgress());
        // Asking for the menu again while it is open keeps the same dialog.
        d.renderer.GameMenu();
        assertSame("no second dialog", menu, d.activity.dialog);

        d.seek(3, 40);
        // The slider's 0 to 100 is divided by 100, so 40 gives a volume of 0.4.
        assertEquals("the music follows the slider at once", 0.4f, shadowOf(d.musicPlayer()).getLeftVolume(), 0.001);
        d.seek(4, 70);
        d.click(1);
        d.click(5);
        assertNull(d.activity.dialog);
        assertEquals(GLSurfaceView.RENDERMODE_CONTINUOUSLY, d.renderer.glsurfaceview.getRenderMode());
        assertEquals(-0.9f, d.renderer.move.location.x, 0);
        // Layout 1 puts the move pad at x -0.9, and its touch area's left edge moves to about 16
        // screen pixels.
        assertEquals("the touch area moved with the pad", 16, d.renderer.move.list_of_touchable_areas.get(0).x_left_motion_event, 1);
        SharedPreferences settings = d.activity.getPreferences(0);
        assertEquals(1, settings.getInt("type_of_controls", 0));
        assertEquals(0.4f, settings.getFloat("music_volume", 0), 0.001);
        assertEquals(0.7f, settings.getFloat("sound_effects_volume", 0), 0.001);

        // A second Device starts from the stored preferences and gets the same layout and music
        // volume.
        Device next = new Device();
        assertEquals(-0.9f, next.renderer.move.location.x, 0);
        assertEquals(0.75f, next.renderer.shoot.location.x, 0);
        assertEquals(0.4f, shadowOf(next.musicPlayer()).getLeftVolume(), 0.001);
        next.frames(16);
        next.tap(MENU_X, MENU_Y);
        assertTrue(((RadioButton) next.clickables().get(1)).isChecked());
        assertEquals(70, ((SeekBar) next.clickables().get(4)).getProgress());
    }

    @Test
    public void eachControlLayoutPlacesThePadsAndAnUnknownOneFallsBackToTheFirst() {
        Device d = new Device();
        // One row per layout, giving the move pad, camera pad and shoot button x values; row 3 is
        // layout 7, which is unknown and must give row 0's values.
        float[][] pads = {{0.495f, -0.9f, -0.65f}, {-0.9f, 0.495f, 0.75f}, {0.495f, 0.495f, 0.25f}, {0.495f, -0.9f, -0.65f}};
        for (int layout = 0; layout < 4; layout++) {
            d.renderer.UpdateButtonsLocation(layout == 3 ? 7 : layout);
            assertEquals(pads[layout][0], d.renderer.move_x, 0);
            assertEquals(pads[layout][1], d.renderer.move_camera_x, 0);
            assertEquals(pads[layout][2], d.renderer.shoot_x, 0);
        }
    }

    @Test
    public void backCapturesTheNextFrameIntoPicturesAndOnlyWithThePermission() {
        Device d = new Device();
        d.calm();
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        d.back();
        assertFalse("Back does not close the game", d.activity.isFinishing());
        d.frame();
        // Back only marks the frame; the next frame draws the 1280 by 720 picture and saves it as
        // Screenshot...png.
        File[] shots = pictures.listFiles((folder, name) -> name.startsWith("Screenshot") && name.endsWith(".png"));
        assertEquals(1, shots.length);
        BitmapFactory.Options size = new BitmapFactory.Options();
        size.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(shots[0].getPath(), size);
        assertEquals(1280, size.outWidth);
        assertEquals(720, size.outHeight);

        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        d.back();
        d.frames(2);
        // Without the permission, the capture flag is cleared, no second picture appears and the
        // game continues.
        assertFalse(DrawFrame.capture_frame);
        assertEquals(1, pictures.listFiles().length);
        assertNotNull("the game goes on", d.object("player"));

        // The folder "gone" does not exist, so writing fails and doInBackground returns null.
        File nowhere = new File(pictures, "gone/Screenshot.png");
        assertNull("a picture that could not be written is no success",
                new SaveBitmapToFileInBackground(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)).doInBackground(nowhere));
    }

    @Test
    public void musicPausesWithTheActivityAndFollowsAudioFocus() {
        Device d = new Device();
        d.calm();
        MediaPlayer player = d.musicPlayer();
        d.controller.pause().stop();
        assertFalse(shadowOf(player).isReallyPlaying());
        d.controller.start().resume();
        assertTrue(shadowOf(player).isReallyPlaying());

        // Ducking lowers the player to 0.1 whatever the stored volume; regaining focus restores
        // the stored 0.6.
        d.activity.music_volume = 0.6f;
        d.activity.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK);
        assertEquals(0.1f, shadowOf(player).getLeftVolume(), 0.001);
        d.activity.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertEquals(0.6f, shadowOf(player).getLeftVolume(), 0.001);
        d.activity.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        assertFalse(shadowOf(player).isReallyPlaying());
        d.activity.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertTrue(shadowOf(player).isReallyPlaying());
        // A permanent loss releases the player, so Device finds no music player.
        d.activity.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
        assertNull("released", d.musicPlayer());
    }

    @Test
    public void aFinishedThemeStartsAgainFromTheLevelsFrame() throws InterruptedException {
        Device d = new Device();
        d.calm();
        MediaPlayer first = d.musicPlayer();
        assertEquals(R.raw.june_dahn_theme_0, d.music());
        // The theme lasts 1 s, so within 30 frames it ends and the level's frame starts a new
        // player for the same theme.
        d.frames(30);
        assertNotSame("the 1 s theme ended and was started again", first, d.musicPlayer());
        assertEquals(R.raw.june_dahn_theme_0, d.music());

        // The stop and the play are called off the main thread in that order; idle(0) then runs
        // what they posted, and the new theme must remain.
        Thread game = new Thread(() -> {
            d.activity.StopMusic();
            d.activity.PlayMusic(R.raw.june_dahn_theme_1);
        });
        game.start();
        game.join();
        d.idle(0);
        assertEquals("a stop posted before a play leaves the new theme playing", R.raw.june_dahn_theme_1, d.music());
    }

    @Test
    public void soundEffectsPlayAtTheStoredVolume() {
        Device d = new Device();
        d.calm();
        d.activity.sound_effects_volume = 0.3f;
        d.frames(16);
        d.tap(MENU_X, MENU_Y);
        // The sound pool is read from the activity's field by name; the menu tap plays
        // sound_effect_0 at the stored 0.3.
        SoundPool pool = (SoundPool) d.field("sound_pool");
        ShadowSoundPool.Playback playback = shadowOf(pool).getResourcePlaybacks(R.raw.sound_effect_0).get(0);
        assertEquals(0.3f, playback.leftVolume, 0.001);
    }
}
