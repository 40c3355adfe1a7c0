/*
 * Holds one scene object for a 3D game and the geometry, animation, text, touch and script state
 * that goes with it. Each constructor adds the new object to the shared object list before it runs
 * the object's creation script, so that script can find the object in the list. Mesh data is built
 * in a fixed order: add points and triangles, add per-animation frame arrays, call AssignPoints to
 * link triangles to points, then Build to fill the texture and smoothed normal arrays. Heightmap
 * objects feed KinematicEngine through the static UpdateHeightmap, which flattens the marked
 * points of every heightmap object into one table. Text pop-ups use single-frame arrays that
 * GameObjectText.DrawText fills.
 */
package eds.mesh.media.junedahn3d;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

final class GameObject
{
    // Basic variables
    protected Location location;
    protected String name;
    protected String tag;
    protected String text;
    protected int use_texture;
    protected int use_box;
    protected int object_type;
    /**
     * Values of object_type. SetUseTexture and GetTextureType switch on them, and no constant uses
     * 6.
     */
    protected static final int OBJECT_TYPE_HEIGHTMAP = 0;
    protected static final int OBJECT_TYPE_ANIMATED_HEIGHTMAP = 1;
    protected static final int OBJECT_TYPE_ANIMATED_OBJECT = 2;
    protected static final int OBJECT_TYPE_VISUAL_EFFECT = 3;
    protected static final int OBJECT_TYPE_BACKGROUND_SOUND = 4;
    protected static final int OBJECT_TYPE_CHARACTER_INVENTORY = 5;
    protected static final int OBJECT_TYPE_TEXT_POP_UP = 7;
    protected static final int OBJECT_TYPE_AXIS = 8;
    protected static final int OBJECT_TYPE_LIGHT_SOURCE = 9;

    /**
     * Copied by the copy constructor and set by the main constructor; the text pop-up constructor
     * leaves it at zero.
     */
    protected int life_points;
    protected long life_and_mw_last_change;

    // Animation
    protected int current_animation;
    /**
     * Together with the fields below it, forms a queue of up to two follow-on animations, each
     * with its own frame time. PlayAnimationThenGoBack fills the first slot. The two
     * play-and-replace methods clear it.
     */
    protected int next_animation = -1;   // Animation to switch to afterwards
    protected int next_after_next_animation = -1;    // Animation to switch to after next_animation above
    protected int current_frame;
    protected long frame_time = 40;
    protected long next_animation_frame_time = 40;
    protected long next_after_next_animation_frame_time = 40;
    protected long last_frame_played_at;
    protected boolean loop_animation = true;
    /**
     * Copied element by element by the copy constructor, so the copy's selection can change
     * without touching the source's selection.
     */
    protected List<Integer> list_of_selected_point_indexes = new ArrayList<>();  // Indexes of selected points
    /**
     * Each area is rebuilt for the copy by the copy constructor and given the copy as its owner.
     * FindTouchableAreaByName searches it in list order.
     */
    protected List<TouchableArea> list_of_touchable_areas = new ArrayList<>();   // For keeping track of areas that respond to touch
    protected int number_of_lines;
    protected int characters_per_line;

    // Triangle geometry
    protected List<GameObjectPoint> points = new ArrayList<>();
    protected List<GameObjectTriangle> triangles = new ArrayList<>();
    /**
     * One entry per animation. Each entry is a frame array: entry[frame] holds 9 floats per
     * triangle, which are the x, y and z of its three corners. For example, triangle 2's second
     * corner y sits at index 2*9+4 = 22.
     */
    protected List<float[][]> list_of_animations_triangles = new ArrayList<>();
    /**
     * Same layout as the triangle list, but with 6 floats per triangle (u and v for each corner).
     * Build overwrites these floats from each triangle's texture field.
     */
    protected List<float[][]> list_of_animations_textures = new ArrayList<>();
    /**
     * Same 9-floats-per-triangle layout as the triangle list. The values are replaced during Build
     * with unit per-corner normals.
     */
    protected List<float[][]> list_of_animations_normals = new ArrayList<>();
    protected List<float[][]> list_of_animations_coloring = new ArrayList<>();

    // Triangle geometry in array form, per animation and frame
    protected float[][][] triangle_array;
    protected float[][][] texture_array;
    protected float[][][] normals_array;
    protected float[][][] coloring_array;

    // Movement
    protected boolean spin;
    protected float direction_x;
    protected float direction_y;
    protected float direction_z = 1.0f;

    // Script variables
    protected int OnCreate;
    protected int OnFrame;
    protected int inventory_item_0;
    protected int OnTouch;
    protected int OnDamaged;
    protected int OnDeath;
    protected int inventory_item_1;

