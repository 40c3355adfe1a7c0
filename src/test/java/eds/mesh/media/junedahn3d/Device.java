package eds.mesh.media.junedahn3d;

/*
 * The host's stand-in for the device and Android's GL thread, used by PlayGame and the tests.
 * Robolectric runs the activities; GL draws nothing here. This class does what the device does:
 * it grants the manifest's permissions at install, mounts external storage, gives MediaPlayer the
 * duration of each raw file (as a decoder would), runs background tasks at once so that runs
 * repeat, sizes the surface, calls the renderer once a frame while the main looper runs about
 * 40 ms, and delivers touches and keys to the activity in front. An activity that the game starts
 * for a result covers it: the game is paused and stopped and its surface draws nothing until that
 * activity finishes; then, as Android does, the game gets the result, is restarted and resumed,
 * and its surface comes back. restart() closes the game and starts it again from the launcher.
 */

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.opengl.GLSurfaceView;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.util.DataSource;

final class Device {
    static final int WIDTH = 1280, HEIGHT = 720, FRAME_MS = 40;

    ActivityController<EDS_mesh_main_activity> controller;
    EDS_mesh_main_activity activity;
    GLRenderer renderer;
    /** The activity that the game started for a result and that is open now, or null. */
    Activity opened;
    private ActivityController<? extends Activity> opened_controller;
    private int opened_request;

    Device() {
        start();
    }

