/*
 * Builds a level's GameObjects from two inputs: a text description, read whole into one string
 * with its line breaks dropped, and a binary companion stream of big-endian floats that holds
 * triangle texture coordinates and animation frames. Parsing walks the text with two static
 * cursors: game_object_counter for the level header and object boundaries, and counter for
 * positions inside one object. The private Find and Advance helpers move these cursors as a side
 * effect while also returning positions. The header's texture names, light and camera values go to
 * SharedPreferences and to static fields of LightEngine and TouchEngine. Each object section then
 * yields a GameObject whose triangles pull floats from the binary stream in the order they appear
 * in the text. After parsing, OnCreate scripts run, the heightmap is updated and the renderer
 * refreshes its texture files.
 */
package eds.mesh.media.junedahn3d;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/*
    LoadGameObjectsFromFile returns a list of GameObjects from a File.
*/

final class LoadGameObjectsFromFile {
    /**
     * Cursor into the whole level string. The header helpers and FindGameObject leave it just past
     * the last matched keyword or token, and each object's text is cut starting here.
     */
    private static int game_object_counter;
    /**
     * Cursor inside one object's text, reset to 0 for each object and moved by Advance and the
     * single-letter Find helpers. Both cursors are static and shared by every helper, so only one
     * load may run at a time.
     */
    private static int counter;

    /**
     * Vertex indices of the triangle being read, parsed from the three tokens after each triangle
     * marker.
     */
    private static int point_0;
    private static int point_1;
    private static int point_2;

    /**
     * The six binary floats read for each triangle, in the order they are passed to AddTriangle.
     */
    private static float tex_0;
    private static float tex_1;
    private static float tex_2;
    private static float tex_3;
    private static float tex_4;
    private static float tex_5;

    /**
     * Start position of the section being read. A loop continues while the cursor stays at or past
     * it, and a failed marker search drops the cursor to 0, below it.
     */
    private static int check;

    /**
     * Frame count parsed from the token after an animation marker; it sizes that animation's
     * arrays.
     */
    private static int number_of_frames;