    protected int run_script_on_animation_end;
    protected int light_flicks;

    protected long created_at;
    protected long destroy_at;

    // For attaching one game object to another
    protected GameObject attached_to_game_object;
    protected GameObjectPoint attached_to_point;
    protected GameObjectPoint point_of_attachment;

    protected GameObject tagged_game_object;
    protected GameObjectPoint tagged_point;
    protected GameObjectTriangle tagged_triangle;

    protected long last_moved_at;
    protected boolean im_dead;

    protected boolean aware;
    protected boolean light_0_to_increase;
    protected boolean albert_one_liner_0;
    protected boolean final_boss_spawned;

    protected long light_0_last_changed;
    protected long pause_animation_until;

    /**
     * Leaves object_type at 0 and use_texture at -1, and puts the object at the origin. Unlike the
     * other constructors, it neither adds the object to any list nor runs a script.
     */
    protected GameObject() {
        name = "";
        tag = "";
        text = "";
        use_texture = -1;
        location = new Location(0,0,0,0, this);
        created_at = SystemClock.uptimeMillis();
    }

    // Constructor for a GameObject created with a given location
    protected GameObject(float location_x,
                         float location_y,
                         float location_z,
                         float rotation,
                         String name,
                         int life_points,
                         int object_type,
                         GLRenderer glrenderer,
                         List<GameObject> list_of_game_objects,
                         int OnCreate,
                         int OnFrame,
                         int inventory_item_0,
                         int OnTouch,
                         int OnDamaged,
                         int OnDeath,
                         int inventory_item_1) {
        // Sets the script ids and object_type before anything else runs, because SetUseTexture
        // reads object_type and the OnCreate script may read any of them.
        this.name = name;
        tag = "";
        text = "";

        this.OnCreate = OnCreate;
        this.OnFrame = OnFrame;
        this.inventory_item_0 = inventory_item_0;
        this.OnTouch = OnTouch;
        this.OnDamaged = OnDamaged;
        this.OnDeath = OnDeath;
        this.inventory_item_1 = inventory_item_1;
        this.object_type = object_type;
        this.life_points = life_points;

        location = new Location(location_x, location_y, location_z, rotation, this);
        // Derives use_texture from object_type; object_type was set a few lines above.
        SetUseTexture();
        created_at = SystemClock.uptimeMillis();

        // The object joins the list before its OnCreate script runs, so the script sees it as a
        // live member of the list.
        list_of_game_objects.add(this);

        // The script runs only when an id is given and scripts are globally enabled. Any exception
        // it throws is logged and swallowed, so construction still finishes.
        if (OnCreate != 0) {
            try {
                if (ScriptEngine.execute_scripts) {
                    Script.Run(OnCreate, glrenderer, this, list_of_game_objects);
                }
            }
            catch(Exception e)
            {
                Log.i("message", "Exception in GameObject    " + e.toString());
            }
        }
    }

    /**
     * Starts the given animation from frame 0 without looping, and drops any queued follow-on
     * animation. The script id is stored for the animation-end logic.
     */
    protected final void PlayAnimationThenStop(final int animation, final long frame_time, final int run_script_on_animation_end) {
        this.frame_time = frame_time;
        current_animation = animation;
        current_frame = 0;
        loop_animation = false;
        next_animation = -1;
        this.run_script_on_animation_end = run_script_on_animation_end;
    }

    /**
     * Same as PlayAnimationThenStop except that loop_animation is true, so the animation repeats
     * instead of ending.
     */
    protected final void PlayAnimationContinuously(final int animation, final long frame_time, final int run_script_on_animation_end) {
        this.frame_time = frame_time;
        current_animation = animation;
        current_frame = 0;
        loop_animation = true;
        next_animation = -1;
        this.run_script_on_animation_end = run_script_on_animation_end;
    }

    /**
     * Saves the running animation and its frame time into the next-animation slot before
     * overwriting them, so that once the new one-shot animation ends the old one can resume.
     * Swapping the order of these first lines would queue the new animation as its own successor.
     * The second queue slot is left as it was.
     */
    protected final void PlayAnimationThenGoBack(final int animation, final long frame_time, final int run_script_on_animation_end) {
        next_animation_frame_time = this.frame_time;
        next_animation = current_animation;
        this.frame_time = frame_time;
        current_animation = animation;
        current_frame = 0;
        loop_animation = false;
        this.run_script_on_animation_end = run_script_on_animation_end;
    }

