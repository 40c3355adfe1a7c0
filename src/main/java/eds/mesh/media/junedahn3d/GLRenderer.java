/*
 * Runs the game's OpenGL ES 2.0 frame loop and builds every in-game pop-up menu. The GL thread
 * calls onSurfaceCreated once to read saved settings and open the starting level's assets, and
 * calls onSurfaceChanged to size the projections. It calls onDrawFrame each frame, which rebuilds
 * a pending level first and then runs scripts, touch input, matrices, texture uploads, lights,
 * animation and drawing in that order. Menus post their view trees to the UI thread and set paused
 * so rendering drops to on-demand mode. They track the one open dialog in main_activity.dialog,
 * and each dismiss listener clears that field and resumes continuous rendering. The chosen level,
 * control layout, volumes and item inventory persist in the activity's private SharedPreferences.
 */
package eds.mesh.media.junedahn3d;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.GLUtils;
import android.opengl.Matrix;
import android.os.SystemClock;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

@SuppressLint("Recycle")
final class GLRenderer implements GLSurfaceView.Renderer {
    protected final GLSurfaceViewExtended glsurfaceview;
    protected final EDS_mesh_main_activity main_activity;
    protected final Context context;

    /**
     * Private copy of the latest touch event, made in onTouch so the GL thread still has valid
     * data after the framework reuses the original. The renderer, and with it this field, is
     * passed to TouchEngine.FeelTheUser each frame.
     */
    protected MotionEvent motionevent;

    protected long size_of_heap_buffer = 9000000l;

    /**
     * Per-frame matrices. onDrawFrame sets model_view_matrix to view × model and
     * model_view_projection_matrix to projection × that product. onSurfaceChanged fills
     * projection_matrix and orthogonal_matrix whenever the surface size changes.
     */
    protected float[] model_view_projection_matrix = new float[16];
    protected float[] model_view_matrix = new float[16];
    protected float[] projection_matrix = new float[16];
    protected float[] view_matrix = new float[16];
    protected float[] model_matrix = new float[16];
    protected float[] orthogonal_matrix = new float[16];
    /**
     * OpenGL texture names indexed by slot. UpdateBitmap replaces slots 0 to 3 and slot 10 in
     * place, and the whole array goes to DrawFrame.Draw every frame.
     */
    protected int[] texture_handle = new int[100];

    /**
     * Open asset streams for a pending level. LoadLevel and its fixed-name variants set them, and
     * the next UpdateLevel on the GL thread consumes both, closes them and sets them back to null,
     * so non-null means a level load is waiting.
     */
    protected InputStream gol,bad;

    /**
     * True while a menu is open or about to open. onDrawFrame then switches the view to
     * render-when-dirty, and every dismiss listener and UpdateLevel set it back to false together
     * with continuous rendering.
     */
    protected boolean paused = false;
    protected boolean play_animation = true;

    /**
     * Six-digit keypad code the player must type at the computers; 0 means none has been chosen
     * for the current level. UpdateLevel resets it, and the computer-code inventory items call
     * GenerateCode when it is 0.
     */
    protected int computer_code_0;
    /**
     * Control layout picked in the game menu, normally 0, 1 or 2, saved under "type_of_controls";
     * UpdateButtonsLocation turns it into the on-screen button positions.
     */
    protected int type_of_controls;
    /**
     * Digits typed so far on a computer keypad; the keypad menus clear it when they open and again
     * on dismiss.
     */
    protected String computer_code;

    protected float player_distance_traveled;
    protected float player_rotation_adjustment;

    /**
     * Positions of the touch buttons, written by UpdateButtonsLocation and read when UpdateLevel
     * creates the buttons or the game menu moves them. The values stay between -0.95 and 0.75, in
     * the same units the GameObject constructor receives.
     */
    protected float move_x;
    protected float move_y;
    protected float move_camera_x;
    protected float move_camera_y;
    protected float shoot_x;
    protected float shoot_y;
    protected float player_inventory_x;
    protected float player_inventory_y;
    protected float npc_inventory_x;
    protected float npc_inventory_y;
    protected float one_liner_x;
    protected float one_liner_y;

    /**
     * Texture files waiting to be loaded. UpdateTextureFiles fills them from preferences, and
     * UpdateTexture loads each non-null one on the GL thread and sets it back to null so it is
     * loaded once.
     */
    protected File file_texture_0;
    protected File file_texture_1;
    protected File file_texture_2;
    protected File file_texture_3;
    protected File file_texture_4;
    protected File file_texture_10;

    /**
     * SystemClock.uptimeMillis value before which PlayerIsDeadMenu returns at once; it is set 7000
     * ms ahead each time the death menu opens.
     */
    protected long delay_after_on_death_menu;

    /**
     * Handles to interface objects and the player. UpdateLevel reassigns crosshair, move,
     * move_camera, shoot, main_menu and player after each rebuild, because the list they belong to
     * is replaced then.
     */
    protected GameObject crosshair;
    protected GameObject move;
    protected GameObject move_camera;
    protected GameObject shoot;
    protected GameObject player_inventory;
    protected GameObject main_menu;
    protected GameObject player;

    /**
     * Every game object of the current level, interface buttons included. UpdateLevel swaps in a
     * new list, and scripts, animation and drawing all run over whichever list is current at that
     * moment.
     */
    protected List<GameObject> list_of_game_objects_being_worked_on = new ArrayList<GameObject>();

    protected int type_of_list_menu;

    /**
     * Level file picked from storage. When set, UpdateLevel loads from it in preference to the
     * asset streams and then clears it.
     */
    protected File file_level;

    /**
     * Surface size in pixels, updated by onSurfaceChanged; 1000 by 1000 is used until the first
     * real size arrives.
     */
    protected float pixel_screen_width = 1000f;
    protected float pixel_screen_height = 1000f;

    protected int current_mv;
    protected int maximum_mv = 20;

    /**
     * Keeps the context, view and activity. The context must be an Activity, because every menu
     * casts it to call runOnUiThread.
     */
    protected GLRenderer(final Context context, final GLSurfaceViewExtended glsurfaceview, final EDS_mesh_main_activity main_activity) {
        this.context = context;
        this.glsurfaceview = glsurfaceview;
        this.main_activity = main_activity;
    }

    /**
     * Called on the GL thread when the surface is created. Shaders come first, then saved settings
     * and the inventory are read, then the saved level's streams are opened so the first
     * onDrawFrame builds that level.
     */
    @Override
    public void onSurfaceCreated(final GL10 gl10, final EGLConfig eglconfig) {
        // Load the shaders when the renderer surface is created.
        DrawFrame.InitializeShaders();

        // These are the activity's own preferences, and every other method here reads and writes
        // the same store.
        SharedPreferences settings = main_activity.getPreferences(Context.MODE_PRIVATE);
        // Missing keys fall back to control layout 0 and full volume, 1.0, for both music and
        // sound effects.
        type_of_controls = settings.getInt("type_of_controls", 0);
        main_activity.music_volume = settings.getFloat("music_volume", 1.0f);
        main_activity.sound_effects_volume = settings.getFloat("sound_effects_volume", 1.0f);
        // Must run before the first UpdateLevel, since that method grants items through
        // AddToCharacterInventory, which does nothing while Script.character_inventory is still
        // null.
        UpdateCharacterInventory();

        // The last level opened through LoadLevel or a LoadLevelN method is reopened; on the very
        // first start both names fall back to level 0's asset pair.
        String name_gol = settings.getString("file_level_gol", "june_dahn_3d_level_0.gol");
        String name_bad = settings.getString("file_level_bad", "june_dahn_3d_level_0.bad");
        LoadLevel(name_gol, name_bad);
        // Registers the twelve raw sound effects before any menu can call PlaySoundEffect with
        // their ids.
        main_activity.CreateSoundPool(R.raw.sound_effect_0,R.raw.sound_effect_1,R.raw.sound_effect_2,R.raw.sound_effect_3,R.raw.sound_effect_4,R.raw.sound_effect_5,R.raw.sound_effect_6,R.raw.sound_effect_7,R.raw.sound_effect_8,R.raw.sound_effect_9,R.raw.sound_effect_10,R.raw.sound_effect_11);

        // Set the camera position (View matrix)
        TouchEngine.SetMatrices(this, 0f, 20f, 0f);
    }


    /**
     * Runs once per frame on the GL thread. The order matters: the level is rebuilt before scripts
     * see the object list, touch input adjusts the view before the matrices are multiplied, and
     * pending textures are uploaded before DrawFrame.Draw samples them.
     */
    @Override
    public void onDrawFrame(final GL10 gl10) {
        // Pause the OpenGL view if this variable is set to true. I.e. a menu is opened.
        if(paused) {glsurfaceview.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);}

        // If LoadLevel or a file pick queued a level, the object list is replaced here, before
        // anything else touches it this frame.
        UpdateLevel();

        // Let the script engine take a crack at any extra stuff before we do stuff. For example, relocate game objects, etc.
        ScriptEngine.OnDrawFrame(this, list_of_game_objects_being_worked_on);

        // View matrix is basically your eyes and take into account how the camera is pointed. Model view matrix takes into account how things are rotated.
        // We listen to the user's touch movements and adjust the matrix values based on the users movements on the screen.
        TouchEngine.FeelTheUser(this);

        // Calculate the final matrix mathematics for the frame
        Matrix.multiplyMM(model_view_matrix, 0, view_matrix, 0, model_matrix, 0);
        // OpenGL-style column-major products, so the model is applied first, then the view, then
        // the projection: MVP = projection × view × model.
        Matrix.multiplyMM(model_view_projection_matrix, 0, projection_matrix, 0, model_view_matrix, 0);

        // If a file name has been giving for a texture image, then we load it since we are on the OpenGL thread.
        UpdateTexture();

        // If a bitmap has been giving for a texture image, then we load it since we are on the OpenGL thread.
        UpdateBitmap();

        // This builds the lights and sends them along to the shader so that the shader can make use of them.
        LightEngine.BuildLights(this);

        // This animates the various animations that are to occur during the current frame
        AnimationEngine.AnimateLevel(list_of_game_objects_being_worked_on, this);

        // This method invokes the OpenGL ES 2.0 APIs.
        DrawFrame.Draw(model_view_projection_matrix, model_view_matrix, model_matrix, orthogonal_matrix, texture_handle, this, list_of_game_objects_being_worked_on);