    // Load(File, GLRenderer) method returns a List containing all of the GameObjects in the level.
    // Additionally, this method loads GameObjects into memory from a file.
    protected static final List<GameObject> Load(File file, GLRenderer glrenderer) {
        // Returned as it is, empty, when the file or its companion is missing; in those cases the
        // renderer's working list is left untouched.
        List<GameObject> list_of_game_objects = new ArrayList<GameObject>();

        long free_memory;
        long level_size;

        String level_string = "";

        if((file != null) && (file.exists()) && (file.isFile())) {
            // The companion binary path swaps the last three characters of the path for "bad", so
            // levels/one.gol becomes levels/one.bad; the path must end in a three-character
            // extension.
            File bad_file = new File(file.getPath().substring(0, file.getPath().length() - 3) + "bad");

            if((bad_file.exists()) && (bad_file.isFile())) {
                // The renderer's working list is replaced with a fresh empty one. The early
                // returns below and the failure path hand back this list.
                glrenderer.list_of_game_objects_being_worked_on.clear();
                glrenderer.list_of_game_objects_being_worked_on = null;
                glrenderer.list_of_game_objects_being_worked_on = new ArrayList<GameObject>();

                // Headroom is the heap limit minus the heap in use. With a 256 MB limit, 64 MB
                // allocated and 16 MB of it free, 48 MB is in use and 208 MB remains.
                free_memory = Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory();
                free_memory = Runtime.getRuntime().maxMemory() - free_memory;
                Log.i("message","Loading level " + file.getName() + "      Amount of free memory is " + free_memory); // DEBUG

                try{
                    FileReader file_reader = new FileReader(file);
                    BufferedReader buffered_reader = new BufferedReader(file_reader);
                    String line;
                    while((line = buffered_reader.readLine()) != null) {
                        // Lines are joined with no separator. A value at the end of a line must
                        // therefore be followed by a space, or it merges with the start of the
                        // next line.
                        level_string += line;
                    }
                    buffered_reader.close();
                    free_memory = Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory();
                    free_memory = Runtime.getRuntime().maxMemory() - free_memory;
                    Log.i("message","Finished loading level " + file.getName() + "      Amount of free memory is " + free_memory); // DEBUG
                }catch (IOException e) {
                    Log.i("message","Failed to load level " + file.getName() + "      IOException is " + e.getMessage()); // DEBUG
                    return glrenderer.list_of_game_objects_being_worked_on;
                }

                // The file is closed on a failure too.
                try(FileInputStream fis = new FileInputStream(bad_file)) {
                    // DataInputStream reads each float as four big-endian bytes from fis.
                    DataInputStream dis = new DataInputStream(fis);

                    free_memory = Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory();
                    free_memory = Runtime.getRuntime().maxMemory() - free_memory;
                    // For example, a 1,000,000-byte companion file gives an estimate of 9,000,000
                    // bytes, and the load stops with the empty working list if headroom is below
                    // that.
                    level_size = 9 * bad_file.length(); // Approximate amount of memory that is needed to store the level's data.

                    // Verify that there is more free memory available than level_size.
                    if(free_memory - level_size < 0) {
                        Log.i("message","Failed to load level " + bad_file.getName() + "      Amount of free memory is " + free_memory + "      Approximate size of level in memory is " + level_size); // DEBUG
                        return glrenderer.list_of_game_objects_being_worked_on;
                    }

                    Log.i("message","Loading level " + bad_file.getName() + "      Amount of free memory is " + free_memory + "      Approximate size of level in memory is " + level_size); // DEBUG

                    // Each header key is searched from the cursor left by the one before. The text
                    // must therefore hold them in the order read below: texture_0, texture_1,
                    // texture_2, texture_3, texture_10, light_color, diffuse_light,
                    // camera_elevation, camera_distance, camera_type.
                    game_object_counter = 0;

                    // Read the level's texture names, light and camera properties.
                    FindTexture0(level_string, game_object_counter);
                    // Java evaluates the substring arguments left to right, so the start is read
                    // before AdvanceToTexture1 moves the cursor onto the texture_1 keyword. The
                    // name is all the text between the two keywords, including any space before
                    // texture_1.
                    String texture_0 = level_string.substring(game_object_counter, AdvanceToTexture1(level_string, game_object_counter));

                    FindTexture1(level_string, game_object_counter);
                    String texture_1 = level_string.substring(game_object_counter, AdvanceToTexture2(level_string, game_object_counter));

                    FindTexture2(level_string, game_object_counter);
                    String texture_2 = level_string.substring(game_object_counter, AdvanceToTexture3(level_string, game_object_counter));

                    FindTexture3(level_string, game_object_counter);
                    String texture_3 = level_string.substring(game_object_counter, AdvanceToTexture10(level_string, game_object_counter));

                    FindTexture10(level_string, game_object_counter);
                    String texture_10 = level_string.substring(game_object_counter, AdvanceToLightColor(level_string, game_object_counter));

                    FindLightColor(level_string, game_object_counter);
                    // Each AdvancePrefix call returns the next space and moves the cursor past it,
                    // so three calls read three consecutive tokens; light_color 1.0 0.8 0.6 gives
                    // red 1.0, green 0.8 and blue 0.6.
                    LightEngine.light_color[0] = Float.parseFloat(level_string.substring(game_object_counter, AdvancePrefix(level_string, game_object_counter)));
                    LightEngine.light_color[1] = Float.parseFloat(level_string.substring(game_object_counter, AdvancePrefix(level_string, game_object_counter)));
                    LightEngine.light_color[2] = Float.parseFloat(level_string.substring(game_object_counter, AdvancePrefix(level_string, game_object_counter)));

                    FindDiffuseLight(level_string, game_object_counter);
                    LightEngine.diffuse_light = Float.parseFloat(level_string.substring(game_object_counter, AdvancePrefix(level_string, game_object_counter)));

                    FindCameraElevation(level_string, game_object_counter);
                    TouchEngine.camera_elevation = Float.parseFloat(level_string.substring(game_object_counter, AdvancePrefix(level_string, game_object_counter)));

                    FindCameraDistance(level_string, game_object_counter);
                    TouchEngine.camera_distance = Float.parseFloat(level_string.substring(game_object_counter, AdvancePrefix(level_string, game_object_counter)));

                    FindCameraType(level_string, game_object_counter);
                    TouchEngine.camera_type = Integer.parseInt(level_string.substring(game_object_counter, AdvancePrefix(level_string, game_object_counter)));

                    // Store the currently loaded level's texture values.
                    SharedPreferences.Editor editor = glrenderer.main_activity.getPreferences(Context.MODE_PRIVATE).edit();
                    editor.putString("texture_0", texture_0);
                    editor.putString("texture_1", texture_1);
                    editor.putString("texture_2", texture_2);
                    editor.putString("texture_3", texture_3);
                    editor.putString("texture_10", texture_10);
                    // commit writes synchronously, and its boolean result is ignored.
                    editor.commit();

                    // Read the level's GameObjects from level_string.
                    while(FindGameObject(level_string, game_object_counter) > 12) {
                        counter = 0;

                        // The object's text runs from just after game_object( up to, but not
                        // including, the next }. The level cursor stays at its start, so the next
                        // search finds the following object.
                        String current_game_object = level_string.substring(game_object_counter, level_string.indexOf("}", game_object_counter));
                        GameObject go = new GameObject();

                        // Tokens are space-separated and read in this fixed order. Advance moves
                        // counter past each space, so every field, including the last, must be
                        // followed by a space, and the name must be a single token with no space
                        // in it.
                        go.location.x = Float.parseFloat(current_game_object.substring(counter, Advance(current_game_object, counter)));
                        go.location.y = Float.parseFloat(current_game_object.substring(counter, Advance(current_game_object, counter)));
                        go.location.z = Float.parseFloat(current_game_object.substring(counter, Advance(current_game_object, counter)));
                        go.location.rotation = Float.parseFloat(current_game_object.substring(counter, Advance(current_game_object, counter)));
                        go.object_type = Integer.parseInt(current_game_object.substring(counter, Advance(current_game_object, counter)));

                        go.life_points = Integer.parseInt(current_game_object.substring(counter, Advance(current_game_object, counter)));

                        go.name = current_game_object.substring(counter, Advance(current_game_object, counter));

                        go.OnCreate = Integer.parseInt(current_game_object.substring(counter, Advance(current_game_object, counter)));
                        go.OnFrame = Integer.parseInt(current_game_object.substring(counter, Advance(current_game_object, counter)));
                        go.inventory_item_0 = Integer.parseInt(current_game_object.substring(counter, Advance(current_game_object, counter)));
                        go.OnTouch = Integer.parseInt(current_game_object.substring(counter, Advance(current_game_object, counter)));
                        go.OnDamaged = Integer.parseInt(current_game_object.substring(counter, Advance(current_game_object, counter)));
                        go.OnDeath = Integer.parseInt(current_game_object.substring(counter, Advance(current_game_object, counter)));
                        go.inventory_item_1 = Integer.parseInt(current_game_object.substring(counter, Advance(current_game_object, counter)));

                        go.SetUseTexture();

                        // Point indices follow p markers, as in p4 p7 p9, each parsed up to its
                        // trailing space. When no p is left, counter falls to 0, below check, and
                        // the loop ends.
                        FindPoint(current_game_object, counter);
                        check = counter;
                        while(counter >= check) {
                            go.AddPoint(Integer.parseInt(current_game_object.substring(counter, Advance(current_game_object, counter))));
                            FindPoint(current_game_object, counter);
                        }
                        // After the loop counter is 0, so it is put back at the section start.
                        // Searching from 0 would rescan the fields before it, including the name,
                        // which may contain the marker letters.
                        counter = check;

                        // Each t marker is followed by three vertex-index tokens, and each
                        // triangle consumes six floats, or 24 bytes, from the binary stream. The
                        // text and binary data must list triangles in the same order.
                        FindTriangle(current_game_object, counter);
                        check = counter;
                        while(counter >= check) {
                            point_0 = Integer.parseInt(current_game_object.substring(counter, Advance(current_game_object, counter)));
                            point_1 = Integer.parseInt(current_game_object.substring(counter, Advance(current_game_object, counter)));
                            point_2 = Integer.parseInt(current_game_object.substring(counter, Advance(current_game_object, counter)));
                            tex_0 = dis.readFloat();
                            tex_1 = dis.readFloat();
                            tex_2 = dis.readFloat();
                            tex_3 = dis.readFloat();
                            tex_4 = dis.readFloat();
                            tex_5 = dis.readFloat();
                            go.AddTriangle(point_0, point_1, point_2, tex_0, tex_1, tex_2, tex_3, tex_4, tex_5, true);
                            FindTriangle(current_game_object, counter);
                        }
                        // The cursor returns to where the triangle section began, so the animation
                        // search starts there.
                        counter = check;

                        // Animations are searched from the point section start, so "a" must not
                        // appear earlier in the object text after that position. An object with no
                        // "a" there (check 0) has no animation section.
                        FindAnimation(current_game_object, counter);
                        check = counter;
                        while(check > 0 && counter >= check) {
                            // An animation marker is followed by a frame count. The stream then
                            // supplies that many frames of nine floats per triangle, so 2 frames
                            // of a 4-triangle object read 72 floats, or 288 bytes.
                            number_of_frames = Integer.parseInt(current_game_object.substring(counter, Advance(current_game_object, counter)));

                            float[][] frames_triangles = new float[number_of_frames][go.triangles.size() * 9];
                            // The texture, normal and coloring arrays are sized per frame but are
                            // not read from the stream, so they stay filled with zeros.
                            float[][] frames_textures = new float[number_of_frames][go.triangles.size() * 6];
                            float[][] frames_normals = new float[number_of_frames][go.triangles.size() * 9];
                            float[][] frames_coloring = new float[number_of_frames][go.triangles.size() * 9];

                            for(int i = 0; i < number_of_frames; i++) {
                                for(int j = 0; j < go.triangles.size() * 9; j++) {
                                    frames_triangles[i][j] = dis.readFloat();
                                }
                            }

                            // The four lists each receive one entry per animation, in step, so one
                            // index selects matching arrays from all of them.
                            go.list_of_animations_triangles.add(frames_triangles);
                            go.list_of_animations_textures.add(frames_textures);
                            go.list_of_animations_normals.add(frames_normals);
                            go.list_of_animations_coloring.add(frames_coloring);

                            FindAnimation(current_game_object, counter);
                        }
                        counter = check;

                        // The object joins the list before AssignPoints and Build run, so if
                        // either throws, the list already holds it, though the catch below
                        // replaces the whole result.
                        list_of_game_objects.add(go);
                        go.AssignPoints();
                        go.Build();
                    }
                } catch (Exception e) {
                    Log.i("message","Failed to load level " + bad_file.getName() + "      Exception is " + e.getMessage()); // DEBUG
                    // On any failure while parsing or reading the binary data, the objects
                    // collected so far are not returned. The result becomes the fresh working
                    // list, and an error pop-up with a close button is created with that list.
                    list_of_game_objects = glrenderer.list_of_game_objects_being_worked_on;
                    GameObject go = new GameObject(50, 6, 0, 0, "Failed to load a level due to:^" + e, "game_object_delete_menu", glrenderer, list_of_game_objects, GameObjectText.STANDARD_BOX, Script.TEXT_POP_UP_MOVE);
                    go.AddButton(glrenderer, -1, -5, 10, Script.TEXT_POP_UP_CLOSE, "close", 8, 4);
                }

                // OnCreate scripts run from the last object to the first. Iterating backwards
                // lets a script add to or remove from the end of the list without disturbing
                // indices not yet visited. A script that throws skips only itself.
                for(int i = list_of_game_objects.size() - 1; i >= 0; i--) {
                    try {
                        GameObject current_game_object = list_of_game_objects.get(i);
                        // An OnCreate of 0 means the object has no script; the ScriptEngine flag
                        // can switch off every OnCreate.
                        if(current_game_object.OnCreate != 0 && ScriptEngine.execute_scripts) {
                            Script.Run(current_game_object.OnCreate, glrenderer, current_game_object, list_of_game_objects);
                        }
                    }catch (Exception e) {
                        Log.i("message","Exception in LoadGameObjectsFromFile" + "    " + e.toString()); // DEBUG
                    }
                }

                // The heightmap is updated after the OnCreate scripts, so it is given the list as
                // the scripts left it.
                GameObject.UpdateHeightmap(list_of_game_objects);

                free_memory = Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory();
                free_memory = Runtime.getRuntime().maxMemory() - free_memory;
                Log.i("message","Finished loading level " + bad_file.getName() + "      Amount of free memory is " + free_memory); // DEBUG

                // Reached after parsing whether or not it failed; the early returns above skip it.
                glrenderer.UpdateTextureFiles();

                return list_of_game_objects;
            }else{
                // Companion file missing: an empty list is returned, and no shared state has been
                // changed.
                return list_of_game_objects;
            }
        }else{
            return list_of_game_objects;
        }
    }