    // Constructor for a text pop up game object
    protected GameObject(int characters_per_line,
                         int number_of_lines,
                         float location_x,
                         float location_y,
                         String text,
                         String name,
                         GLRenderer glrenderer,
                         List<GameObject> list_of_game_objects,
                         int use_box,
                         int OnTouch) {
        // Builds a text box. Its geometry comes from GameObjectText.DrawText, not from points and
        // triangles.
        this.name = name;
        tag = "";
        this.text = text;
        this.use_box = use_box;
        this.OnTouch = OnTouch;
        this.characters_per_line = characters_per_line;
        this.number_of_lines = number_of_lines;

        // A coordinate passed as exactly 0 is read from preferences stored under
        // "pop_up_location_x" or "pop_up_location_y" followed by the name. The preference default
        // is 0. Depth is fixed at 1.0 and rotation at 0.
        SharedPreferences sharedpreferences = glrenderer.main_activity.getPreferences(Context.MODE_PRIVATE);
        location = new Location(location_x == 0 ? sharedpreferences.getFloat("pop_up_location_x" + name, 0) : location_x, location_y == 0 ? sharedpreferences.getFloat("pop_up_location_y" + name, 0) : location_y , 1.0f, 0.0f, this);

        object_type = OBJECT_TYPE_TEXT_POP_UP;
        // Matches the value that SetUseTexture gives OBJECT_TYPE_TEXT_POP_UP.
        use_texture = 10;
        created_at = SystemClock.uptimeMillis();
        list_of_game_objects.add(this);

        // The text is drawn first so that the text arrays exist before the location update runs on
        // them.
        GameObjectText.DrawText(this, 0.0f, 0.0f);
        location.UpdateLocation(glrenderer);

        // OnCreate is never assigned in this constructor, so the field keeps its default value of
        // 0 when this check runs.
        try {
            if (OnCreate != 0) {
                if (ScriptEngine.execute_scripts) {
                    Script.Run(OnCreate, glrenderer, this, list_of_game_objects);
                }
            }
        }
        catch(Exception e)
        {
            Log.i("message", "Exception in GameObject    " + e.toString());
        }
    }

    // Constructor for a GameObject copied from another object
    protected GameObject(GameObject game_object,
                         GLRenderer glrenderer,
                         List<GameObject> list_of_game_objects) {
        // Field copies start here. The attachment, tag-reference, movement, spin and light fields
        // are not copied and keep their defaults.
        name = game_object.name;
        tag = game_object.tag;
        text = game_object.text;
        location = new Location(game_object.location, this);
        object_type = game_object.object_type;
        use_texture = game_object.use_texture;
        life_points = game_object.life_points;
        current_animation = game_object.current_animation;
        next_animation = game_object.next_animation;
        next_after_next_animation = game_object.next_after_next_animation;
        current_frame = game_object.current_frame;
        created_at = game_object.created_at;
        destroy_at = game_object.destroy_at;
        characters_per_line = game_object.characters_per_line;
        number_of_lines = game_object.number_of_lines;
        use_box = game_object.use_box;
        run_script_on_animation_end = game_object.run_script_on_animation_end;
        frame_time = game_object.frame_time;
        next_animation_frame_time = game_object.next_animation_frame_time;
        next_after_next_animation_frame_time = game_object.next_after_next_animation_frame_time;
        last_frame_played_at = game_object.last_frame_played_at;
        loop_animation = game_object.loop_animation;

        // Geometry and areas are copied element by element instead of sharing references, so later
        // edits to the copy do not change the source.
        list_of_selected_point_indexes = new ArrayList<>();
        for (Integer selected_point_index : game_object.list_of_selected_point_indexes) {
            list_of_selected_point_indexes.add(selected_point_index);
        }

        list_of_touchable_areas = new ArrayList<>();
        for (TouchableArea touchable_area: game_object.list_of_touchable_areas) {
            TouchableArea copied_touchable_area = new TouchableArea(touchable_area, this);
            list_of_touchable_areas.add(copied_touchable_area);
        }

        points = new ArrayList<>();
        for (GameObjectPoint point: game_object.points) {
            GameObjectPoint copied_point = new GameObjectPoint(point);
            points.add(copied_point);
        }

        triangles = new ArrayList<>();
        for (GameObjectTriangle triangle: game_object.triangles) {
            GameObjectTriangle copied_gameobjecttriangle = new GameObjectTriangle(triangle);
            triangles.add(copied_gameobjecttriangle);
        }

        // Each frame array is deep-copied with DeepCopyArray, so the copy's animation lists share
        // no float arrays with the source.
        for (float[][] individual_frame : game_object.list_of_animations_triangles) {
            list_of_animations_triangles.add(DeepCopyArray(individual_frame));
        }

        for (float[][] individual_frame : game_object.list_of_animations_textures) {
            list_of_animations_textures.add(DeepCopyArray(individual_frame));
        }

        for (float[][] individual_frame : game_object.list_of_animations_normals) {
            list_of_animations_normals.add(DeepCopyArray(individual_frame));
        }

        for (float[][] individual_frame : game_object.list_of_animations_coloring) {
            list_of_animations_coloring.add(DeepCopyArray(individual_frame));
        }

        // The source's four per-frame arrays must be non-null (as Build or the text setup leaves
        // them), or reading length here throws. These arrays are copied separately, so they do not
        // share storage with the copied lists the way the originals do.
        triangle_array = new float[game_object.triangle_array.length][][];

        for (int i = 0; i < game_object.triangle_array.length; ++i) {
            triangle_array[i] = DeepCopyArray(game_object.triangle_array[i]);
        }

        texture_array = new float[game_object.texture_array.length][][];

        for (int i = 0; i < game_object.texture_array.length; ++i) {
            texture_array[i] = DeepCopyArray(game_object.texture_array[i]);
        }

        normals_array = new float[game_object.normals_array.length][][];

        for (int i = 0; i < game_object.normals_array.length; ++i) {
            normals_array[i] = DeepCopyArray(game_object.normals_array[i]);
        }

        coloring_array = new float[game_object.coloring_array.length][][];

        for (int i = 0; i < game_object.coloring_array.length; ++i) {
            coloring_array[i] = DeepCopyArray(game_object.coloring_array[i]);
        }

        OnCreate = game_object.OnCreate;
        OnFrame = game_object.OnFrame;
        inventory_item_0 = game_object.inventory_item_0;
        OnTouch = game_object.OnTouch;
        OnDamaged = game_object.OnDamaged;
        OnDeath = game_object.OnDeath;
        inventory_item_1 = game_object.inventory_item_1;

        // Resolves each copied triangle's point indexes against this object's own points list. The
        // triangles then refer to the copied points, not the source's.
        AssignPoints();

        // Overwrites the creation time copied above, so the copy counts as created now.
        created_at = SystemClock.uptimeMillis();
        list_of_game_objects.add(this);

        try {
            if (OnCreate != 0) {
                if (ScriptEngine.execute_scripts) {
                    Script.Run(OnCreate, glrenderer, this, list_of_game_objects);
                }
            }
        }
        catch(Exception e)
        {
            Log.i("message", "Exception in GameObject    " + e.toString());
        }
    }

