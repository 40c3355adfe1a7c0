/*
 * Prepares a simulated device with the shipped level files in its storage, then walks through the
 * steps given and prints a report after each. The report lists the open activity or dialog with
 * its texts and numbered clickables, each pop-up with its buttons, the other game objects with
 * their position, life and animation, then energy, music, sound effect counts and saved pictures.
 * The click numbers in the report are the indexes that "click I" takes, so one run's output tells
 * what to press in the next.
 */
package eds.mesh.media.junedahn3d;

/*
 * The start command's runner, the host's stand-in for a device (see Device): it starts the game
 * in Robolectric, takes the steps given in -Dsteps and prints what the screen holds after each.
 * Steps, separated by ';': frames N | tap X Y | hold X Y N | drag X0 Y0 X1 Y1 N | back |
 * click I | click TEXT | seek I VALUE | restart. -Dstorage=DIR copies DIR's files and folders into
 * the device's storage. It is left out of the default test run.
 */

import static org.robolectric.Shadows.shadowOf;

import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.os.Environment;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.stream.Stream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PlayGame {
    @Test
    public void play() throws Exception {
        Device device = new Device();
        // The device's storage holds a copy of the shipped levels, for the file browser.
        File folder = new File(Environment.getExternalStorageDirectory(), "levels");
        // The files go into a "levels" folder at the root of external storage.
        folder.mkdirs();
        for (String name : device.activity.getAssets().list("")) {
            if (name.startsWith("june_dahn_3d_level_")) {
                try (InputStream in = device.activity.getAssets().open(name)) {
                    Files.copy(in, new File(folder, name).toPath());
                }
            }
        }
        // Every path under the given folder, including the folder itself, is relativized and
        // resolved against external storage. The root then maps onto storage itself, where
        // createDirectories does nothing.
        String storage = System.getProperty("storage", "");
        if (!storage.isEmpty()) {
            Path from = Paths.get(storage);
            try (Stream<Path> paths = Files.walk(from)) {
                for (Path path : (Iterable<Path>) paths::iterator) {
                    Path to = Environment.getExternalStorageDirectory().toPath().resolve(from.relativize(path).toString());
                    if (Files.isDirectory(path)) {
                        Files.createDirectories(to);
                    } else {
                        Files.copy(path, to, StandardCopyOption.REPLACE_EXISTING);
                    }
                }
            }
        }
        print(device, "start");
        // With no steps given, the run steps 60 frames.
        for (String step : System.getProperty("steps", "frames 60").split(";")) {
            String[] word = step.trim().split("\\s+");
            switch (word[0]) {
                case "frames": device.frames(Integer.parseInt(word[1])); break;
                case "tap": device.tap(f(word[1]), f(word[2])); break;
                case "hold": device.hold(f(word[1]), f(word[2]), Integer.parseInt(word[3])); break;
                case "drag": device.drag(f(word[1]), f(word[2]), f(word[3]), f(word[4]), Integer.parseInt(word[5])); break;
                // The frame after Back is what draws and saves the screenshot.
                case "back": device.back(); device.frame(); break;
                case "restart": device.restart(); break;
                case "seek": device.seek(Integer.parseInt(word[1]), Integer.parseInt(word[2])); break;
                case "click":
                    try {
                        // An all-digit argument is an index into the clickables; anything else is
                        // the text after "click " (6 characters), spaces included.
                        if (word[1].matches("\\d+")) {
                            device.click(Integer.parseInt(word[1]));
                        } else {
                            device.click(step.trim().substring(6));
                        }
                    } catch (IndexOutOfBoundsException | IllegalArgumentException nothing) {
                        // A tap where nothing is does nothing.
                        System.out.print("\n(nothing to click: " + step.trim() + ")");
                    }
                    break;
                // An unknown step ends the run with its text in the message.
                default: throw new IllegalArgumentException("unknown step: " + step);
            }
            print(device, step.trim());
        }
    }

    private static float f(String word) {
        return Float.parseFloat(word);
    }

    private static void print(Device device, String step) throws Exception {
        StringBuilder out = new StringBuilder("\n== " + step + "\n");
        View screen = device.screen();
        // screen() is null when neither an activity nor a dialog is open, and then only the game
        // state is printed.
        if (screen != null) {
            out.append(device.opened != null ? "activity " + device.opened.getClass().getSimpleName() : "dialog").append('\n');
            for (String text : device.texts()) {
                if (text.trim().isEmpty()) {
                    continue;
                }
                out.append("  text: ").append(text.replace('\n', ' ')).append('\n');
            }
            List<View> clickables = device.clickables();
            for (int i = 0; i < clickables.size(); i++) {
                View view = clickables.get(i);
                // A slider shows its progress, a text view its quoted text, and any other view
                // shows no label.
                String label = view instanceof SeekBar ? "at " + ((SeekBar) view).getProgress()
                        : view instanceof TextView ? "\"" + ((TextView) view).getText() + "\"" : "";
                // The resource a background was made from is printed by entry name, and 0 means
                // none.
                int picture = view.getBackground() == null ? 0 : shadowOf(view.getBackground()).getCreatedFromResId();
                if (picture > 0) {
                    label += " on " + device.activity.getResources().getResourceEntryName(picture);
                }
                out.append(String.format("  click %d: %s %s%n", i, view.getClass().getSimpleName(), label));
            }
        }
        GLRenderer renderer = device.renderer;
        // Pop-ups (type 7) are listed first with their touch areas in screen pixels, then every
        // other object.
        for (GameObject o : renderer.list_of_game_objects_being_worked_on) {
            if (o.object_type == 7) {
                out.append("  pop-up ").append(o.name).append(": ").append(o.text.replace('^', '|').trim()).append('\n');
                for (TouchableArea t : o.list_of_touchable_areas) {
                    out.append(String.format(Locale.ROOT, "    button %s runs %d at x %.0f..%.0f y %.0f..%.0f%n", t.name, t.OnTouch,
                            t.x_left_motion_event, t.x_right_motion_event, t.y_up_motion_event, t.y_down_motion_event));
                }
            }
        }
        for (GameObject o : renderer.list_of_game_objects_being_worked_on) {
            if (o.object_type != 7) {
                out.append(String.format(Locale.ROOT, "  %s type %d at (%.1f, %.1f, %.1f) turned %.2f life %d animation %d frame %d%n",
                        o.name, o.object_type, o.location.x, o.location.y, o.location.z, o.location.rotation,
                        o.life_points, o.current_animation, o.current_frame));
            }
        }
        out.append("  energy ").append(renderer.current_mv).append('/').append(renderer.maximum_mv).append(" MW\n");
        MediaPlayer player = device.musicPlayer();
        // An id of 0 means no theme has been set; the player may still be null when it has been
        // released.
        int music = (Integer) device.field("music_resource_id");
        out.append("  music: ").append(music == 0 ? "none" : device.activity.getResources().getResourceEntryName(music))
                .append(player == null ? "" : shadowOf(player).isReallyPlaying() ? " playing" : " paused")
                .append(player == null ? "" : " at volume " + shadowOf(player).getLeftVolume()).append('\n');
        if (device.field("sound_pool") != null) {
            out.append("  sound effects played:");
            // Each raw resource is checked in turn, and only those played at least once are
            // printed with their count.
            for (Field raw : R.raw.class.getFields()) {
                int plays = device.played(raw.getInt(null));
                if (plays > 0) {
                    out.append(' ').append(raw.getName()).append(" x").append(plays);
                }
            }
            out.append('\n');
        }
        File[] pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).listFiles();
        // The sort by path keeps the picture list in the same order from run to run.
        Arrays.sort(pictures);
        for (File picture : pictures) {
            BitmapFactory.Options size = new BitmapFactory.Options();
            size.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(picture.getPath(), size);
            out.append(String.format(Locale.ROOT, "  picture %s: %d bytes, %d x %d%n", picture.getName(), picture.length(), size.outWidth, size.outHeight));
        }
        System.out.print(out);
    }
}