    /**
     * Parses the same way as Load, but from two already-open streams, text and binary; if either
     * is null an empty list is returned. The memory estimate is only logged, any failure returns
     * the empty working list without an error pop-up, and the heightmap is updated before the
     * OnCreate scripts run.
     */
    protected static final List<GameObject> LoadFromAsset(InputStream gol_input_stream, InputStream bad_input_stream, GLRenderer glrenderer) {
        List<GameObject> list_of_game_objects = new ArrayList<GameObject>();

        long free_memory;

        String level_string = "";

        if((gol_input_stream != null) && (bad_input_stream != null)) {
            glrenderer.list_of_game_objects_being_worked_on.clear();
            glrenderer.list_of_game_objects_being_worked_on = null;
            glrenderer.list_of_game_objects_being_worked_on = new ArrayList<GameObject>();

            free_memory = Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory();
            free_memory = Runtime.getRuntime().maxMemory() - free_memory;
            Log.i("message","Loading level .gol input stream        Amount of free memory is " + free_memory); // DEBUG

            try{
                // InputStreamReader here decodes with the platform default charset.
                BufferedReader buffered_reader = new BufferedReader(new InputStreamReader(gol_input_stream));
                String line;
                while((line = buffered_reader.readLine()) != null) {
                    level_string += line;
                }
                buffered_reader.close();
                free_memory = Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory();
                free_memory = Runtime.getRuntime().maxMemory() - free_memory;
                Log.i("message","Finished loading level .gol input stream       Amount of free memory is " + free_memory); // DEBUG
            }catch (IOException e) {
                Log.i("message","Failed to load level .gol input stream       IOException is " + e.getMessage()); // DEBUG
                return glrenderer.list_of_game_objects_being_worked_on;
            }

            try{
                DataInputStream dis = new DataInputStream(bad_input_stream);

                free_memory = Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory();
                free_memory = Runtime.getRuntime().maxMemory() - free_memory;
                // The estimate multiplies the byte count the stream reports as available by nine.
                // No load is refused on this number; it is only logged.
                long level_size = 9 * dis.available(); // An approximation of the amount of memory that is required to store the level's data.

                Log.i("message","Loading level .bad input stream      Amount of free memory is " + free_memory + "      Approximate size of level in memory is " + level_size); // DEBUG

                game_object_counter = 0;

                // Read the level's texture names, light and camera properties.
                FindTexture0(level_string, game_object_counter);
                String texture_0 = level_string.substring(game_object_counter, AdvanceToTexture1(level_string, game_object_counter));

                FindTexture1(level_string, game_object_counter);
                String texture_1 = level_string.substring(game_object_counter, AdvanceToTexture2(level_string, game_object_counter));

                FindTexture2(level_string, game_object_counter);
                String texture_2 = level_string.substring(game_object_counter, AdvanceToTexture3(level_string, game_object_counter));

                FindTexture3(level_string, game_object_counter);
                String texture_3 = level_string.substring(game_object_counter, AdvanceToTexture10(level_string, game_object_counter));

                FindTexture10(level_string, game_object_counter);
                String texture_10 = level_string.substring(game_object_counter, AdvanceToLightColor(level_string, game_object_counter));

                FindLightColor(level_string, game_object_counter);
                LightEngine.light_color[0] = Float.parseFloat(level_string.substring(game_object_counter, AdvancePrefix(level_string, game_object_counter)));
                LightEngine.light_color[1] = Float.parseFloat(level_string.substring(game_object_counter, AdvancePrefix(level_string, game_object_counter)));
                LightEngine.light_color[2] = Float.parseFloat(level_string.substring(game_object_counter, AdvancePrefix(level_string, game_object_counter)));

                FindDiffuseLight(level_string, game_object_counter);
                LightEngine.diffuse_light = Float.parseFloat(level_string.substring(game_object_counter, AdvancePrefix(level_string, game_object_counter)));

                FindCameraElevation(level_string, game_object_counter);
                TouchEngine.camera_elevation = Float.parseFloat(level_string.substring(game_object_counter, AdvancePrefix(level_string, game_object_counter)));

                FindCameraDistance(level_string, game_object_counter);
                TouchEngine.camera_distance = Float.parseFloat(level_string.substring(game_object_counter, AdvancePrefix(level_string, game_object_counter)));

                FindCameraType(level_string, game_object_counter);
                TouchEngine.camera_type = Integer.parseInt(level_string.substring(game_object_counter, AdvancePrefix(level_string, game_object_counter)));

                // Store the currently loaded level's texture values.
                SharedPreferences.Editor editor = glrenderer.main_activity.getPreferences(Context.MODE_PRIVATE).edit();
                editor.putString("texture_0", texture_0);
                editor.putString("texture_1", texture_1);
                editor.putString("texture_2", texture_2);
                editor.putString("texture_3", texture_3);
                editor.putString("texture_10", texture_10);
                editor.commit();

                // Read the level's GameObjects from level_string.
                while(FindGameObject(level_string, game_object_counter) > 12) {
                    counter = 0;

                    String current_game_object = level_string.substring(game_object_counter, level_string.indexOf("}", game_object_counter));
                    GameObject go = new GameObject();

                    go.location.x = Float.parseFloat(current_game_object.substring(counter, Advance(current_game_object, counter)));
                    go.location.y = Float.parseFloat(current_game_object.substring(counter, Advance(current_game_object, counter)));
                    go.location.z = Float.parseFloat(current_game_object.substring(counter, Advance(current_game_object, counter)));
                    go.location.rotation = Float.parseFloat(current_game_object.substring(counter, Advance(current_game_object, counter)));
                    go.object_type = Integer.parseInt(current_game_object.substring(counter, Advance(current_game_object, counter)));

                    go.life_points = Integer.parseInt(current_game_object.substring(counter, Advance(current_game_object, counter)));

                    go.name = current_game_object.substring(counter, Advance(current_game_object, counter));

                    go.OnCreate = Integer.parseInt(current_game_object.substring(counter, Advance(current_game_object, counter)));
                    go.OnFrame = Integer.parseInt(current_game_object.substring(counter, Advance(current_game_object, counter)));
                    go.inventory_item_0 = Integer.parseInt(current_game_object.substring(counter, Advance(current_game_object, counter)));
                    go.OnTouch = Integer.parseInt(current_game_object.substring(counter, Advance(current_game_object, counter)));
                    go.OnDamaged = Integer.parseInt(current_game_object.substring(counter, Advance(current_game_object, counter)));
                    go.OnDeath = Integer.parseInt(current_game_object.substring(counter, Advance(current_game_object, counter)));
                    go.inventory_item_1 = Integer.parseInt(current_game_object.substring(counter, Advance(current_game_object, counter)));

                    go.SetUseTexture();

                    FindPoint(current_game_object, counter);
                    check = counter;
                    while(counter >= check) {
                        go.AddPoint(Integer.parseInt(current_game_object.substring(counter, Advance(current_game_object, counter))));
                        FindPoint(current_game_object, counter);
                    }
                    counter = check;

                    FindTriangle(current_game_object, counter);
                    check = counter;
                    while(counter >= check) {
                        point_0 = Integer.parseInt(current_game_object.substring(counter, Advance(current_game_object, counter)));
                        point_1 = Integer.parseInt(current_game_object.substring(counter, Advance(current_game_object, counter)));
                        point_2 = Integer.parseInt(current_game_object.substring(counter, Advance(current_game_object, counter)));
                        tex_0 = dis.readFloat();
                        tex_1 = dis.readFloat();
                        tex_2 = dis.readFloat();
                        tex_3 = dis.readFloat();
                        tex_4 = dis.readFloat();
                        tex_5 = dis.readFloat();
                        go.AddTriangle(point_0, point_1, point_2, tex_0, tex_1, tex_2, tex_3, tex_4, tex_5, true);
                        FindTriangle(current_game_object, counter);
                    }
                    counter = check;

                    FindAnimation(current_game_object, counter);
                    check = counter;
                    // check is 0 when no a follows the start of the triangle section, which skips
                    // the animation loop.
                    while(check > 0 && counter >= check) {
                        number_of_frames = Integer.parseInt(current_game_object.substring(counter, Advance(current_game_object, counter)));

                        float[][] frames_triangles = new float[number_of_frames][go.triangles.size() * 9];
                        float[][] frames_textures = new float[number_of_frames][go.triangles.size() * 6];
                        float[][] frames_normals = new float[number_of_frames][go.triangles.size() * 9];
                        float[][] frames_coloring = new float[number_of_frames][go.triangles.size() * 9];

                        for(int i = 0; i < number_of_frames; i++) {
                            for(int j = 0; j < go.triangles.size() * 9; j++) {
                                frames_triangles[i][j] = dis.readFloat();
                            }
                        }

                        go.list_of_animations_triangles.add(frames_triangles);
                        go.list_of_animations_textures.add(frames_textures);
                        go.list_of_animations_normals.add(frames_normals);
                        go.list_of_animations_coloring.add(frames_coloring);

                        FindAnimation(current_game_object, counter);
                    }
                    counter = check;

                    list_of_game_objects.add(go);
                    go.AssignPoints();
                    go.Build();
                }

                // The streams are closed only when parsing completes. Closing dis also closes
                // bad_input_stream, so the last call repeats that close.
                dis.close();
                gol_input_stream.close();
                bad_input_stream.close();

            } catch (Exception e) {
                Log.i("message","Failed to load level .bad input stream         Exception is " + e.getMessage()); // DEBUG
                // Any failure returns the fresh, empty working list, without the objects parsed so
                // far.
                return glrenderer.list_of_game_objects_being_worked_on;
            }

            // Here the heightmap is built before the OnCreate scripts run, so any changes they
            // make to the list come after it.
            GameObject.UpdateHeightmap(list_of_game_objects);

            // The same backward OnCreate pass as in Load: a failing script is logged and the rest
            // still run.
            for(int i = list_of_game_objects.size() - 1; i >= 0; i--) {
                try {
                    GameObject current_game_object = list_of_game_objects.get(i);
                    if(current_game_object.OnCreate != 0 && ScriptEngine.execute_scripts) {
                        Script.Run(current_game_object.OnCreate, glrenderer, current_game_object, list_of_game_objects);
                    }
                }catch (Exception e) {
                    Log.i("message","Exception in LoadGameObjectsFromFile" + "     " + e.toString()); // DEBUG
                }
            }

            free_memory = Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory();
            free_memory = Runtime.getRuntime().maxMemory() - free_memory;
            Log.i("message","Finished loading level .bad input stream         Amount of free memory is " + free_memory); // DEBUG

            glrenderer.UpdateTextureFiles();
        }

        // An empty list comes back when either stream is null.
        return list_of_game_objects;
    }