    /**
     * Removes the object from the list first, then rebuilds the shared heightmap. A heightmap
     * object's points are therefore gone from the table KinematicEngine receives. Other object
     * types need no rebuild.
     */
    protected final void Destroy(GLRenderer glrenderer,
                                 List<GameObject> list_of_game_objects) {
        list_of_game_objects.remove(this);

        if (object_type == OBJECT_TYPE_HEIGHTMAP || object_type == OBJECT_TYPE_ANIMATED_HEIGHTMAP) {
            UpdateHeightmap(list_of_game_objects);
        }
    }

    protected final void AttachGameObjectToPoint(GameObject game_object_being_attached,
                                                 int index_of_point,
                                                 int index_point_to_attach) {
        // Only index_of_point is range-checked; if it is out of range the call does nothing. The
        // attachment is stored on the object being attached, pointing back to this object and one
        // of its points.
        if (index_of_point < points.size() && index_of_point >= 0) {
            game_object_being_attached.attached_to_game_object = this;
            game_object_being_attached.attached_to_point = points.get(index_of_point);
            game_object_being_attached.point_of_attachment = game_object_being_attached.points.get(index_point_to_attach);
        }
    }

    /**
     * Clears all three attachment fields, so GetIsAttached then returns false.
     */
    protected final void UnattachGameObject(GameObject game_object_being_unattached) {
        game_object_being_unattached.attached_to_game_object = null;
        game_object_being_unattached.attached_to_point = null;
        game_object_being_unattached.point_of_attachment = null;
    }