    /** Starts the game from the launcher; the engine's static state begins as in a new process. */
    private void start() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.VIBRATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).mkdirs();
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        addMediaInfo();
        // Engine state is static: each start begins as a fresh process would.
        ScriptEngine.scripts_to_execute.clear();
        TouchEngine.points_of_touch_list.clear();
        Script.point_of_touch = null;
        Script.touchable_area = null;
        Script.is_character_inventory_open = false;
        DrawFrame.capture_frame = false;
        TouchEngine.camera_elevation = 0;
        setStatic(Script.class, "last_click_time", 1L);
        controller = Robolectric.buildActivity(EDS_mesh_main_activity.class).setup();
        activity = controller.get();
        renderer = activity.glrenderer;
        renderer.onSurfaceCreated(null, null);
        renderer.onSurfaceChanged(null, WIDTH, HEIGHT);
        frame();
    }

    /** The player closes the game and starts it again; what the app saved stays. */
    void restart() {
        if (opened != null) {
            opened_controller.pause().stop().destroy();
            opened = null;
        }
        controller.pause().stop().destroy();
        start();
    }

    /** MediaPlayer learns each raw file's length from its WAV header, as a decoder would. */
    private static void addMediaInfo() {
        Resources resources = RuntimeEnvironment.getApplication().getResources();
        for (Field field : R.raw.class.getFields()) {
            try {
                int id = field.getInt(null);
                ShadowMediaPlayer.addMediaInfo(
                        DataSource.toDataSource("android.resource://eds.mesh.media.junedahn3d/" + id),
                        new ShadowMediaPlayer.MediaInfo(WavMilliseconds(resources.openRawResource(id)), 0));
            } catch (IllegalAccessException | IOException exception) {
                throw new IllegalStateException(exception);
            }
        }
    }

    static int WavMilliseconds(InputStream in) throws IOException {
        DataInputStream data = new DataInputStream(in);
        byte[] head = new byte[12];
        data.readFully(head);
        int byte_rate = 0;
        while (true) {
            byte[] id = new byte[4];
            data.readFully(id);
            int size = Integer.reverseBytes(data.readInt());
            String name = new String(id, "US-ASCII");
            if (name.equals("data")) {
                in.close();
                return (int) (size * 1000L / byte_rate);
            }
            byte[] body = new byte[size];
            data.readFully(body);
            if (name.equals("fmt ")) {
                byte_rate = (body[8] & 0xff) | (body[9] & 0xff) << 8 | (body[10] & 0xff) << 16 | (body[11] & 0xff) << 24;
            }
        }
    }

    /** Lets the main looper run for the given milliseconds; the clock moves with it. */
    void idle(long milliseconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(milliseconds));
        checkStartedActivity();
    }

    /**
     * One frame: the GL thread draws while the game is in front and its view renders continuously,
     * then 40 ms pass.
     */
    void frame() {
        if (opened == null && renderer.glsurfaceview.getRenderMode() == GLSurfaceView.RENDERMODE_CONTINUOUSLY) {
            renderer.onDrawFrame(null);
        }
        idle(FRAME_MS);
    }

    void frames(int count) {
        for (int i = 0; i < count; i++) {
            frame();
        }
    }

    private void touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        renderer.glsurfaceview.dispatchTouchEvent(event);
        event.recycle();
    }

    /** A finger down at pixel (x, y) for the given frames, then up. */
    void hold(float x, float y, int count) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        frames(count);
        touch(MotionEvent.ACTION_UP, x, y);
        frame();
    }

    void tap(float x, float y) {
        hold(x, y, 1);
    }

    /** A finger moving from (x0, y0) to (x1, y1) over the given frames. */
    void drag(float x0, float y0, float x1, float y1, int count) {
        touch(MotionEvent.ACTION_DOWN, x0, y0);
        frame();
        for (int i = 1; i <= count; i++) {
            touch(MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / count, y0 + (y1 - y0) * i / count);
            frame();
        }
        touch(MotionEvent.ACTION_UP, x1, y1);
        frame();
    }

    /** The Back key, to the activity in front. */
    void back() {
        Activity front = opened != null ? opened : activity;
        front.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        front.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    /** The views that a person sees now: the opened activity's, else the open dialog's. */
    View screen() {
        if (opened != null) {
            return opened.getWindow().getDecorView();
        }
        Dialog dialog = activity.dialog;
        return dialog == null ? null : dialog.getWindow().getDecorView();
    }

    List<View> clickables() {
        List<View> list = new ArrayList<>();
        collect(screen(), list, true);
        return list;
    }

    List<String> texts() {
        List<View> views = new ArrayList<>();
        collect(screen(), views, false);
        List<String> list = new ArrayList<>();
        for (View view : views) {
            list.add(((TextView) view).getText().toString());
        }
        return list;
    }

    private static void collect(View view, List<View> list, boolean clickable) {
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (clickable ? view.isClickable() || view instanceof SeekBar : view instanceof TextView) {
            list.add(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), list, clickable);
            }
        }
    }

    void click(int index) {
        clickables().get(index).performClick();
        idle(0);
    }

    void click(String text) {
        for (View view : clickables()) {
            if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
                view.performClick();
                idle(0);
                return;
            }
        }
        throw new IllegalArgumentException("nothing to click shows " + text);
    }

    void seek(int index, int progress) {
        ((SeekBar) clickables().get(index)).setProgress(progress);
        idle(0);
    }

    /**
     * Opens an activity that the game started for a result in front of the game, and when it
     * finishes hands its result back, in the order that Android calls them.
     */
    private void checkStartedActivity() {
        if (opened == null) {
            ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
            if (started != null) {
                opened_request = started.requestCode;
                controller.pause();
                opened_controller = Robolectric.buildActivity(classOf(started.intent), started.intent).setup();
                opened = opened_controller.get();
                controller.stop();
            }
        } else if (opened.isFinishing()) {
            ShadowActivity shadow = shadowOf(opened);
            opened_controller.pause();
            opened = null;
            shadowOf(activity).callOnActivityResult(opened_request, shadow.getResultCode(), shadow.getResultIntent());
            controller.restart().resume();
            // The surface is back: the GL thread tells the renderer its size again.
            renderer.onSurfaceChanged(null, WIDTH, HEIGHT);
            opened_controller.stop().destroy();
        }
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> classOf(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException exception) {
            throw new IllegalStateException(exception);
        }
    }

    static void setStatic(Class<?> owner, String name, Object value) {
        try {
            Field field = owner.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, value);
        } catch (ReflectiveOperationException exception) {
            throw new IllegalStateException(exception);
        }
    }

    Object field(String name) {
        try {
            Field field = EDS_mesh_main_activity.class.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(activity);
        } catch (ReflectiveOperationException exception) {
            throw new IllegalStateException(exception);
        }
    }

    /** The raw resource that the music player plays now, or 0. */
    int music() {
        MediaPlayer player = (MediaPlayer) field("media_player");
        return player != null && shadowOf(player).isReallyPlaying() ? shadowOf(player).getSourceResId() : 0;
    }

    MediaPlayer musicPlayer() {
        return (MediaPlayer) field("media_player");
    }

    /** How often the sound effect has played. */
    int played(int raw) {
        SoundPool pool = (SoundPool) field("sound_pool");
        return pool == null ? 0 : shadowOf(pool).getResourcePlaybacks(raw).size();
    }

    /** The text pop-up (HUD button, one-liner, loot or inventory) of that name, or null. */
    GameObject popup(String name) {
        for (GameObject o : renderer.list_of_game_objects_being_worked_on) {
            if (o.object_type == 7 && o.name.equals(name)) {
                return o;
            }
        }
        return null;
    }

    /** The button of a pop-up that runs the script, or null. */
    TouchableArea button(String popup, int script) {
        GameObject o = popup(popup);
        if (o != null) {
            for (TouchableArea t : o.list_of_touchable_areas) {
                if (t.OnTouch == script) {
                    return t;
                }
            }
        }
        return null;
    }

    /** Taps the middle of a pop-up's button, after the click debounce has passed. */
    void tap(String popup, int script) {
        frames(16);
        TouchableArea t = button(popup, script);
        if (t == null) {
            throw new IllegalStateException("no button " + script + " on " + popup);
        }
        tap((t.x_left_motion_event + t.x_right_motion_event) / 2, (t.y_up_motion_event + t.y_down_motion_event) / 2);
    }

    /** Stops the living creatures' scripts, for tests about other things than monsters. */
    void calm() {
        for (GameObject o : renderer.list_of_game_objects_being_worked_on) {
            if (o.object_type == 2 && o != renderer.player && o.life_points > 0) {
                o.OnFrame = 0;
            }
        }
    }

    void place(GameObject o, float x, float z, float rotation) {
        o.location.x = x;
        o.location.z = z;
        o.location.rotation = rotation;
    }

    List<GameObject> objects(String name) {
        List<GameObject> list = new ArrayList<>();
        for (GameObject o : renderer.list_of_game_objects_being_worked_on) {
            if (o.name.equals(name)) {
                list.add(o);
            }
        }
        return list;
    }

    GameObject object(String name) {
        return Script.GetGameObjectByName(name, renderer.list_of_game_objects_being_worked_on);
    }
}