    /**
     * Returns the index of the next space at or after offset, which ends the current token, and
     * leaves counter one past it, at the next token. With no space left, counter becomes 0 and -1
     * is returned, which makes the caller's substring throw.
     */
    private static final int Advance(String string, int offset) {
        counter = string.indexOf(" ", offset) + 1;
        return counter - 1;
    }

    /**
     * Same step as Advance, but on game_object_counter for header values. The parameter named
     * counter hides the static field, so the object cursor is untouched.
     */
    private static final int AdvancePrefix(String string, int counter) {
        game_object_counter = string.indexOf(" ", counter) + 1;
        return game_object_counter - 1;
    }

    /**
     * Returns the index of the texture_1 keyword, which ends the texture_0 value, and leaves the
     * cursor there so FindTexture1 matches the same keyword next. The AdvanceTo helpers for
     * texture_2 and texture_3 work the same way.
     */
    private static final int AdvanceToTexture1(String string, int counter) {
        game_object_counter = string.indexOf("texture_1 ", counter);
        return game_object_counter;
    }

    private static final int AdvanceToTexture2(String string, int counter) {
        game_object_counter = string.indexOf("texture_2 ", counter);
        return game_object_counter;
    }

    private static final int AdvanceToTexture3(String string, int counter) {
        game_object_counter = string.indexOf("texture_3 ", counter);
        return game_object_counter;
    }