    /**
     * Expects AssignPoints to have run, because the normal sums go through each triangle's point
     * references. It also expects every animation's texture and normal frames to exist with at
     * least as many frames as the triangle frames and room for 6 and 9 floats per triangle. Does
     * nothing when there are no triangles.
     */
    protected final void Build() {

        if (triangles.size() != 0) {
            InitializeTriangleArray();
            InitializeTextureArray();
            InitializeColoringArray();

            // Calculate the sum of normals for each point
            for (int i = 0; i < points.size(); ++i) {
                // The sums are reset first, so calling Build again does not add to earlier totals.
                GameObjectPoint point = points.get(i);
                point.accumulated_normal_x = 0.0f;
                point.accumulated_normal_y = 0.0f;
                point.accumulated_normal_z = 0.0f;
            }

            // Goes through every frame of every animation. Each triangle's face normal is added to
            // all three of its points, so a point's sum covers every face that touches it across
            // all frames.
            for (int i = 0; i < list_of_animations_triangles.size(); ++i) {
                for (int ii = 0; ii < list_of_animations_triangles.get(i).length; ++ii) {
                    for (int iii = 0; iii < triangles.size(); ++iii) {
                        GameObjectTriangle triangle = triangles.get(iii);
                        // Copies the triangle's six texture coordinates into every frame. As a
                        // result, all frames share the same mapping.
                        texture_array[i][ii][iii * 6] = triangle.texture[0];
                        texture_array[i][ii][iii * 6 + 1] = triangle.texture[1];
                        texture_array[i][ii][iii * 6 + 2] = triangle.texture[2];
                        texture_array[i][ii][iii * 6 + 3] = triangle.texture[3];
                        texture_array[i][ii][iii * 6 + 4] = triangle.texture[4];
                        texture_array[i][ii][iii * 6 + 5] = triangle.texture[5];
                        // The result is returned through the static VectorMath.x, y and z, so it
                        // must be read right after the call and before any other VectorMath call
                        // overwrites it.
                        VectorMath.NormalizedCrossProduct(triangle_array[i][ii][iii * 9],
                                triangle_array[i][ii][iii * 9 + 1],
                                triangle_array[i][ii][iii * 9 + 2],
                                triangle_array[i][ii][iii * 9 + 3],
                                triangle_array[i][ii][iii * 9 + 4],
                                triangle_array[i][ii][iii * 9 + 5],
                                triangle_array[i][ii][iii * 9 + 6],
                                triangle_array[i][ii][iii * 9 + 7],
                                triangle_array[i][ii][iii * 9 + 8]);
                        triangle.point_0.accumulated_normal_x += VectorMath.x;
                        triangle.point_0.accumulated_normal_y += VectorMath.y;
                        triangle.point_0.accumulated_normal_z += VectorMath.z;
                        triangle.point_1.accumulated_normal_x += VectorMath.x;
                        triangle.point_1.accumulated_normal_y += VectorMath.y;
                        triangle.point_1.accumulated_normal_z += VectorMath.z;
                        triangle.point_2.accumulated_normal_x += VectorMath.x;
                        triangle.point_2.accumulated_normal_y += VectorMath.y;
                        triangle.point_2.accumulated_normal_z += VectorMath.z;
                    }
                }
            }

            // Calculate normals for each individual triangle, using the point sums
            InitializeNormalsArray();

            // Each corner gets its point's summed normal scaled to unit length. Because the sums
            // are over all frames, a point has the same normal in every frame and animation. For
            // example, a sum of (0, 3, 4) gives length 5 and normal (0, 0.6, 0.8).
            for (int i = 0; i < list_of_animations_triangles.size(); ++i) {
                for (int ii = 0; ii < list_of_animations_triangles.get(i).length; ++ii) {
                    for (int iii = 0; iii < triangles.size(); ++iii) {
                        GameObjectTriangle triangle = triangles.get(iii);
                        float point_0_length = (float) Math.sqrt(triangle.point_0.accumulated_normal_x * triangle.point_0.accumulated_normal_x + triangle.point_0.accumulated_normal_y * triangle.point_0.accumulated_normal_y + triangle.point_0.accumulated_normal_z * triangle.point_0.accumulated_normal_z);
                        float point_1_length = (float) Math.sqrt(triangle.point_1.accumulated_normal_x * triangle.point_1.accumulated_normal_x + triangle.point_1.accumulated_normal_y * triangle.point_1.accumulated_normal_y + triangle.point_1.accumulated_normal_z * triangle.point_1.accumulated_normal_z);
                        float point_2_length = (float) Math.sqrt(triangle.point_2.accumulated_normal_x * triangle.point_2.accumulated_normal_x + triangle.point_2.accumulated_normal_y * triangle.point_2.accumulated_normal_y + triangle.point_2.accumulated_normal_z * triangle.point_2.accumulated_normal_z);
                        normals_array[i][ii][iii * 9] = triangle.point_0.accumulated_normal_x / point_0_length;
                        normals_array[i][ii][iii * 9 + 1] = triangle.point_0.accumulated_normal_y / point_0_length;
                        normals_array[i][ii][iii * 9 + 2] = triangle.point_0.accumulated_normal_z / point_0_length;
                        normals_array[i][ii][iii * 9 + 3] = triangle.point_1.accumulated_normal_x / point_1_length;
                        normals_array[i][ii][iii * 9 + 4] = triangle.point_1.accumulated_normal_y / point_1_length;
                        normals_array[i][ii][iii * 9 + 5] = triangle.point_1.accumulated_normal_z / point_1_length;
                        normals_array[i][ii][iii * 9 + 6] = triangle.point_2.accumulated_normal_x / point_2_length;
                        normals_array[i][ii][iii * 9 + 7] = triangle.point_2.accumulated_normal_y / point_2_length;
                        normals_array[i][ii][iii * 9 + 8] = triangle.point_2.accumulated_normal_z / point_2_length;
                    }
                }
            }
        }
    }

