/*
 * Finds the light-source objects nearest the camera's view center, up to three, and stores their
 * positions and clamped powers in shared static fields along with a normalized eye/center
 * direction. BuildLights resets every slot, then scans the renderer's working object list. It
 * reads TouchEngine's camera fields and VectorMath's static x, y, z results, so the camera values
 * must be current before it runs.
 */
package eds.mesh.media.junedahn3d;

final class LightEngine {
    protected static float[] eye_vector = new float[3];
    /**
     * Until BuildLights runs, each slot sits at x 999 with zero power; BuildLights resets them to
     * x 2999 instead.
     */
    protected static float[] light_0 = new float[]{999, 0, 0}, light_1 = new float[]{999, 0, 0}, light_2 = new float[]{999, 0, 0};
    protected static float light_power_0 = 0f, light_power_1 = 0f, light_power_2 = 0f;
    protected static float diffuse_light = 0.3f;
    protected static float[] light_color = new float[]{1f, 1f, 1f, 0f};

    LightEngine() {  //This class should not be initialized

    }

    protected static final void BuildLights(final GLRenderer glrenderer) {
        // With every slot parked at (2999, 0, 0) and zero power, any light nearer the center than
        // that point can take a slot.
        light_0[0] = 2999;
        light_0[1] = 0;
        light_0[2] = 0;
        light_1[0] = 2999;
        light_1[1] = 0;
        light_1[2] = 0;
        light_2[0] = 2999;
        light_2[1] = 0;
        light_2[2] = 0;
        light_power_0 = 0f;
        light_power_1 = 0f;
        light_power_2 = 0f;
        // The result comes back through VectorMath's static x, y, z fields, so it is copied out
        // before any further VectorMath call.
        VectorMath.NormalizedSubtraction(TouchEngine.eye_x, TouchEngine.eye_y, TouchEngine.eye_z, TouchEngine.center_x, TouchEngine.center_y, TouchEngine.center_z);
        eye_vector[0] = VectorMath.x;
        eye_vector[1] = VectorMath.y;
        eye_vector[2] = VectorMath.z;

        // keep the three light objects closest to the view center, nearest in light_0
        for (int i = 0; i < glrenderer.list_of_game_objects_being_worked_on.size(); i++) {
            GameObject game_object = glrenderer.list_of_game_objects_being_worked_on.get(i);
            // Null entries and objects that are not light sources are skipped.
            if (game_object != null) {
                if (game_object.object_type == GameObject.OBJECT_TYPE_LIGHT_SOURCE) {
                    float distance = VectorMath.DistanceBetweenPoints3D(game_object.location.x, game_object.location.y, game_object.location.z, TouchEngine.center_x, TouchEngine.center_y, TouchEngine.center_z);
                    // The checks run from the farthest slot to the nearest, and each one that
                    // passes shifts the slot it beats down by one. With slots at distances 1, 3
                    // and 5 and a new light at 2, slot 2 takes the new light, then slot 1 pushes
                    // the old 3 into slot 2 and takes the light, and slot 0 fails, giving 1, 2, 3.
                    if (distance < VectorMath.DistanceBetweenPoints3D(light_2[0], light_2[1], light_2[2], TouchEngine.center_x, TouchEngine.center_y, TouchEngine.center_z)) {
                        light_2[0] = game_object.location.x;
                        light_2[1] = game_object.location.y;
                        light_2[2] = game_object.location.z;
                        // The object's rotation is used as its power and clamped to the range 0 to
                        // 1, so 1.7 becomes 1 and -0.2 becomes 0; NaN fails the first test and
                        // becomes 0.
                        light_power_2 = (game_object.location.rotation > 0 ? (game_object.location.rotation < 1 ? game_object.location.rotation : 1.0f) : 0.0f);
                    }
                    if (distance < VectorMath.DistanceBetweenPoints3D(light_1[0], light_1[1], light_1[2], TouchEngine.center_x, TouchEngine.center_y, TouchEngine.center_z)) {
                        light_2[0] = light_1[0];
                        light_2[1] = light_1[1];
                        light_2[2] = light_1[2];
                        light_power_2 = light_power_1;
                        light_1[0] = game_object.location.x;
                        light_1[1] = game_object.location.y;
                        light_1[2] = game_object.location.z;
                        light_power_1 = (game_object.location.rotation > 0 ? (game_object.location.rotation < 1 ? game_object.location.rotation : 1.0f) : 0.0f);
                    }
                    if (distance < VectorMath.DistanceBetweenPoints3D(light_0[0], light_0[1], light_0[2], TouchEngine.center_x, TouchEngine.center_y, TouchEngine.center_z)) {
                        light_1[0] = light_0[0];
                        light_1[1] = light_0[1];
                        light_1[2] = light_0[2];
                        light_power_1 = light_power_0;
                        light_0[0] = game_object.location.x;
                        light_0[1] = game_object.location.y;
                        light_0[2] = game_object.location.z;
                        light_power_0 = (game_object.location.rotation > 0 ? (game_object.location.rotation < 1 ? game_object.location.rotation : 1.0f) : 0.0f);
                    }
                }
            }
        }


    }
}