    private static final int AdvanceToTexture10(String string, int counter) {
        game_object_counter = string.indexOf("texture_10 ", counter);
        return game_object_counter;
    }

    /**
     * Ends the texture_10 value at the light_color keyword. It returns -1 when the keyword is
     * missing, which makes the caller's substring throw.
     */
    private static final int AdvanceToLightColor(String string, int counter) {
        game_object_counter = string.indexOf("light_color ", counter);
        return game_object_counter;
    }

    /**
     * Moves the level cursor past texture_0 and its space, 10 characters, to the value; when the
     * keyword is missing, indexOf gives -1 and the cursor lands at 9. Each Find helper below adds
     * its own keyword length plus the space.
     */
    private static final void FindTexture0(String string, int counter) {
        game_object_counter = string.indexOf("texture_0 ", counter) + 10;
    }

    private static final void FindTexture1(String string, int counter) {
        game_object_counter = string.indexOf("texture_1 ", counter) + 10;
    }

    private static final void FindTexture2(String string, int counter) {
        game_object_counter = string.indexOf("texture_2 ", counter) + 10;
    }

    private static final void FindTexture3(String string, int counter) {
        game_object_counter = string.indexOf("texture_3 ", counter) + 10;
    }

    /**
     * texture_10 plus its space is 11 characters, one more than the single-digit texture keywords.
     */
    private static final void FindTexture10(String string, int counter) {
        game_object_counter = string.indexOf("texture_10 ", counter) + 11;
    }