    /**
     * Makes two passes over all objects. The first counts the points to export so that
     * KinematicEngine.CreateHeightmap can size its tables. The second writes them. Both passes
     * must use the same filter (both heightmap types, point type above zero); otherwise the
     * counter would run past the allocated rows or leave rows unfilled. Null entries in the list
     * are skipped.
     */
    protected static final void UpdateHeightmap(List<GameObject> list_of_game_objects) {
        int number_of_heightmap_points = 0;

        for (int i = 0; i < list_of_game_objects.size(); ++i) {
            final GameObject game_object = list_of_game_objects.get(i);

            if (game_object != null) {
                if (game_object.object_type == OBJECT_TYPE_HEIGHTMAP || game_object.object_type == OBJECT_TYPE_ANIMATED_HEIGHTMAP) {
                    for (int ii = 0; ii < game_object.points.size(); ++ii) {
                        // Only points with type above zero are counted, and the fill loops below
                        // write only those.
                        if (game_object.points.get(ii).type > 0) {
                            ++number_of_heightmap_points;
                        }
                    }
                }
            }
        }

        KinematicEngine.CreateHeightmap(number_of_heightmap_points);
        // Local references to the tables that CreateHeightmap has just allocated. The loop below
        // fills row counter of each.
        final float [][] coordinates = KinematicEngine.heightmap;
        final int [] point_type = KinematicEngine.point_type;
        int counter = 0;

        for (int i = 0; i < list_of_game_objects.size(); ++i) {
            final GameObject game_object = list_of_game_objects.get(i);

            if (game_object != null) {
                // Points are read at each object's current animation and frame, so the table
                // reflects the pose at the moment this method is called.
                final int animation = game_object.current_animation;
                final int frame = game_object.current_frame;

                // For a plain heightmap, the point coordinates go in as read, with no rotation or
                // translation.
                if (game_object.object_type == OBJECT_TYPE_HEIGHTMAP) {
                    for (int ii = 0; ii < game_object.points.size(); ++ii) {
                        final GameObjectPoint point = game_object.points.get(ii);
                        if (point.type <= 0) {continue;}
                        coordinates[counter][0] = point.GetX(game_object, animation, frame);
                        coordinates[counter][1] = point.GetY(game_object, animation, frame);
                        coordinates[counter][2] = point.GetZ(game_object, animation, frame);
                        point_type[counter] = point.type;
                        ++counter;
                    }
                }
                else
                if (game_object.object_type == OBJECT_TYPE_ANIMATED_HEIGHTMAP) {
                    for (int ii = 0; ii < game_object.points.size(); ++ii) {
                        final GameObjectPoint point = game_object.points.get(ii);
                        if (point.type <= 0) {continue;}
                        float temp_x = point.GetX(game_object, animation, frame);
                        float temp_y = point.GetY(game_object, animation, frame);
                        float temp_z = point.GetZ(game_object, animation, frame);
                        // An animated heightmap is turned in the x-z plane by the object's
                        // rotation and then shifted by its location. Rotate2D returns its result
                        // through VectorMath.x and z, and y is only translated. For example, a
                        // point at (1, 0, 0) on an object at location (10, 2, 5) becomes (10 +
                        // VectorMath.x, 2, 5 + VectorMath.z).
                        VectorMath.Rotate2D(temp_x, temp_z, game_object.location.rotation);
                        temp_x = VectorMath.x + game_object.location.x;
                        temp_y += game_object.location.y;
                        temp_z = VectorMath.z + game_object.location.z;
                        coordinates[counter][0] = temp_x;
                        coordinates[counter][1] = temp_y;
                        coordinates[counter][2] = temp_z;
                        point_type[counter] = point.type;
                        ++counter;
                    }
                }
            }
        }
    }