        // More pop up menu stuff here
        if((player != null) && (main_activity.dialog == null)) {
            // Checked only when no dialog is open, so the death menu never stacks on another menu;
            // PlayerIsDeadMenu also rate-limits itself.
            if(player.life_points <= 0) {
                PlayerIsDeadMenu();
            }
        }
    }

    /**
     * Runs on the GL thread for the first size and again on every change, such as a rotation.
     */
    @Override
    public void onSurfaceChanged(final GL10 gl10, final int width, final int height) {
        // Adjust the viewport based on geometry changes, such as screen rotation
        GLES20.glViewport(0, 0, width, height);

        // Kept in fields because only this callback receives the size, and other code gets the
        // renderer rather than the surface.
        pixel_screen_width = width;
        pixel_screen_height = height;

        float view_x_minimum;
        float view_x_maximum;
        float view_y_minimum;
        float view_y_maximum;

        // The orthogonal and perspective projections are scaled to the native display sizes.
        float ratio = 1f;

        view_x_minimum = -ratio;
        view_x_maximum = ratio;
        // X spans -1 to 1 and y is scaled by height/width so units stay square. For a 1080 × 1920
        // portrait surface, 1920/1080 ≈ 1.778, so y runs from about -1.778 to 1.778; a 1920 × 1080
        // landscape surface gives about ±0.5625.
        view_y_minimum = -ratio * ((float)height / (float)width);
        view_y_maximum = ratio * ((float)height / (float)width);

        // The orthographic matrix uses the same bounds with depth -1 to 1, so flat screen items
        // share the aspect of the perspective view.
        Matrix.orthoM(orthogonal_matrix, 0, view_x_minimum, view_x_maximum, view_y_minimum, view_y_maximum, -1.0f, 1.0f);

        // Near and far planes come from TouchEngine, and the x/y bounds above apply at the near
        // plane, so the field of view widens or narrows with frustum_near.
        Matrix.frustumM(projection_matrix, 0, view_x_minimum, view_x_maximum, view_y_minimum, view_y_maximum, TouchEngine.frustum_near, TouchEngine.frustum_far);
    }

    /**
     * Opens the settings menu with control layout radio buttons and music and sound-effect
     * sliders. paused is set on the calling thread before the UI work is posted, so rendering
     * stops even if another dialog is already open; that dialog's own dismiss then resumes it.
     */
    protected final void GameMenu() {
        paused = true;

        final GLRenderer glrenderer = this;

        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run()
            {
                // Only one dialog at a time: main_activity.dialog is the shared marker, read and
                // written on the UI thread here and in every dismiss listener.
                if(main_activity.dialog == null) {
                    SharedPreferences settings = glrenderer.main_activity.getPreferences(Context.MODE_PRIVATE);

                    ImageView imageview = new ImageView(context);
                    // Every menu gives its picture this same 880 × 350 pixel size.
                    LinearLayout.LayoutParams relativeparams = new LinearLayout.LayoutParams(880,350);
                    ScrollView scrollview = new ScrollView(context);
                    HorizontalScrollView horizontal_scrollview_2 = new HorizontalScrollView(context);
                    LinearLayout linear_layout_parent = new LinearLayout(context);
                    LinearLayout linear_layout_1 = new LinearLayout(context);
                    LinearLayout linear_layout_2 = new LinearLayout(context);
                    LinearLayout linear_layout_3 = new LinearLayout(context);
                    TextView textview_type_of_controls = new TextView(context);
                    TextView textview_type_of_controls_1 = new TextView(context);
                    TextView textview_type_of_controls_2 = new TextView(context);
                    TextView textview_type_of_controls_3 = new TextView(context);
                    TextView textview_music_1 = new TextView(context);
                    TextView textview_music_2 = new TextView(context);
                    TextView textview_music_3 = new TextView(context);
                    TextView textview_sound_effects_1 = new TextView(context);
                    TextView textview_sound_effects_2 = new TextView(context);
                    TextView textview_sound_effects_3 = new TextView(context);
                    RadioButton radio_button_1 = new RadioButton(context);
                    RadioButton radio_button_2 = new RadioButton(context);
                    RadioButton radio_button_3 = new RadioButton(context);
                    RadioGroup radio_group = new RadioGroup(context);
                    SeekBar seekbar_music = new SeekBar(context);
                    SeekBar seekbar_sound_effects = new SeekBar(context);

                    // Very Important: All the views have to be attached to one starting linear layout for a layout to show, even if a view has its own layout children holding other stuff.
                    linear_layout_parent.setOrientation(LinearLayout.VERTICAL); // Text goes above button in this layout by default.
                    linear_layout_parent.setGravity(Gravity.CENTER);
                    linear_layout_1.setOrientation(LinearLayout.HORIZONTAL); // All items go in a horizontal fashion by default.
                    linear_layout_1.setGravity(Gravity.CENTER);
                    linear_layout_2.setOrientation(LinearLayout.HORIZONTAL); // All items go in a horizontal fashion by default.
                    linear_layout_2.setGravity(Gravity.CENTER);
                    linear_layout_3.setOrientation(LinearLayout.HORIZONTAL); // All items go in a horizontal fashion by default.
                    linear_layout_3.setGravity(Gravity.CENTER);

                    imageview.setLayoutParams(relativeparams);

                    radio_group.setOrientation(RadioGroup.HORIZONTAL);
                    textview_type_of_controls.setTextColor(0xFFFF9900);
                    textview_type_of_controls.setText(R.string.game_menu_0);
                    textview_type_of_controls.setPadding(9, 0, 33, 0);
                    textview_type_of_controls_1.setTextColor(0xFF000000);
                    textview_type_of_controls_1.setText(R.string.game_menu_1);
                    textview_type_of_controls_1.setPadding(9, 0, 0, 0);
                    textview_type_of_controls_2.setTextColor(0xFF000000);
                    textview_type_of_controls_2.setText(R.string.game_menu_2);
                    textview_type_of_controls_2.setPadding(9, 0, 0, 0);
                    textview_type_of_controls_3.setTextColor(0xFF000000);
                    textview_type_of_controls_3.setText(R.string.game_menu_3);
                    textview_type_of_controls_3.setPadding(9, 0, 0, 0);

                    textview_music_1.setTextColor(0xFFFF9900);
                    textview_music_1.setText(R.string.game_menu_4);
                    textview_music_1.setPadding(9, 0, 33, 0);
                    textview_music_2.setTextColor(0xFF000000);
                    textview_music_2.setText(" 0% ");
                    textview_music_3.setTextColor(0xFF000000);
                    textview_music_3.setText(" 100% ");
                    textview_sound_effects_1.setTextColor(0xFFFF9900);
                    textview_sound_effects_1.setText(R.string.game_menu_5);
                    textview_sound_effects_1.setPadding(9, 0, 33, 0);
                    textview_sound_effects_2.setTextColor(0xFF000000);
                    textview_sound_effects_2.setText(" 0% ");
                    textview_sound_effects_3.setTextColor(0xFF000000);
                    textview_sound_effects_3.setText(" 100% ");

                    seekbar_music.setMax(100);
                    // The slider runs 0 to 100, so a stored volume of 0.75 shows as 75; the int
                    // cast truncates, so 0.999 becomes 99.
                    seekbar_music.setProgress((int)(main_activity.music_volume*100f));
                    seekbar_music.setLayoutParams(new LinearLayout.LayoutParams(500,80));
                    seekbar_music.setPadding(11,11,11,11);

                    seekbar_sound_effects.setMax(100);
                    seekbar_sound_effects.setProgress((int)(main_activity.sound_effects_volume*100f));
                    seekbar_sound_effects.setLayoutParams(new LinearLayout.LayoutParams(500,80));
                    seekbar_sound_effects.setPadding(11,11,11,11);

                    scrollview.addView(linear_layout_parent);
                    horizontal_scrollview_2.addView(linear_layout_1);

                    linear_layout_parent.addView(horizontal_scrollview_2);
                    linear_layout_parent.addView(linear_layout_2);
                    linear_layout_parent.addView(linear_layout_3);
                    linear_layout_parent.addView(imageview);

                    linear_layout_1.addView(radio_group);
                    // The label text views sit inside the radio group between the buttons;
                    // RadioGroup still makes only its RadioButton children mutually exclusive.
                    radio_group.addView(textview_type_of_controls);
                    radio_group.addView(textview_type_of_controls_1);
                    radio_group.addView(radio_button_1);
                    radio_group.addView(textview_type_of_controls_2);
                    radio_group.addView(radio_button_2);
                    radio_group.addView(textview_type_of_controls_3);
                    radio_group.addView(radio_button_3);

                    // Pre-selects the saved layout. A stored value outside 0 to 2 leaves all three
                    // unchecked, and onDismiss then keeps the current value.
                    if(type_of_controls == 0) {radio_button_1.toggle();}
                    else if(type_of_controls == 1) {radio_button_2.toggle();}
                    else if(type_of_controls == 2) {radio_button_3.toggle();}

                    linear_layout_2.addView(textview_music_1);
                    linear_layout_2.addView(textview_music_2);
                    linear_layout_2.addView(seekbar_music);
                    linear_layout_2.addView(textview_music_3);

                    linear_layout_3.addView(textview_sound_effects_1);
                    linear_layout_3.addView(textview_sound_effects_2);
                    linear_layout_3.addView(seekbar_sound_effects);
                    linear_layout_3.addView(textview_sound_effects_3);

                    // Music volume follows this slider live while it is dragged; the sound-effect
                    // slider has no listener and is read only on dismiss.
                    seekbar_music.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                        @Override
                        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
                        {
                            float music_volume = seekbar_music.getProgress()/100f;
                            glrenderer.main_activity.music_volume = music_volume;
                            glrenderer.main_activity.ChangeMusicVolume();
                        }
                        @Override
                        public void onStartTrackingTouch(SeekBar seekBar) {}
                        @Override
                        public void onStopTrackingTouch(SeekBar seekBar) {}
                    });

                    // Load in the user interface image from a background thread because it is fairly slow on phones
                    LoadResourceInBackground(glrenderer, imageview, 1, R.drawable.game_menu_mini, R.drawable.game_menu);

                    // All settings are applied when the dialog closes, however it is closed, so
                    // there is no separate save button.
                    glrenderer.main_activity.dialog = DialogCreator.SemiTransparent(glrenderer, 1024, 2000, new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface p1) {
                            int type_of_controls = glrenderer.type_of_controls;
                            // Starts from the current layout, so if no button is checked the
                            // setting is unchanged.
                            if(radio_button_1.isChecked()) {type_of_controls = 0;}
                            else if(radio_button_2.isChecked()) {type_of_controls = 1;}
                            else if(radio_button_3.isChecked()) {type_of_controls = 2;}

                            // Both sliders map 0–100 onto 0.0–1.0, so a progress of 45 becomes
                            // 0.45.
                            float music_volume = seekbar_music.getProgress()/100f;
                            float sound_effects_volume = seekbar_sound_effects.getProgress()/100f;

                            // UpdateButtonsLocation rewrites move_x, move_camera_x, shoot_x and
                            // the related fields, and the three existing buttons are then moved to
                            // them and re-placed with UpdateLocation. Without these lines the new
                            // layout would only appear after the next level load, when UpdateLevel
                            // creates the buttons again.
                            UpdateButtonsLocation(type_of_controls);
                            if(glrenderer.move != null) {glrenderer.move.location.x = move_x; glrenderer.move.location.y = move_y;glrenderer.move.location.UpdateLocation(glrenderer);}
                            if(glrenderer.move_camera != null) {glrenderer.move_camera.location.x = move_camera_x; glrenderer.move_camera.location.y = move_camera_y;glrenderer.move_camera.location.UpdateLocation(glrenderer);}
                            if(glrenderer.shoot != null) {glrenderer.shoot.location.x = shoot_x; glrenderer.shoot.location.y = shoot_y;glrenderer.shoot.location.UpdateLocation(glrenderer);}

                            // Sound-effect volume is only stored on the activity, while music
                            // volume is pushed to playback at once through ChangeMusicVolume.
                            glrenderer.main_activity.music_volume = music_volume;
                            glrenderer.main_activity.sound_effects_volume = sound_effects_volume;

                            glrenderer.main_activity.ChangeMusicVolume();

                            // commit() writes synchronously; the saved layout is what
                            // onSurfaceCreated reads back the next time the surface is created.
                            SharedPreferences.Editor editor = settings.edit();
                            editor.putInt("type_of_controls", type_of_controls);
                            editor.putFloat("music_volume", music_volume);
                            editor.putFloat("sound_effects_volume", sound_effects_volume);
                            editor.commit();

                            // The field is updated only after saving; inside this listener the
                            // local variable of the same name shadows it.
                            glrenderer.type_of_controls = type_of_controls;
                            glrenderer.main_activity.dialog = null;

                            // Clearing paused alone would not restart the loop, because
                            // onDrawFrame already switched to render-when-dirty, so the render
                            // mode is set back explicitly.
                            paused = false;
                            glsurfaceview.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
                        }
                    }, scrollview);
                }
            }
        });
    }

    /**
     * Shows the game-over menu with a restart button and reloads the saved level when it closes.
     * onDrawFrame calls it on the GL thread only after checking that no dialog is open, so the
     * runnable itself does not check main_activity.dialog.
     */
    protected final void PlayerIsDeadMenu() {
        // Debounce for the death menu. Rendering goes on until the menu can open, so a death soon
        // after a restart still gets its menu.
        if(delay_after_on_death_menu > SystemClock.uptimeMillis()) {return;}

        paused = true;

        // Any further call within the next 7 seconds returns early; a death at uptime 100000 ms
        // blocks new death menus until 107000 ms.
        delay_after_on_death_menu = SystemClock.uptimeMillis() + (7 * 1000);

        final GLRenderer glrenderer = this;

        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run()
            {
                ImageView imageview = new ImageView(context);
                LinearLayout.LayoutParams relativeparams = new LinearLayout.LayoutParams(880,350);
                ScrollView scrollview = new ScrollView(context);
                LinearLayout linear_layout_parent = new LinearLayout(context);
                LinearLayout linear_layout_1 = new LinearLayout(context);
                TextView textview_game_over = new TextView(context);
                TextView textview_game_over_0 = new TextView(context);
                Button button_restart_level = new Button(context);

                // Very Important: All the views have to be attached to one starting linear layout for a layout to show, even if a view has its own layout children holding other stuff.
                linear_layout_parent.setOrientation(LinearLayout.VERTICAL); // Text goes above button in this layout by default.
                linear_layout_parent.setGravity(Gravity.CENTER);
                linear_layout_parent.setPadding(9,9,9,9);
                linear_layout_1.setOrientation(LinearLayout.VERTICAL);
                linear_layout_1.setGravity(Gravity.CENTER);

                imageview.setLayoutParams(relativeparams);

                textview_game_over.setTextColor(0xFFFF9900);
                textview_game_over.setText(R.string.player_is_dead_name);
                textview_game_over_0.setTextColor(0xFF000000);
                textview_game_over_0.setText(R.string.player_is_dead_dialog);
                button_restart_level.setText(R.string.restart_level);
                button_restart_level.setTextSize(18f);
                button_restart_level.setLayoutParams(new LinearLayout.LayoutParams(512,128));
                button_restart_level.setBackgroundResource(R.drawable.menu_button);

                scrollview.addView(linear_layout_parent);

                linear_layout_parent.addView(linear_layout_1);
                linear_layout_parent.addView(imageview);

                linear_layout_1.addView(button_restart_level);
                linear_layout_1.addView(textview_game_over);
                linear_layout_1.addView(textview_game_over_0);

                // Load in the user interface image from a background thread because it is fairly slow on phones
                LoadResourceInBackground(glrenderer, imageview, 1, R.drawable.menu_death_mini, R.drawable.menu_death);

                // However the dialog is closed, the dismiss listener reopens the level named in
                // preferences, which LoadLevel or a LoadLevelN method last wrote, so the same
                // level starts again on the next frame.
                final Dialog dialog = DialogCreator.SemiTransparent(glrenderer, 1024, 2000, new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface p1) {
                        SharedPreferences settings = glrenderer.main_activity.getPreferences(Context.MODE_PRIVATE);
                        String name_gol = settings.getString("file_level_gol", "");
                        String name_bad = settings.getString("file_level_bad", "");
                        LoadLevel(name_gol, name_bad);

                        glrenderer.main_activity.dialog = null;

                        paused = false;
                        glsurfaceview.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
                    }
                }, scrollview);
                // Also held in a final local so the restart button below can dismiss exactly this
                // dialog.
                glrenderer.main_activity.dialog = dialog;

                button_restart_level.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
            }
        });
    }

    /**
     * Describes the big gun and offers to switch to it. The switch button is added only when the
     * player has at least two animation sets and is on set 0; InventoryItemSmallGun mirrors this
     * with set 1.
     */
    protected final void InventoryItemBigGun() {
        paused = true;

        final GLRenderer glrenderer = this;

        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run()
            {
                if(main_activity.dialog == null) {
                    ImageView imageview = new ImageView(context);
                    LinearLayout.LayoutParams relativeparams = new LinearLayout.LayoutParams(880,350);
                    ScrollView scrollview = new ScrollView(context);
                    LinearLayout linear_layout_parent = new LinearLayout(context);
                    LinearLayout linear_layout_1 = new LinearLayout(context);
                    LinearLayout linear_layout_2 = new LinearLayout(context);
                    TextView textview_inventory_0 = new TextView(context);
                    TextView textview_inventory_1 = new TextView(context);
                    Button button_switch_weapon = new Button(context);

                    // Very Important: All the views have to be attached to one starting linear layout for a layout to show, even if a view has its own layout children holding other stuff.
                    linear_layout_parent.setOrientation(LinearLayout.VERTICAL); // Text goes above button in this layout by default.
                    linear_layout_parent.setGravity(Gravity.CENTER);
                    linear_layout_parent.setPadding(9,9,9,9);
                    linear_layout_1.setOrientation(LinearLayout.VERTICAL);
                    linear_layout_1.setGravity(Gravity.LEFT);
                    linear_layout_2.setOrientation(LinearLayout.VERTICAL);
                    linear_layout_2.setGravity(Gravity.CENTER);

                    imageview.setLayoutParams(relativeparams);

                    textview_inventory_0.setTextColor(0xFFFF9900);
                    textview_inventory_0.setText(R.string.big_gun_name);
                    textview_inventory_1.setTextColor(0xFF000000);
                    textview_inventory_1.setText(R.string.big_gun_dialog);
                    button_switch_weapon.setText(R.string.switch_to_weapon);
                    button_switch_weapon.setTextSize(18f);
                    button_switch_weapon.setLayoutParams(new LinearLayout.LayoutParams(512,128));
                    button_switch_weapon.setBackgroundResource(R.drawable.menu_button);

                    scrollview.addView(linear_layout_parent);

                    linear_layout_parent.addView(linear_layout_2);
                    linear_layout_parent.addView(linear_layout_1);
                    linear_layout_parent.addView(imageview);

                    linear_layout_1.addView(textview_inventory_0);
                    linear_layout_1.addView(textview_inventory_1);

                    if((player != null) && (player.list_of_animations_triangles.size() >= 2) && (player.current_animation == 0)) {
                        linear_layout_2.addView(button_switch_weapon);
                    }

                    button_switch_weapon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if(player != null) {
                                // Checked again on click, because the player's animation may have
                                // changed since the menu was built.
                                if((player.list_of_animations_triangles.size() >= 2) && (player.current_animation == 0)) {
                                    glrenderer.main_activity.PlaySoundEffect(R.raw.sound_effect_1);

                                    // created_at is set 499 ms ahead and Script.SWITCH_WEAPON is
                                    // queued to run on the player after a 250 ms delay.
                                    player.created_at = SystemClock.uptimeMillis() + 499;
                                    Script.DelayedRun(player, Script.SWITCH_WEAPON, 250);
                                }
                                // Dismissing fires the listener below, which clears the dialog
                                // field and resumes rendering; with no player the click does
                                // nothing and the dialog stays open.
                                if(glrenderer.main_activity.dialog != null) {glrenderer.main_activity.dialog.dismiss();}
                            }
                        }
                    });

                    // Load in the user interface image from a background thread because it is fairly slow on phones
                    LoadResourceInBackground(glrenderer, imageview, 1, R.drawable.big_gun_menu_mini, R.drawable.big_gun_menu);

                    glrenderer.main_activity.dialog = DialogCreator.SemiTransparent(glrenderer, 1024, 2000, new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface p1) {
                            glrenderer.main_activity.dialog = null;

                            paused = false;
                            glsurfaceview.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
                        }
                    }, scrollview);
                }
            }
        });
    }

    /**
     * Same as InventoryItemBigGun, but the switch button appears only while the player is on
     * animation set 1.
     */
    protected final void InventoryItemSmallGun() {
        paused = true;

        final GLRenderer glrenderer = this;

        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run()
            {
                if(main_activity.dialog == null) {
                    ImageView imageview = new ImageView(context);
                    LinearLayout.LayoutParams relativeparams = new LinearLayout.LayoutParams(880,350);
                    ScrollView scrollview = new ScrollView(context);
                    LinearLayout linear_layout_parent = new LinearLayout(context);
                    LinearLayout linear_layout_1 = new LinearLayout(context);
                    LinearLayout linear_layout_2 = new LinearLayout(context);
                    TextView textview_inventory_0 = new TextView(context);
                    TextView textview_inventory_1 = new TextView(context);
                    Button button_switch_weapon = new Button(context);

                    // Very Important: All the views have to be attached to one starting linear layout for a layout to show, even if a view has its own layout children holding other stuff.
                    linear_layout_parent.setOrientation(LinearLayout.VERTICAL); // Text goes above button in this layout by default.
                    linear_layout_parent.setGravity(Gravity.CENTER);
                    linear_layout_parent.setPadding(9,9,9,9);
                    linear_layout_1.setOrientation(LinearLayout.VERTICAL);
                    linear_layout_1.setGravity(Gravity.LEFT);
                    linear_layout_2.setOrientation(LinearLayout.VERTICAL);
                    linear_layout_2.setGravity(Gravity.CENTER);

                    imageview.setLayoutParams(relativeparams);

                    textview_inventory_0.setTextColor(0xFFFF9900);
                    textview_inventory_0.setText(R.string.small_gun_name);
                    textview_inventory_1.setTextColor(0xFF000000);
                    textview_inventory_1.setText(R.string.small_gun_dialog);
                    button_switch_weapon.setText(R.string.switch_to_weapon);
                    button_switch_weapon.setTextSize(18f);
                    button_switch_weapon.setLayoutParams(new LinearLayout.LayoutParams(512,128));
                    button_switch_weapon.setBackgroundResource(R.drawable.menu_button);

                    scrollview.addView(linear_layout_parent);

                    linear_layout_parent.addView(linear_layout_2);
                    linear_layout_parent.addView(linear_layout_1);
                    linear_layout_parent.addView(imageview);

                    linear_layout_1.addView(textview_inventory_0);
                    linear_layout_1.addView(textview_inventory_1);

                    if((player != null) && (player.list_of_animations_triangles.size() >= 2) && (player.current_animation == 1)) {
                        linear_layout_2.addView(button_switch_weapon);
                    }

                    button_switch_weapon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if(player != null) {
                                if((player.list_of_animations_triangles.size() >= 2) && (player.current_animation == 1)) {
                                    glrenderer.main_activity.PlaySoundEffect(R.raw.sound_effect_1);

                                    player.created_at = SystemClock.uptimeMillis() + 499;
                                    Script.DelayedRun(player, Script.SWITCH_WEAPON, 250);
                                }
                                if(glrenderer.main_activity.dialog != null) {glrenderer.main_activity.dialog.dismiss();}
                            }
                        }
                    });

                    // Load in the user interface image from a background thread because it is fairly slow on phones
                    LoadResourceInBackground(glrenderer, imageview, 1, R.drawable.small_gun_menu_mini, R.drawable.small_gun_menu);

                    glrenderer.main_activity.dialog = DialogCreator.SemiTransparent(glrenderer, 1024, 2000, new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface p1) {
                            glrenderer.main_activity.dialog = null;

                            paused = false;
                            glsurfaceview.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
                        }
                    }, scrollview);
                }
            }
        });
    }

    /**
     * Describes the light beacon and lets the player use it; the item is consumed on use.
     */
    protected final void InventoryItemLightBeacon() {
        paused = true;

        final GLRenderer glrenderer = this;

        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run()
            {
                if(main_activity.dialog == null) {
                    ImageView imageview = new ImageView(context);
                    LinearLayout.LayoutParams relativeparams = new LinearLayout.LayoutParams(880,350);
                    ScrollView scrollview = new ScrollView(context);
                    LinearLayout linear_layout_parent = new LinearLayout(context);
                    LinearLayout linear_layout_1 = new LinearLayout(context);
                    LinearLayout linear_layout_2 = new LinearLayout(context);
                    TextView textview_inventory_0 = new TextView(context);
                    TextView textview_inventory_1 = new TextView(context);
                    Button button = new Button(context);

                    // Very Important: All the views have to be attached to one starting linear layout for a layout to show, even if a view has its own layout children holding other stuff.
                    linear_layout_parent.setOrientation(LinearLayout.VERTICAL); // Text goes above button in this layout by default.
                    linear_layout_parent.setGravity(Gravity.CENTER);
                    linear_layout_parent.setPadding(9,9,9,9);
                    linear_layout_1.setOrientation(LinearLayout.VERTICAL);
                    linear_layout_1.setGravity(Gravity.LEFT);
                    linear_layout_2.setOrientation(LinearLayout.VERTICAL);
                    linear_layout_2.setGravity(Gravity.CENTER);

                    imageview.setLayoutParams(relativeparams);

                    textview_inventory_0.setTextColor(0xFFFF9900);
                    textview_inventory_0.setText(R.string.Light_beacon_name);
                    textview_inventory_1.setTextColor(0xFF000000);
                    textview_inventory_1.setText(R.string.Light_beacon_dialog);
                    button.setText(R.string.use_it);
                    button.setTextSize(25f);
                    button.setLayoutParams(new LinearLayout.LayoutParams(512,128));
                    button.setBackgroundResource(R.drawable.menu_button);

                    scrollview.addView(linear_layout_parent);

                    linear_layout_parent.addView(linear_layout_2);
                    linear_layout_parent.addView(linear_layout_1);
                    linear_layout_parent.addView(imageview);

                    linear_layout_1.addView(textview_inventory_0);
                    linear_layout_1.addView(textview_inventory_1);
                    // The use button is added without any condition, unlike the switch buttons in
                    // the gun menus.
                    linear_layout_2.addView(button);

                    button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Nothing happens without a player, and the dialog then stays open.
                            if(player != null) {
                                // The light beacon is spawned 8 units above the player. Its item is
                                // then removed from the inventory, so it is used up.
                                GameObject go = new GameObject(player.location.x,player.location.y + 8f,player.location.z, 0.2f, "light_beaacon", 0, GameObject.OBJECT_TYPE_LIGHT_SOURCE, glrenderer, list_of_game_objects_being_worked_on, 0, Script.ON_FRAME_LIGHT_BEACON, Script.INVENTORY_ITEM_LIGHT_BEACON, 0, 0, 0, 0);
                                go.NewLightSourceGameObject();
                                glrenderer.main_activity.PlaySoundEffect(R.raw.sound_effect_1);

                                // Called after the removal, so Script.character_inventory no
                                // longer holds the beacon when the player inventory is opened
                                // again.
                                RemoveFromCharacterInventory(Script.INVENTORY_ITEM_LIGHT_BEACON);
                                Script.OpenPlayerInventory(glrenderer);

                                if(glrenderer.main_activity.dialog != null) {glrenderer.main_activity.dialog.dismiss();}
                            }
                        }
                    });

                    // Load in the user interface image from a background thread because it is fairly slow on phones
                    LoadResourceInBackground(glrenderer, imageview, 1, R.drawable.light_beacon_mini, R.drawable.light_beacon);

                    glrenderer.main_activity.dialog = DialogCreator.SemiTransparent(glrenderer, 1024, 2000, new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface p1) {
                            glrenderer.main_activity.dialog = null;

                            paused = false;
                            glsurfaceview.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
                        }
                    }, scrollview);
                }
            }
        });
    }

    /**
     * Offers two buttons that queue level 0 or level 2. Each button only opens the asset streams;
     * the rebuild itself happens in UpdateLevel on a later frame, after the dismiss listener
     * restarts continuous rendering.
     */
    protected final void FinalDialog() {
        paused = true;

        final GLRenderer glrenderer = this;

        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run()
            {
                if(main_activity.dialog == null) {
                    ImageView imageview = new ImageView(context);
                    LinearLayout.LayoutParams relativeparams = new LinearLayout.LayoutParams(880,350);
                    ScrollView scrollview = new ScrollView(context);
                    LinearLayout linear_layout_parent = new LinearLayout(context);
                    LinearLayout linear_layout_1 = new LinearLayout(context);
                    LinearLayout linear_layout_2 = new LinearLayout(context);
                    TextView textview_inventory_1 = new TextView(context);
                    Button button_0 = new Button(context);
                    Button button_1 = new Button(context);

                    // Very Important: All the views have to be attached to one starting linear layout for a layout to show, even if a view has its own layout children holding other stuff.
                    linear_layout_parent.setOrientation(LinearLayout.VERTICAL); // Text goes above button in this layout by default.
                    linear_layout_parent.setGravity(Gravity.CENTER);
                    linear_layout_parent.setPadding(9,9,9,9);
                    linear_layout_1.setOrientation(LinearLayout.VERTICAL);
                    linear_layout_1.setGravity(Gravity.LEFT);
                    linear_layout_2.setOrientation(LinearLayout.VERTICAL);
                    linear_layout_2.setGravity(Gravity.CENTER);

                    imageview.setLayoutParams(relativeparams);

                    textview_inventory_1.setTextColor(0xFF000000);
                    textview_inventory_1.setText(R.string.final_dialog);
                    button_0.setText(R.string.load_level_0);
                    button_0.setTextSize(17f);
                    button_0.setLayoutParams(new LinearLayout.LayoutParams(512,128));
                    button_0.setBackgroundResource(R.drawable.menu_button);
                    button_1.setText(R.string.load_level_2);
                    button_1.setTextSize(23f);
                    button_1.setLayoutParams(new LinearLayout.LayoutParams(512,128));
                    button_1.setBackgroundResource(R.drawable.menu_button);

                    scrollview.addView(linear_layout_parent);

                    linear_layout_parent.addView(linear_layout_1);
                    linear_layout_parent.addView(linear_layout_2);
                    linear_layout_parent.addView(imageview);

                    linear_layout_1.addView(textview_inventory_1);
                    linear_layout_2.addView(button_0);
                    linear_layout_2.addView(button_1);

                    button_0.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // LoadLevel0 runs on the UI thread and only sets gol and bad and saves
                            // the names; the GL thread picks them up in its next UpdateLevel.
                            LoadLevel0();

                            if(glrenderer.main_activity.dialog != null) {glrenderer.main_activity.dialog.dismiss();}
                        }
                    });

                    button_1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            LoadLevel2();

                            if(glrenderer.main_activity.dialog != null) {glrenderer.main_activity.dialog.dismiss();}
                        }
                    });

                    // Load in the user interface image from a background thread because it is fairly slow on phones
                    LoadResourceInBackground(glrenderer, imageview, 1, R.drawable.tokamak_mini, R.drawable.tokamak);

                    glrenderer.main_activity.dialog = DialogCreator.SemiTransparent(glrenderer, 1024, 2000, new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface p1) {
                            glrenderer.main_activity.dialog = null;

                            paused = false;
                            glsurfaceview.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
                        }
                    }, scrollview);
                }
            }
        });
    }

    /**
     * Information-only dialog: a name, a description and a background-loaded picture, with no
     * buttons of its own.
     */
    protected final void InventoryItemAlbert() {
        paused = true;

        final GLRenderer glrenderer = this;

        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run()
            {
                if(main_activity.dialog == null) {
                    ImageView imageview = new ImageView(context);
                    LinearLayout.LayoutParams relativeparams = new LinearLayout.LayoutParams(880,350);
                    ScrollView scrollview = new ScrollView(context);
                    LinearLayout linear_layout_parent = new LinearLayout(context);
                    LinearLayout linear_layout_1 = new LinearLayout(context);
                    TextView textview_albert_1 = new TextView(context);
                    TextView textview_albert_2 = new TextView(context);

                    // Very Important: All the views have to be attached to one starting linear layout for a layout to show, even if a view has its own layout children holding other stuff.
                    linear_layout_parent.setOrientation(LinearLayout.VERTICAL); // Text goes above button in this layout by default.
                    linear_layout_parent.setGravity(Gravity.CENTER);
                    linear_layout_parent.setPadding(9,9,9,9);
                    linear_layout_1.setOrientation(LinearLayout.VERTICAL);
                    linear_layout_1.setGravity(Gravity.LEFT);

                    imageview.setLayoutParams(relativeparams);

                    textview_albert_1.setTextColor(0xFFFF9900);
                    textview_albert_1.setText(R.string.albert_name);
                    textview_albert_2.setTextColor(0xFF000000);
                    textview_albert_2.setText(R.string.albert_dialog);

                    scrollview.addView(linear_layout_parent);

                    linear_layout_parent.addView(linear_layout_1);
                    linear_layout_parent.addView(imageview);

                    linear_layout_1.addView(textview_albert_1);
                    linear_layout_1.addView(textview_albert_2);

                    // Load in the user interface image from a background thread because it is fairly slow on phones
                    LoadResourceInBackground(glrenderer, imageview, 1, R.drawable.albert_menu_mini, R.drawable.albert_menu);

                    glrenderer.main_activity.dialog = DialogCreator.SemiTransparent(glrenderer, 1024, 2000, new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface p1) {
                            glrenderer.main_activity.dialog = null;

                            paused = false;
                            glsurfaceview.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
                        }
                    }, scrollview);
                }
            }
        });
    }

    /**
     * Same layout and picture as InventoryItemAlbert, with the final-boss text in place of the
     * usual description.
     */
    protected final void FinalBossDialog() {
        paused = true;

        final GLRenderer glrenderer = this;

        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run()
            {
                if(main_activity.dialog == null) {
                    ImageView imageview = new ImageView(context);
                    LinearLayout.LayoutParams relativeparams = new LinearLayout.LayoutParams(880,350);
                    ScrollView scrollview = new ScrollView(context);
                    LinearLayout linear_layout_parent = new LinearLayout(context);
                    LinearLayout linear_layout_1 = new LinearLayout(context);
                    TextView textview_albert_1 = new TextView(context);
                    TextView textview_albert_2 = new TextView(context);

                    // Very Important: All the views have to be attached to one starting linear layout for a layout to show, even if a view has its own layout children holding other stuff.
                    linear_layout_parent.setOrientation(LinearLayout.VERTICAL); // Text goes above button in this layout by default.
                    linear_layout_parent.setGravity(Gravity.CENTER);
                    linear_layout_parent.setPadding(9,9,9,9);
                    linear_layout_1.setOrientation(LinearLayout.VERTICAL);
                    linear_layout_1.setGravity(Gravity.LEFT);

                    imageview.setLayoutParams(relativeparams);

                    textview_albert_1.setTextColor(0xFFFF9900);
                    textview_albert_1.setText(R.string.albert_name);
                    textview_albert_2.setTextColor(0xFF000000);
                    textview_albert_2.setText(R.string.final_boss);

                    scrollview.addView(linear_layout_parent);

                    linear_layout_parent.addView(linear_layout_1);
                    linear_layout_parent.addView(imageview);

                    linear_layout_1.addView(textview_albert_1);
                    linear_layout_1.addView(textview_albert_2);

                    // Load in the user interface image from a background thread because it is fairly slow on phones
                    LoadResourceInBackground(glrenderer, imageview, 1, R.drawable.albert_menu_mini, R.drawable.albert_menu);

                    glrenderer.main_activity.dialog = DialogCreator.SemiTransparent(glrenderer, 1024, 2000, new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface p1) {
                            glrenderer.main_activity.dialog = null;

                            paused = false;
                            glsurfaceview.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
                        }
                    }, scrollview);
                }
            }
        });
    }

    /**
     * Information-only dialog for the small capacitor, built the same way as InventoryItemAlbert.
     */
    protected final void InventoryItemSmallCapacitor() {
        paused = true;

        final GLRenderer glrenderer = this;

        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run()
            {
                if(main_activity.dialog == null) {
                    ImageView imageview = new ImageView(context);
                    LinearLayout.LayoutParams relativeparams = new LinearLayout.LayoutParams(880,350);
                    ScrollView scrollview = new ScrollView(context);
                    LinearLayout linear_layout_parent = new LinearLayout(context);
                    LinearLayout linear_layout_1 = new LinearLayout(context);
                    TextView textview_1 = new TextView(context);
                    TextView textview_2 = new TextView(context);

                    // Very Important: All the views have to be attached to one starting linear layout for a layout to show, even if a view has its own layout children holding other stuff.
                    linear_layout_parent.setOrientation(LinearLayout.VERTICAL); // Text goes above button in this layout by default.
                    linear_layout_parent.setGravity(Gravity.CENTER);
                    linear_layout_parent.setPadding(9,9,9,9);
                    linear_layout_1.setOrientation(LinearLayout.VERTICAL);
                    linear_layout_1.setGravity(Gravity.LEFT);

                    imageview.setLayoutParams(relativeparams);

                    textview_1.setTextColor(0xFFFF9900);
                    textview_1.setText(R.string.capacitor_small_name);
                    textview_2.setTextColor(0xFF000000);
                    textview_2.setText(R.string.capacitor_small_dialog);

                    scrollview.addView(linear_layout_parent);

                    linear_layout_parent.addView(linear_layout_1);
                    linear_layout_parent.addView(imageview);

                    linear_layout_1.addView(textview_1);
                    linear_layout_1.addView(textview_2);

                    // Load in the user interface image from a background thread because it is fairly slow on phones
                    LoadResourceInBackground(glrenderer, imageview, 1, R.drawable.small_capacitor_mini, R.drawable.small_capacitor);

                    glrenderer.main_activity.dialog = DialogCreator.SemiTransparent(glrenderer, 1024, 2000, new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface p1) {
                            glrenderer.main_activity.dialog = null;

                            paused = false;
                            glsurfaceview.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
                        }
                    }, scrollview);
                }
            }
        });
    }

    /**
     * Information-only dialog for the big capacitor, built the same way as InventoryItemAlbert.
     */
    protected final void InventoryItemBigCapacitor() {
        paused = true;

        final GLRenderer glrenderer = this;

        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run()
            {
                if(main_activity.dialog == null) {
                    ImageView imageview = new ImageView(context);
                    LinearLayout.LayoutParams relativeparams = new LinearLayout.LayoutParams(880,350);
                    ScrollView scrollview = new ScrollView(context);
                    LinearLayout linear_layout_parent = new LinearLayout(context);
                    LinearLayout linear_layout_1 = new LinearLayout(context);
                    TextView textview_1 = new TextView(context);
                    TextView textview_2 = new TextView(context);

                    // Very Important: All the views have to be attached to one starting linear layout for a layout to show, even if a view has its own layout children holding other stuff.
                    linear_layout_parent.setOrientation(LinearLayout.VERTICAL); // Text goes above button in this layout by default.
                    linear_layout_parent.setGravity(Gravity.CENTER);
                    linear_layout_parent.setPadding(9,9,9,9);
                    linear_layout_1.setOrientation(LinearLayout.VERTICAL);
                    linear_layout_1.setGravity(Gravity.LEFT);

                    imageview.setLayoutParams(relativeparams);

                    textview_1.setTextColor(0xFFFF9900);
                    textview_1.setText(R.string.capacitor_big_name);
                    textview_2.setTextColor(0xFF000000);
                    textview_2.setText(R.string.capacitor_big_dialog);

                    scrollview.addView(linear_layout_parent);

                    linear_layout_parent.addView(linear_layout_1);
                    linear_layout_parent.addView(imageview);

                    linear_layout_1.addView(textview_1);
                    linear_layout_1.addView(textview_2);

                    // Load in the user interface image from a background thread because it is fairly slow on phones
                    LoadResourceInBackground(glrenderer, imageview, 1, R.drawable.big_capacitor_mini, R.drawable.big_capacitor);

                    glrenderer.main_activity.dialog = DialogCreator.SemiTransparent(glrenderer, 1024, 2000, new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface p1) {
                            glrenderer.main_activity.dialog = null;

                            paused = false;
                            glsurfaceview.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
                        }
                    }, scrollview);
                }
            }
        });
    }

    /**
     * Shows the level-one computer code. The code is generated on the calling thread before the UI
     * work is posted, so the text shows the same number the keypad will check.
     */
    protected final void InventoryItemLevelOneComputerCode() {
        paused = true;

        // Only generated when none exists; UpdateLevel sets it back to 0 on each level load, so
        // every level gets a fresh code the first time a code item is viewed.
        if(computer_code_0 == 0) {GenerateCode();}

        final GLRenderer glrenderer = this;

        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run()
            {
                if(main_activity.dialog == null) {
                    ImageView imageview = new ImageView(context);
                    LinearLayout.LayoutParams relativeparams = new LinearLayout.LayoutParams(880,350);
                    ScrollView scrollview = new ScrollView(context);
                    LinearLayout linear_layout_parent = new LinearLayout(context);
                    LinearLayout linear_layout_1 = new LinearLayout(context);
                    TextView textview_inventory_0 = new TextView(context);
                    TextView textview_inventory_1 = new TextView(context);

                    // Very Important: All the views have to be attached to one starting linear layout for a layout to show, even if a view has its own layout children holding other stuff.
                    linear_layout_parent.setOrientation(LinearLayout.VERTICAL); // Text goes above button in this layout by default.
                    linear_layout_parent.setGravity(Gravity.CENTER);
                    linear_layout_parent.setPadding(9,9,9,9);
                    linear_layout_1.setOrientation(LinearLayout.VERTICAL);
                    linear_layout_1.setGravity(Gravity.CENTER);

                    imageview.setLayoutParams(relativeparams);

                    textview_inventory_0.setTextColor(0xFF000000);
                    textview_inventory_0.setText(R.string.inventory_level_one_computer_description);
                    textview_inventory_1.setTextColor(0xFFFF9900);
                    // A code of 164523 appears as "164523" followed by two line breaks.
                    textview_inventory_1.setText(Integer.toString(computer_code_0) + "\n\n");

                    scrollview.addView(linear_layout_parent);

                    linear_layout_parent.addView(linear_layout_1);
                    linear_layout_parent.addView(imageview);

                    linear_layout_1.addView(textview_inventory_0);
                    linear_layout_1.addView(textview_inventory_1);

                    // Load in the user interface image from a background thread because it is fairly slow on phones
                    LoadResourceInBackground(glrenderer, imageview, 1, R.drawable.computer_menu_0_mini, R.drawable.computer_menu_0);

                    glrenderer.main_activity.dialog = DialogCreator.SemiTransparent(glrenderer, 1024, 2000, new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface p1) {
                            glrenderer.main_activity.dialog = null;

                            paused = false;
                            glsurfaceview.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
                        }
                    }, scrollview);
                }
            }
        });
    }

    /**
     * Same as InventoryItemLevelOneComputerCode with level two's description and picture; both
     * read and generate the shared computer_code_0.
     */
    protected final void InventoryItemLevelTwoComputerCode() {
        paused = true;

        if(computer_code_0 == 0) {GenerateCode();}

        final GLRenderer glrenderer = this;

        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run()
            {
                if(main_activity.dialog == null) {
                    ImageView imageview = new ImageView(context);
                    LinearLayout.LayoutParams relativeparams = new LinearLayout.LayoutParams(880,350);
                    ScrollView scrollview = new ScrollView(context);
                    LinearLayout linear_layout_parent = new LinearLayout(context);
                    LinearLayout linear_layout_1 = new LinearLayout(context);
                    TextView textview_inventory_0 = new TextView(context);
                    TextView textview_inventory_1 = new TextView(context);

                    // Very Important: All the views have to be attached to one starting linear layout for a layout to show, even if a view has its own layout children holding other stuff.
                    linear_layout_parent.setOrientation(LinearLayout.VERTICAL); // Text goes above button in this layout by default.
                    linear_layout_parent.setGravity(Gravity.CENTER);
                    linear_layout_parent.setPadding(9,9,9,9);
                    linear_layout_1.setOrientation(LinearLayout.VERTICAL);
                    linear_layout_1.setGravity(Gravity.CENTER);

                    imageview.setLayoutParams(relativeparams);

                    textview_inventory_0.setTextColor(0xFF000000);
                    textview_inventory_0.setText(R.string.inventory_level_two_computer_description);
                    textview_inventory_1.setTextColor(0xFFFF9900);
                    textview_inventory_1.setText(Integer.toString(computer_code_0) + "\n\n");

                    scrollview.addView(linear_layout_parent);

                    linear_layout_parent.addView(linear_layout_1);
                    linear_layout_parent.addView(imageview);

                    linear_layout_1.addView(textview_inventory_0);
                    linear_layout_1.addView(textview_inventory_1);

                    // Load in the user interface image from a background thread because it is fairly slow on phones
                    LoadResourceInBackground(glrenderer, imageview, 1, R.drawable.computer_menu_2_mini, R.drawable.computer_menu_2);

                    glrenderer.main_activity.dialog = DialogCreator.SemiTransparent(glrenderer, 1024, 2000, new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface p1) {
                            glrenderer.main_activity.dialog = null;

                            paused = false;
                            glsurfaceview.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
                        }
                    }, scrollview);
                }
            }
        });
    }

    /**
     * Keypad for the level-one exit. Typing six digits reveals the open button, and a matching
     * code plays the exit's animation 1.
     */
    protected final void LevelOneComputerMenu() {
        paused = true;

        // Looked up on the GL thread before posting, so the runnable and its click handlers keep
        // this one reference even if UpdateLevel later swaps the list.
        final GameObject exit = Script.GetGameObjectByName("exit", list_of_game_objects_being_worked_on);

        // Reset before the UI is built so digits left over from an earlier session cannot carry
        // over.
        computer_code = "";

        final GLRenderer glrenderer = this;

        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run()
            {
                if(main_activity.dialog == null) {
                    ImageView imageview = new ImageView(context);
                    LinearLayout.LayoutParams relativeparams = new LinearLayout.LayoutParams(880,350);
                    ScrollView scrollview = new ScrollView(context);
                    HorizontalScrollView horizontalscrollview_2 = new HorizontalScrollView(context);
                    LinearLayout linear_layout_parent = new LinearLayout(context);
                    LinearLayout linear_layout_1 = new LinearLayout(context);
                    LinearLayout linear_layout_2 = new LinearLayout(context);
                    LinearLayout linear_layout_3 = new LinearLayout(context);
                    TextView textview_computer_0 = new TextView(context);
                    TextView textview_computer_1 = new TextView(context);
                    Button button_code_1 = new Button(context);
                    Button button_code_2 = new Button(context);
                    Button button_code_3 = new Button(context);
                    Button button_code_4 = new Button(context);
                    Button button_code_5 = new Button(context);
                    Button button_code_6 = new Button(context);
                    Button button_open = new Button(context);

                    // Very Important: All the views have to be attached to one starting linear layout for a layout to show, even if a view has its own layout children holding other stuff.
                    linear_layout_parent.setOrientation(LinearLayout.VERTICAL); // Text goes above button in this layout by default.
                    linear_layout_parent.setGravity(Gravity.CENTER);
                    linear_layout_parent.setPadding(9,9,9,9);
                    linear_layout_1.setOrientation(LinearLayout.VERTICAL);
                    linear_layout_1.setGravity(Gravity.LEFT);
                    linear_layout_2.setOrientation(LinearLayout.HORIZONTAL);
                    linear_layout_2.setGravity(Gravity.LEFT);
                    linear_layout_3.setOrientation(LinearLayout.VERTICAL);
                    linear_layout_3.setGravity(Gravity.CENTER);

                    imageview.setLayoutParams(relativeparams);

                    textview_computer_0.setTextColor(0xFFFF9900);
                    textview_computer_0.setText(R.string.computer_level_one_name);
                    textview_computer_1.setTextColor(0xFF000000);

                    // Animation 1 on the exit is treated as "already opened". In that state, or
                    // when no exit object is found, the "activated" text is shown and the keypad
                    // is left out.
                    if((exit != null) && (exit.current_animation != 1)) {
                        textview_computer_1.setText(R.string.computer_level_one_dialog);
                    }
                    else {
                        textview_computer_1.setText(R.string.computer_level_one_dialog_activated);
                    }

                    button_code_1.setBackgroundResource(R.drawable.code_button_1);
                    button_code_2.setBackgroundResource(R.drawable.code_button_2);
                    button_code_3.setBackgroundResource(R.drawable.code_button_3);
                    button_code_4.setBackgroundResource(R.drawable.code_button_4);
                    button_code_5.setBackgroundResource(R.drawable.code_button_5);
                    button_code_6.setBackgroundResource(R.drawable.code_button_6);

                    button_code_1.setLayoutParams(new LinearLayout.LayoutParams(128,128));
                    button_code_2.setLayoutParams(new LinearLayout.LayoutParams(128,128));
                    button_code_3.setLayoutParams(new LinearLayout.LayoutParams(128,128));
                    button_code_4.setLayoutParams(new LinearLayout.LayoutParams(128,128));
                    button_code_5.setLayoutParams(new LinearLayout.LayoutParams(128,128));
                    button_code_6.setLayoutParams(new LinearLayout.LayoutParams(128,128));

                    button_open.setBackgroundResource(R.drawable.code_button_open);
                    button_open.setLayoutParams(new LinearLayout.LayoutParams(256,256));
                    // Hidden rather than left out, so the layout keeps its space until all six
                    // digits are entered.
                    button_open.setVisibility(View.INVISIBLE);

                    scrollview.addView(linear_layout_parent);

                    horizontalscrollview_2.addView(linear_layout_2);

                    linear_layout_parent.addView(linear_layout_1);

                    // The keypad rows are attached only while the exit exists and is not on
                    // animation 1; otherwise the buttons are created but never shown, and only the
                    // activated text appears.
                    if((exit != null) && (exit.current_animation != 1)) {
                        linear_layout_parent.addView(horizontalscrollview_2);
                        linear_layout_parent.addView(linear_layout_3);
                    }

                    linear_layout_parent.addView(imageview);

                    linear_layout_1.addView(textview_computer_0);
                    linear_layout_1.addView(textview_computer_1);

                    linear_layout_2.addView(button_code_1);
                    linear_layout_2.addView(button_code_2);
                    linear_layout_2.addView(button_code_3);
                    linear_layout_2.addView(button_code_4);
                    linear_layout_2.addView(button_code_5);
                    linear_layout_2.addView(button_code_6);
                    
                    linear_layout_3.addView(button_open);

                    // Load in the user interface image from a background thread because it is fairly slow on phones
                    LoadResourceInBackground(glrenderer, imageview, 1, R.drawable.computer_menu_0_mini, R.drawable.computer_menu_0);

                    // Each digit button appends its digit once. Its tag is then set to button_open
                    // as a used marker, compared by identity, so a second tap does nothing.
                    // Because every digit can be used only once, six taps always give a string
                    // with 1 to 6 each once, for example taps 1, 6, 4, 5, 2, 3 give "164523".
                    button_code_1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if(view.getTag() != button_open) {
                                computer_code += Integer.toString(1);

                                button_code_1.setBackgroundResource(R.drawable.code_button_1_activated);
                                glrenderer.main_activity.PlaySoundEffect(R.raw.sound_effect_1);
                                view.setTag(button_open);

                                // Show the open button if we have 6 integers.
                                if(computer_code.length() == 6) {button_open.setVisibility(View.VISIBLE);}
                            }
                        }
                    });

                    button_code_2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if(view.getTag() != button_open) {
                                computer_code += Integer.toString(2);

                                button_code_2.setBackgroundResource(R.drawable.code_button_2_activated);
                                glrenderer.main_activity.PlaySoundEffect(R.raw.sound_effect_1);
                                view.setTag(button_open);

                                // Show the open button if we have 6 integers.
                                if(computer_code.length() == 6) {button_open.setVisibility(View.VISIBLE);}
                            }
                        }
                    });

                    button_code_3.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if(view.getTag() != button_open) {
                                computer_code += Integer.toString(3);

                                button_code_3.setBackgroundResource(R.drawable.code_button_3_activated);
                                glrenderer.main_activity.PlaySoundEffect(R.raw.sound_effect_1);
                                view.setTag(button_open);

                                // Show the open button if we have 6 integers.
                                if(computer_code.length() == 6) {button_open.setVisibility(View.VISIBLE);}
                            }
                        }
                    });

                    button_code_4.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if(view.getTag() != button_open) {
                                computer_code += Integer.toString(4);

                                button_code_4.setBackgroundResource(R.drawable.code_button_4_activated);
                                glrenderer.main_activity.PlaySoundEffect(R.raw.sound_effect_1);
                                view.setTag(button_open);

                                // Show the open button if we have 6 integers.
                                if(computer_code.length() == 6) {button_open.setVisibility(View.VISIBLE);}
                            }
                        }
                    });

                    button_code_5.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if(view.getTag() != button_open) {
                                computer_code += Integer.toString(5);

                                button_code_5.setBackgroundResource(R.drawable.code_button_5_activated);
                                glrenderer.main_activity.PlaySoundEffect(R.raw.sound_effect_1);
                                view.setTag(button_open);

                                // Show the open button if we have 6 integers.
                                if(computer_code.length() == 6) {button_open.setVisibility(View.VISIBLE);}
                            }
                        }
                    });

                    button_code_6.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if(view.getTag() != button_open) {
                                computer_code += Integer.toString(6);

                                button_code_6.setBackgroundResource(R.drawable.code_button_6_activated);
                                glrenderer.main_activity.PlaySoundEffect(R.raw.sound_effect_1);
                                view.setTag(button_open);

                                // Show the open button if we have 6 integers.
                                if(computer_code.length() == 6) {button_open.setVisibility(View.VISIBLE);}
                            }
                        }
                    });

                    // Only visible after six digits, so parseInt always gets a six-digit string.
                    // The exit opens only if the numbers match, the exit exists, has an animation
                    // 1 and is not already on it. While computer_code_0 is still 0 because no code
                    // item was viewed, no typed code can match.
                    button_open.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if((computer_code_0 == Integer.parseInt(computer_code)) && (exit != null) && (exit.list_of_animations_triangles.size() > 1) && (exit.current_animation != 1)) {
                                glrenderer.main_activity.PlaySoundEffect(R.raw.sound_effect_6);
                                exit.PlayAnimationThenStop(1, 40, Script.UPDATE_HEIGHTMAP);
                            }

                            if(glrenderer.main_activity.dialog != null) {glrenderer.main_activity.dialog.dismiss();}
                        }
                    });

                    // Clearing computer_code on dismiss means a wrong code must be typed again in
                    // full the next time the menu opens.
                    glrenderer.main_activity.dialog = DialogCreator.SemiTransparent(glrenderer, 1024, 2000, new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface p1) {
                            computer_code = "";
                            glrenderer.main_activity.dialog = null;

                            paused = false;
                            glsurfaceview.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
                        }
                    }, scrollview);
                }
            }
        });
    }

    /**
     * Same keypad as LevelOneComputerMenu, guarding the object named "door_v2_0" with level-two
     * texts and picture; it checks the same computer_code_0.
     */
    protected final void LevelTwoComputerTwoMenu() {
        paused = true;

        // As in the level-one keypad, the object is found on the GL thread and captured for the
        // UI-thread handlers.
        final GameObject exit = Script.GetGameObjectByName("door_v2_0", list_of_game_objects_being_worked_on);

        computer_code = "";

        final GLRenderer glrenderer = this;

        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run()
            {
                if(main_activity.dialog == null) {
                    ImageView imageview = new ImageView(context);
                    LinearLayout.LayoutParams relativeparams = new LinearLayout.LayoutParams(880,350);
                    ScrollView scrollview = new ScrollView(context);
                    HorizontalScrollView horizontalscrollview_2 = new HorizontalScrollView(context);
                    LinearLayout linear_layout_parent = new LinearLayout(context);
                    LinearLayout linear_layout_1 = new LinearLayout(context);
                    LinearLayout linear_layout_2 = new LinearLayout(context);
                    LinearLayout linear_layout_3 = new LinearLayout(context);
                    TextView textview_computer_0 = new TextView(context);
                    TextView textview_computer_1 = new TextView(context);
                    Button button_code_1 = new Button(context);
                    Button button_code_2 = new Button(context);
                    Button button_code_3 = new Button(context);
                    Button button_code_4 = new Button(context);
                    Button button_code_5 = new Button(context);
                    Button button_code_6 = new Button(context);
                    Button button_open = new Button(context);

                    // Very Important: All the views have to be attached to one starting linear layout for a layout to show, even if a view has its own layout children holding other stuff.
                    linear_layout_parent.setOrientation(LinearLayout.VERTICAL); // Text goes above button in this layout by default.
                    linear_layout_parent.setGravity(Gravity.CENTER);
                    linear_layout_parent.setPadding(9,9,9,9);
                    linear_layout_1.setOrientation(LinearLayout.VERTICAL);
                    linear_layout_1.setGravity(Gravity.LEFT);
                    linear_layout_2.setOrientation(LinearLayout.HORIZONTAL);
                    linear_layout_2.setGravity(Gravity.LEFT);
                    linear_layout_3.setOrientation(LinearLayout.VERTICAL);
                    linear_layout_3.setGravity(Gravity.CENTER);

                    imageview.setLayoutParams(relativeparams);

                    textview_computer_0.setTextColor(0xFFFF9900);
                    textview_computer_0.setText(R.string.computer_level_one_name);
                    textview_computer_1.setTextColor(0xFF000000);

                    // Animation 1 on the door counts as opened; then, or with no door, only the
                    // activated text is shown and the keypad rows are left out below.
                    if((exit != null) && (exit.current_animation != 1)) {
                        textview_computer_1.setText(R.string.computer_two_level_two_dialog);
                    }
                    else {
                        textview_computer_1.setText(R.string.computer_two_level_two_dialog_activated);
                    }

                    button_code_1.setBackgroundResource(R.drawable.code_button_1);
                    button_code_2.setBackgroundResource(R.drawable.code_button_2);
                    button_code_3.setBackgroundResource(R.drawable.code_button_3);
                    button_code_4.setBackgroundResource(R.drawable.code_button_4);
                    button_code_5.setBackgroundResource(R.drawable.code_button_5);
                    button_code_6.setBackgroundResource(R.drawable.code_button_6);

                    button_code_1.setLayoutParams(new LinearLayout.LayoutParams(128,128));
                    button_code_2.setLayoutParams(new LinearLayout.LayoutParams(128,128));
                    button_code_3.setLayoutParams(new LinearLayout.LayoutParams(128,128));
                    button_code_4.setLayoutParams(new LinearLayout.LayoutParams(128,128));
                    button_code_5.setLayoutParams(new LinearLayout.LayoutParams(128,128));
                    button_code_6.setLayoutParams(new LinearLayout.LayoutParams(128,128));

                    button_open.setBackgroundResource(R.drawable.code_button_open);
                    button_open.setLayoutParams(new LinearLayout.LayoutParams(256,256));
                    button_open.setVisibility(View.INVISIBLE);

                    scrollview.addView(linear_layout_parent);

                    horizontalscrollview_2.addView(linear_layout_2);

                    linear_layout_parent.addView(linear_layout_1);

                    if((exit != null) && (exit.current_animation != 1)) {
                        linear_layout_parent.addView(horizontalscrollview_2);
                        linear_layout_parent.addView(linear_layout_3);
                    }

                    linear_layout_parent.addView(imageview);

                    linear_layout_1.addView(textview_computer_0);
                    linear_layout_1.addView(textview_computer_1);

                    linear_layout_2.addView(button_code_1);
                    linear_layout_2.addView(button_code_2);
                    linear_layout_2.addView(button_code_3);
                    linear_layout_2.addView(button_code_4);
                    linear_layout_2.addView(button_code_5);
                    linear_layout_2.addView(button_code_6);
                    
                    linear_layout_3.addView(button_open);

                    // Load in the user interface image from a background thread because it is fairly slow on phones
                    LoadResourceInBackground(glrenderer, imageview, 1, R.drawable.computer_menu_2_mini, R.drawable.computer_menu_2);

                    button_code_1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if(view.getTag() != button_open) {
                                computer_code += Integer.toString(1);

                                button_code_1.setBackgroundResource(R.drawable.code_button_1_activated);
                                glrenderer.main_activity.PlaySoundEffect(R.raw.sound_effect_1);
                                view.setTag(button_open);

                                // Show the open button if we have 6 integers.
                                if(computer_code.length() == 6) {button_open.setVisibility(View.VISIBLE);}
                            }
                        }
                    });

                    button_code_2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if(view.getTag() != button_open) {
                                computer_code += Integer.toString(2);

                                button_code_2.setBackgroundResource(R.drawable.code_button_2_activated);
                                glrenderer.main_activity.PlaySoundEffect(R.raw.sound_effect_1);
                                view.setTag(button_open);

                                // Show the open button if we have 6 integers.
                                if(computer_code.length() == 6) {button_open.setVisibility(View.VISIBLE);}
                            }
                        }
                    });

                    button_code_3.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if(view.getTag() != button_open) {
                                computer_code += Integer.toString(3);

                                button_code_3.setBackgroundResource(R.drawable.code_button_3_activated);
                                glrenderer.main_activity.PlaySoundEffect(R.raw.sound_effect_1);
                                view.setTag(button_open);

                                // Show the open button if we have 6 integers.
                                if(computer_code.length() == 6) {button_open.setVisibility(View.VISIBLE);}
                            }
                        }
                    });

                    button_code_4.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if(view.getTag() != button_open) {
                                computer_code += Integer.toString(4);

                                button_code_4.setBackgroundResource(R.drawable.code_button_4_activated);
                                glrenderer.main_activity.PlaySoundEffect(R.raw.sound_effect_1);
                                view.setTag(button_open);

                                // Show the open button if we have 6 integers.
                                if(computer_code.length() == 6) {button_open.setVisibility(View.VISIBLE);}
                            }
                        }
                    });

                    button_code_5.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if(view.getTag() != button_open) {
                                computer_code += Integer.toString(5);

                                button_code_5.setBackgroundResource(R.drawable.code_button_5_activated);
                                glrenderer.main_activity.PlaySoundEffect(R.raw.sound_effect_1);
                                view.setTag(button_open);

                                // Show the open button if we have 6 integers.
                                if(computer_code.length() == 6) {button_open.setVisibility(View.VISIBLE);}
                            }
                        }
                    });

                    button_code_6.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if(view.getTag() != button_open) {
                                computer_code += Integer.toString(6);

                                button_code_6.setBackgroundResource(R.drawable.code_button_6_activated);
                                glrenderer.main_activity.PlaySoundEffect(R.raw.sound_effect_1);
                                view.setTag(button_open);

                                // Show the open button if we have 6 integers.
                                if(computer_code.length() == 6) {button_open.setVisibility(View.VISIBLE);}
                            }
                        }
                    });

                    button_open.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Same match and animation checks as the level-one keypad, applied to
                            // door_v2_0.
                            if((computer_code_0 == Integer.parseInt(computer_code)) && (exit != null) && (exit.list_of_animations_triangles.size() > 1) && (exit.current_animation != 1)) {
                                glrenderer.main_activity.PlaySoundEffect(R.raw.sound_effect_6);
                                exit.PlayAnimationThenStop(1, 40, Script.UPDATE_HEIGHTMAP);
                            }

                            if(glrenderer.main_activity.dialog != null) {glrenderer.main_activity.dialog.dismiss();}
                        }
                    });

                    glrenderer.main_activity.dialog = DialogCreator.SemiTransparent(glrenderer, 1024, 2000, new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface p1) {
                            // A dismissal, whether from the open button or otherwise, always
                            // leaves the typed code empty.
                            computer_code = "";
                            glrenderer.main_activity.dialog = null;

                            paused = false;
                            glsurfaceview.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
                        }
                    }, scrollview);
                }
            }
        });
    }

    /**
     * Cycles an overpass through three states from one button. The objects named "overpass" and
     * "computer_0" are both looked up on the GL thread before the UI work is posted.
     */
    protected final void LevelTwoComputerOneMenu() {
        paused = true;

        final GameObject overpass = Script.GetGameObjectByName("overpass", list_of_game_objects_being_worked_on);
        final GameObject computer = Script.GetGameObjectByName("computer_0", list_of_game_objects_being_worked_on);

        final GLRenderer glrenderer = this;

        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run()
            {
                if(main_activity.dialog == null) {
                    ImageView imageview = new ImageView(context);
                    LinearLayout.LayoutParams relativeparams = new LinearLayout.LayoutParams(880,350);
                    ScrollView scrollview = new ScrollView(context);
                    LinearLayout linear_layout_parent = new LinearLayout(context);
                    LinearLayout linear_layout_1 = new LinearLayout(context);
                    TextView textview_1 = new TextView(context);
                    TextView textview_2 = new TextView(context);
                    Button button = new Button(context);

                    // Very Important: All the views have to be attached to one starting linear layout for a layout to show, even if a view has its own layout children holding other stuff.
                    linear_layout_parent.setOrientation(LinearLayout.VERTICAL); // Text goes above button in this layout by default.
                    linear_layout_parent.setGravity(Gravity.CENTER);
                    linear_layout_parent.setPadding(9,9,9,9);
                    linear_layout_1.setOrientation(LinearLayout.VERTICAL);
                    linear_layout_1.setGravity(Gravity.CENTER);

                    imageview.setLayoutParams(relativeparams);

                    textview_1.setTextColor(0xFFFF9900);
                    textview_1.setText(R.string.computer_level_one_name);
                    textview_2.setTextColor(0xFF000000);
                    textview_2.setText(R.string.computer_one_level_two_dialog);

                    // The button label mirrors overpass state 0, 1 or 2; with no overpass or any
                    // other state the label is never set.
                    if((overpass != null) && (overpass.current_animation == 0)) {
                        button.setText(R.string.overpass_0);
                    }
                    else if((overpass != null) && (overpass.current_animation == 1)) {
                        button.setText(R.string.overpass_1);
                    }
                    else if((overpass != null) && (overpass.current_animation == 2)) {
                        button.setText(R.string.overpass_2);
                    }

                    button.setTextSize(18f);
                    button.setLayoutParams(new LinearLayout.LayoutParams(512,128));
                    button.setBackgroundResource(R.drawable.menu_button);

                    scrollview.addView(linear_layout_parent);

                    linear_layout_parent.addView(linear_layout_1);
                    linear_layout_parent.addView(imageview);

                    linear_layout_1.addView(button);
                    linear_layout_1.addView(textview_1);
                    linear_layout_1.addView(textview_2);

                    // Load in the user interface image from a background thread because it is fairly slow on phones
                    LoadResourceInBackground(glrenderer, imageview, 1, R.drawable.computer_menu_1_mini, R.drawable.computer_menu_1);

                    final Dialog dialog = DialogCreator.SemiTransparent(glrenderer, 1024, 2000, new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface p1) {
                            glrenderer.main_activity.dialog = null;

                            paused = false;
                            glsurfaceview.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
                        }
                    }, scrollview);
                    // The dialog stays open across clicks: the button below changes the state and
                    // relabels itself instead of dismissing.
                    glrenderer.main_activity.dialog = dialog;

                    button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Both objects need at least three animation sets, because states 0 to
                            // 2 are used as indexes into them.
                            if((overpass != null) && (computer != null) && (overpass.list_of_animations_triangles.size() >= 3) && (computer.list_of_animations_triangles.size() >= 3)) {
                                // Each click advances the overpass 0 → 1 → 2 → 0. The computer
                                // follows with 1, 2 and back to 1, so it never returns to its
                                // state 0 here. After each change Script.UPDATE_HEIGHTMAP is run
                                // for the overpass.
                                if((overpass != null) && (overpass.current_animation == 0)) {
                                    overpass.current_animation = 1; computer.current_animation = 1;
                                    Script.Run(Script.UPDATE_HEIGHTMAP, glrenderer, overpass, list_of_game_objects_being_worked_on);
                                    button.setText(R.string.overpass_1);
                                }
                                else if((overpass != null) && (overpass.current_animation == 1)) {
                                    overpass.current_animation = 2; computer.current_animation = 2;
                                    Script.Run(Script.UPDATE_HEIGHTMAP, glrenderer, overpass, list_of_game_objects_being_worked_on);
                                    button.setText(R.string.overpass_2);
                                }
                                else if((overpass != null) && (overpass.current_animation == 2)) {
                                    overpass.current_animation = 0; computer.current_animation = 1;
                                    Script.Run(Script.UPDATE_HEIGHTMAP, glrenderer, overpass, list_of_game_objects_being_worked_on);
                                    button.setText(R.string.overpass_0);
                                }
                            }
                        }
                    });
                }
            }
        });
    }

    // Opens the level's asset streams and remembers their names for the next start.
    protected final void LoadLevel(String name_gol, String name_bad)
    {
        // Both streams are opened before the names are saved, so preferences are written only when
        // both assets opened; on IOException the error is dropped and nothing is saved.
        try {
            gol = main_activity.getAssets().open(name_gol);
            bad = main_activity.getAssets().open(name_bad);
            SharedPreferences settings = main_activity.getPreferences(Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            editor.putString("file_level_gol", name_gol);
            editor.putString("file_level_bad", name_bad);
            editor.commit();
        }
        catch(IOException ignore) {}
    }

    /**
     * Queues level 0's asset pair exactly as LoadLevel does when given these names.
     */
    protected final void LoadLevel0()
    {
        String name_gol = "june_dahn_3d_level_0.gol";
        String name_bad = "june_dahn_3d_level_0.bad";
        try {
            gol = main_activity.getAssets().open(name_gol);
            bad = main_activity.getAssets().open(name_bad);
            SharedPreferences settings = main_activity.getPreferences(Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            editor.putString("file_level_gol", name_gol);
            editor.putString("file_level_bad", name_bad);
            editor.commit();
        }
        catch(IOException ignore) {}
    }

    /**
     * Queues level 1's asset pair exactly as LoadLevel does when given these names.
     */
    protected final void LoadLevel1()
    {
        String name_gol = "june_dahn_3d_level_1.gol";
        String name_bad = "june_dahn_3d_level_1.bad";
        try {
            gol = main_activity.getAssets().open(name_gol);
            bad = main_activity.getAssets().open(name_bad);
            SharedPreferences settings = main_activity.getPreferences(Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            editor.putString("file_level_gol", name_gol);
            editor.putString("file_level_bad", name_bad);
            editor.commit();
        }
        catch(IOException ignore) {}
    }


    /**
     * Queues level 2's asset pair exactly as LoadLevel does when given these names.
     */
    protected final void LoadLevel2()
    {
        String name_gol = "june_dahn_3d_level_2.gol";
        String name_bad = "june_dahn_3d_level_2.bad";
        try {
            gol = main_activity.getAssets().open(name_gol);
            bad = main_activity.getAssets().open(name_bad);
            SharedPreferences settings = main_activity.getPreferences(Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            editor.putString("file_level_gol", name_gol);
            editor.putString("file_level_bad", name_bad);
            editor.commit();
        }
        catch(IOException ignore) {}
    }

    /**
     * Picks the keypad code for the current level from a fixed table of six-digit values and
     * stores it in computer_code_0.
     */
    protected final void GenerateCode()
    {
        Random r = new Random();
        // nextInt(20) returns 0 to 19, so one of the cases 0 through 19 is chosen, each with equal
        // chance.
        int result = r.nextInt(20);

        switch(result) {
            case 0:
                computer_code_0 = 164523;
                break;
            case 1:
                computer_code_0 = 124563;
                break;
            case 2:
                computer_code_0 = 215634;
                break;
            case 3:
                computer_code_0 = 231645;
                break;
            case 4:
                computer_code_0 = 342156;
                break;
            case 5:
                computer_code_0 = 123645;
                break;
            case 6:
                computer_code_0 = 345162;
                break;
            case 7:
                computer_code_0 = 345621;
                break;
            case 8:
                computer_code_0 = 361254;
                break;
            case 9:
                computer_code_0 = 451236;
                break;
            case 10:
                computer_code_0 = 564132;
                break;
            case 11:
                computer_code_0 = 315624;
                break;
            case 12:
                computer_code_0 = 123465;
                break;
            case 13:
                computer_code_0 = 612345;
                break;
            case 14:
                computer_code_0 = 654312;
                break;
            case 15:
                computer_code_0 = 564321;
                break;
            case 16:
                computer_code_0 = 452136;
                break;
            case 17:
                computer_code_0 = 514326;
                break;
            case 18:
                computer_code_0 = 156234;
                break;
            case 19:
                computer_code_0 = 264531;
                break;
            case 20:
                computer_code_0 = 435612;
                break;
            default:
                computer_code_0 = 654321;
                break;
        }
    }

    /**
     * Rebuilds Script.character_inventory from the saved string set. The order follows the set's
     * iteration order, not the order items were added, and a missing or empty set gives an empty
     * array, not null.
     */
    protected final void UpdateCharacterInventory()
    {
        SharedPreferences settings = main_activity.getPreferences(Context.MODE_PRIVATE);
        Set<String> set = settings.getStringSet("character_inventory", new HashSet<String>());
        String[] str_array = set.toArray(new String[0]);
        // The array length equals the set size. Each entry goes through Integer.parseInt, so
        // stored strings must be base-10 integers, which AddToCharacterInventory and
        // RemoveFromCharacterInventory always write.
        Script.character_inventory = new Integer[str_array.length];
        for(int i = 0; i < str_array.length; i++) {Script.character_inventory[i] = Integer.parseInt(str_array[i]);}
    }

    /**
     * Maps a layout number to button positions. Layout 1 swaps the x positions of move and
     * move_camera and moves shoot to x 0.75. Layout 2 keeps move where layout 0 has it, puts
     * move_camera at the same x lower down at y -0.25, and moves shoot to 0.25, 0.32. Inventory
     * and one-liner positions are identical in every layout.
     */
    protected final void UpdateButtonsLocation(int type_of_controls)
    {
        if(type_of_controls == 0) {
            move_x = 0.495f; move_y = 0.5f;
            move_camera_x = -0.9f; move_camera_y = 0.5f;
            shoot_x = -0.65f; shoot_y = -0.1f;
            player_inventory_x = -0.3f; player_inventory_y = -0.4f;
            npc_inventory_x = -0.95f; npc_inventory_y = -0.34f;
            one_liner_x = 0.505f; one_liner_y = -0.07f;
        }
        else if(type_of_controls == 1) {
            move_x = -0.9f; move_y = 0.5f;
            move_camera_x = 0.495f; move_camera_y = 0.5f;
            shoot_x = 0.75f; shoot_y = -0.1f;
            player_inventory_x = -0.3f; player_inventory_y = -0.4f;
            npc_inventory_x = -0.95f; npc_inventory_y = -0.34f;
            one_liner_x = 0.505f; one_liner_y = -0.07f;
        }
        else if(type_of_controls == 2) {
            move_x = 0.495f; move_y = 0.5f;
            move_camera_x = 0.495f; move_camera_y = -0.25f;
            shoot_x = 0.25f; shoot_y = 0.32f;
            player_inventory_x = -0.3f; player_inventory_y = -0.4f;
            npc_inventory_x = -0.95f; npc_inventory_y = -0.34f;
            one_liner_x = 0.505f; one_liner_y = -0.07f;
        }
        else {
            // Any other value gets exactly the layout 0 positions.
            move_x = 0.495f; move_y = 0.5f;
            move_camera_x = -0.9f; move_camera_y = 0.5f;
            shoot_x = -0.65f; shoot_y = -0.1f;
            player_inventory_x = -0.3f; player_inventory_y = -0.4f;
            npc_inventory_x = -0.95f; npc_inventory_y = -0.34f;
            one_liner_x = 0.505f; one_liner_y = -0.07f;
        }
    }

    /**
     * Adds an id by rebuilding the whole set from the in-memory array plus the new id, saving it,
     * then reading it back. An id already held leaves the set unchanged, since a HashSet keeps one
     * copy. Nothing happens while the array has not been loaded yet.
     */
    protected final void AddToCharacterInventory(int gameobject_inventory_id)
    {
        if(Script.character_inventory != null) {
            Set<String> set = new HashSet<String>();
            for (int i = 0; i < Script.character_inventory.length; i++) {
                set.add(Script.character_inventory[i].toString());
            }
            set.add(Integer.toString(gameobject_inventory_id));

            SharedPreferences settings = main_activity.getPreferences(Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            editor.putStringSet("character_inventory", set);
            editor.commit();

            // Reading back keeps Script.character_inventory in step with what was just committed.
            UpdateCharacterInventory();
        }
    }

    /**
     * Linear search; each Integer entry is unboxed for the comparison. Returns false when the
     * inventory has not been loaded.
     */
    protected final boolean HasItemInCharacterInventory(int gameobject_inventory_id)
    {
        if(Script.character_inventory != null) {for (int i = 0; i < Script.character_inventory.length; i++) {if(Script.character_inventory[i] == gameobject_inventory_id) {return true;}}}

        return false;
    }

    /**
     * Rebuilds the set without every entry equal to the id, then saves and reads it back; removing
     * an id that is not present writes the same set again.
     */
    protected final void RemoveFromCharacterInventory(int gameobject_inventory_id)
    {
        if(Script.character_inventory != null) {
            Set<String> set = new HashSet<String>();
            for (int i = 0; i < Script.character_inventory.length; i++) {
                if(Script.character_inventory[i] != gameobject_inventory_id) {set.add(Script.character_inventory[i].toString());}
            }

            SharedPreferences settings = main_activity.getPreferences(Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            editor.putStringSet("character_inventory", set);
            editor.commit();

            UpdateCharacterInventory();
        }
    }

    // Reads the stored texture file names so the OpenGL thread loads them on the next frame.
    protected final void UpdateTextureFiles()
    {
        // All five fields end up non-null, so UpdateTexture will call LoadGLESTexture for all five
        // slots on the next frame.
        SharedPreferences settings = main_activity.getPreferences(Context.MODE_PRIVATE);
        file_texture_10 = new File(settings.getString("texture_10", ""));
        file_texture_3 = new File(settings.getString("texture_3", ""));
        file_texture_2 = new File(settings.getString("texture_2", ""));
        file_texture_1 = new File(settings.getString("texture_1", ""));
        file_texture_0 = new File(settings.getString("texture_0", ""));
    }

    // If a file name has been giving for a texture image, then we load it since we are on the OpenGL thread.
    protected final void UpdateTexture()
    {
        // Runs on the GL thread, where texture calls are valid. Slots load in the order 10, 3, 2,
        // 1, 0, and each field is cleared after its call so the file is not loaded again next
        // frame.
        if(file_texture_10 != null) {
            LoadGLESTexture.LoadTexture(this, 10, file_texture_10);
            file_texture_10 = null;
        }

        if(file_texture_3 != null) {
            LoadGLESTexture.LoadTexture(this, 3, file_texture_3);
            file_texture_3 = null;
        }

        if(file_texture_2 != null) {
            LoadGLESTexture.LoadTexture(this, 2, file_texture_2);
            file_texture_2 = null;
        }

        if(file_texture_1 != null) {
            LoadGLESTexture.LoadTexture(this, 1, file_texture_1);
            file_texture_1 = null;
        }

        if(file_texture_0 != null) {
            LoadGLESTexture.LoadTexture(this, 0, file_texture_0);
            file_texture_0 = null;
        }
    }

    // If a bitmap has been giving for a texture image, then we load it since we are on the OpenGL thread.
    protected final void UpdateBitmap()
    {
        // Uploads bitmaps that the activity decoded elsewhere. For each non-null bitmap_texture_N,
        // the old texture in slot N is deleted, a new name is generated, the pixels are uploaded
        // with linear filtering, and the bitmap is recycled and cleared so it is uploaded once.
        long used_memory = 0, free_memory = 0, max_memory = 0;

        if(main_activity.bitmap_texture_10 != null) {
            // Free memory is the heap limit minus what is in use: with maxMemory 256 MB,
            // totalMemory 100 MB and freeMemory 20 MB, use is 80 MB and 176 MB is logged.
            used_memory = Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory();
            max_memory = Runtime.getRuntime().maxMemory();
            free_memory = max_memory - used_memory;
            Log.i("message", "Loading texture 10 to OpenGL      Amount of free memory is " + free_memory);

            // Deleting first releases whatever texture this slot held before; glDeleteTextures
            // silently ignores the name 0, which an unused slot holds.
            GLES20.glDeleteTextures(1, texture_handle, 10);
            GLES20.glGenTextures(1, texture_handle, 10);

            // A name of 0 means generation failed, so the upload is skipped, but the bitmap is
            // still recycled below.
            if(texture_handle[10] != 0)
            {
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture_handle[10]);

                GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
                GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);

                // Uploads mip level 0 only; with GL_LINEAR as the minification filter the texture
                // is complete without mipmaps.
                GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, main_activity.bitmap_texture_10, 0);
            }

            used_memory = Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory();
            max_memory = Runtime.getRuntime().maxMemory();
            free_memory = max_memory - used_memory;
            Log.i("message", "Deleting texture 10 bitmap      Amount of free memory is " + free_memory);

            // After texImage2D the pixels live in GL memory, so the bitmap is recycled at once and
            // the field nulled so the next frame skips it.
            main_activity.bitmap_texture_10.recycle();
            main_activity.bitmap_texture_10 = null;

            used_memory = Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory();
            max_memory = Runtime.getRuntime().maxMemory();
            free_memory = max_memory - used_memory;
            Log.i("message", "Finished loading texture 10 to OpenGL      Amount of free memory is " + free_memory);
        }

        // Same steps as slot 10, for bitmap_texture_3 into texture_handle[3].
        if(main_activity.bitmap_texture_3 != null) {
            used_memory = Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory();
            max_memory = Runtime.getRuntime().maxMemory();
            free_memory = max_memory - used_memory;
            Log.i("message", "Loading texture 3 to OpenGL      Amount of free memory is " + free_memory);

            GLES20.glDeleteTextures(1, texture_handle, 3);
            GLES20.glGenTextures(1, texture_handle, 3);

            if(texture_handle[3] != 0)
            {
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture_handle[3]);

                GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
                GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);

                GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, main_activity.bitmap_texture_3, 0);
            }

            used_memory = Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory();
            max_memory = Runtime.getRuntime().maxMemory();
            free_memory = max_memory - used_memory;
            Log.i("message", "Deleting texture 3 bitmap      Amount of free memory is " + free_memory);

            main_activity.bitmap_texture_3.recycle();
            main_activity.bitmap_texture_3 = null;

            used_memory = Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory();
            max_memory = Runtime.getRuntime().maxMemory();
            free_memory = max_memory - used_memory;
            Log.i("message", "Finished loading texture 3 to OpenGL      Amount of free memory is " + free_memory);
        }

        // Same steps as slot 10, for bitmap_texture_2 into texture_handle[2].
        if(main_activity.bitmap_texture_2 != null) {
            used_memory = Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory();
            max_memory = Runtime.getRuntime().maxMemory();
            free_memory = max_memory - used_memory;
            Log.i("message", "Loading texture 2 to OpenGL      Amount of free memory is " + free_memory);

            GLES20.glDeleteTextures(1, texture_handle, 2);
            GLES20.glGenTextures(1, texture_handle, 2);

            if(texture_handle[2] != 0)
            {
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture_handle[2]);

                GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
                GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);

                GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, main_activity.bitmap_texture_2, 0);
            }

            used_memory = Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory();
            max_memory = Runtime.getRuntime().maxMemory();
            free_memory = max_memory - used_memory;
            Log.i("message", "Deleting texture 2 bitmap      Amount of free memory is " + free_memory);

            main_activity.bitmap_texture_2.recycle();
            main_activity.bitmap_texture_2 = null;

            used_memory = Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory();
            max_memory = Runtime.getRuntime().maxMemory();
            free_memory = max_memory - used_memory;
            Log.i("message", "Finished loading texture 2 to OpenGL      Amount of free memory is " + free_memory);
        }

        // Same steps as slot 10, for bitmap_texture_1 into texture_handle[1].
        if(main_activity.bitmap_texture_1 != null) {
            used_memory = Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory();
            max_memory = Runtime.getRuntime().maxMemory();
            free_memory = max_memory - used_memory;
            Log.i("message", "Loading texture 1 to OpenGL      Amount of free memory is " + free_memory);

            GLES20.glDeleteTextures(1, texture_handle, 1);
            GLES20.glGenTextures(1, texture_handle, 1);

            if(texture_handle[1] != 0)
            {
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture_handle[1]);

                GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
                GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);

                GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, main_activity.bitmap_texture_1, 0);
            }

            used_memory = Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory();
            max_memory = Runtime.getRuntime().maxMemory();
            free_memory = max_memory - used_memory;
            Log.i("message", "Deleting texture 1 bitmap      Amount of free memory is " + free_memory);

            main_activity.bitmap_texture_1.recycle();
            main_activity.bitmap_texture_1 = null;

            used_memory = Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory();
            max_memory = Runtime.getRuntime().maxMemory();
            free_memory = max_memory - used_memory;
            Log.i("message", "Finished loading texture 1 to OpenGL      Amount of free memory is " + free_memory);
        }

        // Same steps as slot 10, for bitmap_texture_0 into texture_handle[0].
        if(main_activity.bitmap_texture_0 != null) {
            used_memory = Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory();
            max_memory = Runtime.getRuntime().maxMemory();
            free_memory = max_memory - used_memory;
            Log.i("message", "Loading texture 0 to OpenGL      Amount of free memory is " + free_memory);

            GLES20.glDeleteTextures(1, texture_handle, 0);
            GLES20.glGenTextures(1, texture_handle, 0);

            if(texture_handle[0] != 0)
            {
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture_handle[0]);

                GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
                GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);

                GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, main_activity.bitmap_texture_0, 0);
            }

            used_memory = Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory();
            max_memory = Runtime.getRuntime().maxMemory();
            free_memory = max_memory - used_memory;
            Log.i("message", "Deleting texture 0 bitmap      Amount of free memory is " + free_memory);

            main_activity.bitmap_texture_0.recycle();
            main_activity.bitmap_texture_0 = null;

            used_memory = Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory();
            max_memory = Runtime.getRuntime().maxMemory();
            free_memory = max_memory - used_memory;
            Log.i("message", "Finished loading texture 0 to OpenGL      Amount of free memory is " + free_memory);
        }
    }


    /**
     * Rebuilds the whole level on the GL thread at the start of a frame when streams or a file are
     * pending. It builds the object list, places the interface buttons for the current layout,
     * grants the starting items, and closes the streams.
     */
    protected final void UpdateLevel()
    {
        // A level is pending when both asset streams are open or a level file was chosen; the file
        // wins if both are set.
        if(((gol != null) && (bad != null)) || (file_level != null)) {
            // The whole object list is replaced. Any references into the old list, such as player
            // or crosshair, are reassigned below. A level chosen in the file browser is read from
            // storage, once.
            list_of_game_objects_being_worked_on = (file_level != null) ? LoadGameObjectsFromFile.Load(file_level, this) : LoadGameObjectsFromFile.LoadFromAsset(gol, bad, this);
            file_level = null;
            // Button positions must be computed before the move, move_camera and shoot objects
            // below read them.
            UpdateButtonsLocation(type_of_controls);

            // A fresh level starts with no keypad code; the next code item viewed generates one.
            computer_code_0 = 0;

            // null if the level has no object named "player"; onDrawFrame and the menus check for
            // that case.
            player = Script.GetGameObjectByName("player", list_of_game_objects_being_worked_on);

            TouchEngine.AttachCamera(this);

            // Interface objects are appended to the new list after loading, so they are drawn and
            // scripted like any level object. The game-menu and load-level buttons use fixed
            // positions that do not depend on the layout.
            main_menu = new GameObject(1, 1, -0.95f, -0.15f, "", "game_menu", this, list_of_game_objects_being_worked_on, GameObjectText.NO_BOX, 0);
            main_menu.AddButton(this, -4, -2, Script.TOUCHABLE_AREA_GAME_MENU, Script.TOUCHABLE_AREA_GAME_MENU, "game_menu", 8.0f, 4.0f);
            // The load-level button is created and configured in one expression; no field keeps a
            // reference to it.
            new GameObject(1, 1, -0.95f, -0.3f, "", "load_level", this, list_of_game_objects_being_worked_on, GameObjectText.NO_BOX, 0).AddButton(this, -4, -2, 25, Script.LOAD_GAME_OBJECTS_FROM_FILE, "load_level", 8.0f, 4.0f);

            // The inventory panel is closed and the two starting items are granted on every level
            // load; granting an item already held changes nothing.
            Script.ClosePlayerInventory(this);
            AddToCharacterInventory(Script.INVENTORY_ITEM_ALBERT);
            AddToCharacterInventory(Script.INVENTORY_ITEM_SMALL_GUN);

            // The logo object gets Destroy(3000) as soon as it is created and is kept in no field.
            new GameObject(40, 10, -0.4f, 0.15f, "", "game_logo", this, list_of_game_objects_being_worked_on, GameObjectText.GAME_LOGO_BOX, 0).Destroy(3000);

            crosshair = new GameObject(1, 1, 0.0f, 0.0f, "", "crosshair", this, list_of_game_objects_being_worked_on, GameObjectText.NO_BOX, 0);
            crosshair.AddButton(this, -4, -2, Script.TOUCHABLE_AREA_CROSSHAIR, 0, "crosshair", 8.0f, 4.0f);

            // move and move_camera get the Script.TEXT_POP_UP_CLEAR_TOUCHABLE_AREA_ADJUSTMENT
            // frame script and larger touch areas, 42 × 21, than shoot at 16 × 8 or the menu
            // buttons at 8 × 4.
            move = new GameObject(1, 1, move_x, move_y, "", "move", this, list_of_game_objects_being_worked_on, GameObjectText.NO_BOX, 0);
            move.OnFrame = Script.TEXT_POP_UP_CLEAR_TOUCHABLE_AREA_ADJUSTMENT; move.AddButton(this, -5, -3, Script.TOUCHABLE_AREA_MOVE, Script.TOUCHABLE_AREA_MOVE, "move", 42f, 21f);

            move_camera = new GameObject(1, 1, move_camera_x, move_camera_y, "", "move_camera", this, list_of_game_objects_being_worked_on, GameObjectText.NO_BOX, 0);
            move_camera.OnFrame = Script.TEXT_POP_UP_CLEAR_TOUCHABLE_AREA_ADJUSTMENT; move_camera.AddButton(this, -5, -3, Script.TOUCHABLE_AREA_MOVE_CAMERA, Script.TOUCHABLE_AREA_MOVE_CAMERA, "move_camera", 42f, 21f);

            shoot = new GameObject(1, 1, shoot_x, shoot_y, "", "shoot", this, list_of_game_objects_being_worked_on, GameObjectText.NO_BOX, 0);
            shoot.AddButton(this, -9, 0, Script.TOUCHABLE_AREA_SHOOT, Script.TOUCHABLE_AREA_SHOOT, "shoot", 16f, 8f);

            // Continue playing now that the level is loaded
            paused = false;
            // Resumes continuous rendering in case a menu left the view in render-when-dirty mode
            // while the level was queued.
            glsurfaceview.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);

            try {
                // After a file-based load gol may be null and the close is skipped; both fields
                // are nulled so this block does not run again on the next frame.
                if(gol != null) {gol.close(); bad.close();}
                gol = null; bad = null;
            }
            catch(IOException ignore) {}
        }
    }

    /**
     * Receives touch events and returns true for every one, marking it as consumed.
     */
    protected boolean onTouch(final MotionEvent motionevent)
    {
        // MotionEvent.obtain makes a copy, because the system may reuse the original once the
        // handler returns, and the GL thread reads the event later.
        this.motionevent = MotionEvent.obtain(motionevent);

        return true;
    }

    // Starts a background task on the UI thread that decodes the resource into the image view.
    protected final void LoadResourceInBackground(final GLRenderer glrenderer, final ImageView image_view, final int scale, final int resource_id_mini, final int resource_id)
    {
        ((Activity) glrenderer.context).runOnUiThread(new Runnable() {
            @Override
            public void run()
            {
                // AsyncTask.execute must be called on the UI thread, hence the runOnUiThread
                // wrapper, which runs at once when the caller is already there. The mini resource
                // id goes to the constructor and the full resource id to execute().
                DecodeAndScaleResourceInBackground decodeandscaleresourceinbackground_task = new DecodeAndScaleResourceInBackground(glrenderer, image_view, scale, resource_id_mini);
                decodeandscaleresourceinbackground_task.execute(resource_id);
            }
        });
    }
}