    private static final void FindLightColor(String string, int counter) {
        game_object_counter = string.indexOf("light_color ", counter) + 12;
    }

    private static final void FindDiffuseLight(String string, int counter) {
        game_object_counter = string.indexOf("diffuse_light ", counter) + 14;
    }

    private static final void FindCameraElevation(String string, int counter) {
        game_object_counter = string.indexOf("camera_elevation ", counter) + 17;
    }

    private static final void FindCameraType(String string, int counter) {
        game_object_counter = string.indexOf("camera_type ", counter) + 12;
    }

    private static final void FindCameraDistance(String string, int counter) {
        game_object_counter = string.indexOf("camera_distance ", counter) + 16;
    }

    /**
     * game_object( is 12 characters, so the result is the first position inside the parenthesis,
     * or 11 when no object remains.
     */
    private static final int FindGameObject(String string, int counter) {
        game_object_counter = string.indexOf("game_object(", counter) + 12;
        return game_object_counter;
    }

    /**
     * Searches for a single p from offset and returns, and stores in counter, the position just
     * after it, or 0 when none is found. FindTriangle and FindAnimation do the same for t and a,
     * so any of those letters in the section text counts as a marker.
     */
    private static final int FindPoint(String string, int offset) {
        counter = string.indexOf("p", offset) + 1;
        return counter;
    }

    private static final int FindTriangle(String string, int offset) {
        counter = string.indexOf("t", offset) + 1;
        return counter;
    }

    private static final int FindAnimation(String string, int offset) {
        counter = string.indexOf("a", offset) + 1;
        return counter;
    }
}