    /**
     * Builds a four-point, four-triangle mesh with one animation of one frame. The 36 floats are 4
     * triangles times 9 coordinates. All points get type 0, so they are never exported to the
     * heightmap.
     */
    protected final void NewLightSourceGameObject() {
        float [][] individual_frame_triangles = {{0.06f,0.5f,0.1f,-0.1f,0.5f,0.0f,0.0f,-0.1f,0.0f,
                                                  0.06f,0.5f,-0.1f,0.0f,-0.1f,0.0f,-0.1f,0.5f,0.0f,
                                                  0.06f,0.5f,0.1f,0.06f,0.5f,-0.1f,-0.1f,0.5f,0.0f,
                                                  0.06f,0.5f,0.1f,0.0f,-0.1f,0.0f,0.06f,0.5f,-0.1f}};
        AddPoint(0);
        AddPoint(0);
        AddPoint(0);
        AddPoint(0);
        AddTriangle(0, 2, 3, 0.0f, 0.0f, 0.0f, 1.0f, 1.0f, 0.0f, true);
        AddTriangle(1, 3, 2, 1.0f, 1.0f, 1.0f, 0.0f, 0.0f, 1.0f, true);
        AddTriangle(0, 1, 2, 0.0f, 1.0f, 1.0f, 0.0f, 0.0f, 0.0f, true);
        AddTriangle(0, 3, 1, 0.0f, 1.0f, 1.0f, 1.0f, 1.0f, 0.0f, true);

        // Zero-filled frames sized to the triangle count: 6 floats per triangle for texture, 9 for
        // normals and coloring. Build then fills texture and normals.
        float [][] individual_frame_texture = new float[1][triangles.size() * 6];
        float [][] individual_frame_normals = new float[1][triangles.size() * 9];
        float [][] individual_frame_coloring = new float[1][triangles.size() * 9];

        list_of_animations_triangles.add(individual_frame_triangles);
        list_of_animations_textures.add(individual_frame_texture);
        list_of_animations_normals.add(individual_frame_normals);
        list_of_animations_coloring.add(individual_frame_coloring);
        // Points must be linked before Build, because Build adds normals through the triangles'
        // point references.
        AssignPoints();
        Build();
    }

    /**
     * Makes a new outer array and a new copy of each row, so no float array is shared with the
     * input. An empty input gives an empty array.
     */
    protected final float[][] DeepCopyArray(float [][] old_array) {
        float[][] new_array = new float[old_array.length][];

        for (int i = 0; i < old_array.length; ++i) {
            new_array[i] = Arrays.copyOf(old_array[i], old_array[i].length);
        }

        return new_array;
    }

    /**
     * Maps object_type to a texture index. The axis and light-source types share a value. Types
     * without a case, including background sound and character inventory, get -1.
     */
    protected final void SetUseTexture() {
        switch (object_type) {
            case OBJECT_TYPE_HEIGHTMAP:
                use_texture = 0;
                break;

            case OBJECT_TYPE_ANIMATED_HEIGHTMAP:
                use_texture = 1;
                break;

            case OBJECT_TYPE_ANIMATED_OBJECT:
                use_texture = 2;
                break;

            case OBJECT_TYPE_VISUAL_EFFECT:
                use_texture = 3;
                break;

            case OBJECT_TYPE_TEXT_POP_UP:
                use_texture = 10;
                break;

            case OBJECT_TYPE_AXIS:
                use_texture = 4;
                break;

            case OBJECT_TYPE_LIGHT_SOURCE:
                use_texture = 4;
                break;

            default:
                use_texture = -1;
                break;
        }
    }

    /**
     * Returns a display label for object_type. The cases match SetUseTexture, and any other type
     * gives "Unknown Type".
     */
    protected final String GetTextureType() {
        String object_info;

        switch (object_type) {
            case OBJECT_TYPE_HEIGHTMAP:
                object_info = "Heightmap";
                break;

            case OBJECT_TYPE_ANIMATED_HEIGHTMAP:
                object_info = "Anim. heightmap";
                break;

            case OBJECT_TYPE_ANIMATED_OBJECT:
                object_info = "Animated object";
                break;

            case OBJECT_TYPE_VISUAL_EFFECT:
                object_info = "Visual effect";
                break;

            case OBJECT_TYPE_TEXT_POP_UP:
                object_info = "A text pop up";
                break;

            case OBJECT_TYPE_AXIS:
                object_info = "An axis";
                break;

            case OBJECT_TYPE_LIGHT_SOURCE:
                object_info = "Light source";
                break;

            default:
                object_info = "Unknown Type";
                break;
        }

        return object_info;
    }

    /**
     * Each triangle stores three indexes into points. Here they become object references, and the
     * triangle's position i is handed to each of its points. Every index must be within points, or
     * get throws.
     */
    protected final void AssignPoints() {

        for (int i = 0; i < triangles.size(); ++i) {
            GameObjectTriangle triangle = triangles.get(i);
            triangle.point_0 = points.get(triangle.points[0]);
            triangle.point_1 = points.get(triangle.points[1]);
            triangle.point_2 = points.get(triangle.points[2]);
            triangle.point_0.AddTriangle(i);
            triangle.point_1.AddTriangle(i);
            triangle.point_2.AddTriangle(i);
        }
    }

    /**
     * The argument becomes the point's type. Only types above zero are exported by
     * UpdateHeightmap.
     */
    protected final void AddPoint(final int height_map_value) {
        points.add(new GameObjectPoint(height_map_value));
    }

    protected final GameObjectPoint AddAndReturnPoint(final int height_map_value) {
        GameObjectPoint point = new GameObjectPoint(height_map_value);
        points.add(point);

        return point;
    }

    /**
     * Point indexes refer to positions in points, but they are not checked until AssignPoints
     * resolves them.
     */
    protected final void AddTriangle(final int point_0_index,
                                     final int point_1_index,
                                     final int point_2_index,
                                     final float texture1_x,
                                     final float texture1_y,
                                     final float texture2_x,
                                     final float texture2_y,
                                     final float texture3_x,
                                     final float texture3_y,
                                     final boolean visible) {
        triangles.add(new GameObjectTriangle(point_0_index, point_1_index, point_2_index, texture1_x, texture1_y, texture2_x, texture2_y, texture3_x, texture3_y, visible));
    }

    protected final boolean GetIsAttached() {
        return attached_to_game_object != null && attached_to_point != null && point_of_attachment != null;
    }

    /**
     * Counts the frames of current_animation using the triangle list. The index must be a valid
     * position in that list.
     */
    protected final int GetNumberOfFramesInAnimation()
    {
        return list_of_animations_triangles.get(current_animation).length;
    }

    // Convert the animations for triangles from a list to an array.
    protected final void InitializeTriangleArray() {
        // toArray with an empty typed array returns a new array sized to the list. The frame
        // arrays inside it are the list's own objects.
        triangle_array = list_of_animations_triangles.toArray(new float[0][0][0]);
    }

    protected final void InitializeTextureArray() {
        texture_array = list_of_animations_textures.toArray(new float[0][0][0]);
    }

    protected final void InitializeNormalsArray() {
        normals_array = list_of_animations_normals.toArray(new float[0][0][0]);
    }

    protected final void InitializeColoringArray() {
        coloring_array = list_of_animations_coloring.toArray(new float[0][0][0]);
    }


    // Sizes the single-frame triangle and normals arrays used for text, or clears them if the size already matches
    protected final void InitializeTextTriangleArray(final int length) {

        // A missing array or a different length means new zeroed arrays are allocated. A matching
        // length reuses the existing arrays and zeroes them in place, so repeated redraws with the
        // same size allocate nothing. The normals array is always sized and cleared together with
        // the triangle array.
        if (triangle_array == null) {
            triangle_array = new float[1][1][length];
            normals_array = new float[1][1][length];
        }
        else
        if (triangle_array[0][0].length != length) {
            triangle_array = new float[1][1][length];
            normals_array = new float[1][1][length];
        }
        else {
            for (int i = 0; i < triangle_array[0][0].length; ++i) {
                triangle_array[0][0][i] = 0;
                normals_array[0][0][i] = 0;
            }
        }
    }

    // Same idea as the triangle array above, but for the text texture coordinates
    protected final void InitializeTextTextureArray(int length) {

        // Follows the same rule as InitializeTextTriangleArray, but only for the texture
        // coordinates.
        if (texture_array == null) {
            texture_array = new float[1][1][length];
        }
        else
        if (texture_array[0][0].length != length) {
            texture_array = new float[1][1][length];
        }
        else {
            for (int i = 0; i < texture_array[0][0].length; ++i) {
                texture_array[0][0][i] = 0;
            }
        }
    }

    /**
     * Redraws straight away, so the geometry matches the new text.
     */
    protected final void ReplaceText(String text) {
        this.text = text;
        GameObjectText.DrawText(this, 0.0f, 0.0f);
    }

    protected final void AddButton(GLRenderer glrenderer,
                                   int at_character,
                                   int at_line,
                                   int icon,
                                   int script_id,
                                   String name,
                                   float size_x,
                                   float size_y) {
        // The new area gets this object as its owner, and the text is redrawn afterwards so the
        // layout includes it.
        list_of_touchable_areas.add(new TouchableArea(at_character, at_line, icon, script_id, name, this, glrenderer, size_x, size_y));
        GameObjectText.DrawText(this, 0.0f, 0.0f);
    }

    /**
     * Only records an absolute uptime deadline as now plus the delay. Nothing here removes the
     * object. A delay of 0 sets the deadline to now.
     */
    protected final void Destroy(long destroy_in_milliseconds) {
        destroy_at = SystemClock.uptimeMillis() + destroy_in_milliseconds;
    }

    /**
     * Returns the first area whose name equals the argument, in list order, or null if none does.
     */
    protected final TouchableArea FindTouchableAreaByName(String name) {

        for (TouchableArea i: list_of_touchable_areas) {

            if (i.name.equals(name)) {
                return i;
            }
        }

        return null;
    }
}
