/*
 * Keeps a shared static table of typed 3D points and pulls out the points near a given location.
 * CreateHeightmap replaces both arrays with zero-filled ones, so it has to run before the table is
 * filled; CreateHeightmapFragment then reads both arrays by the same index.
 */
package eds.mesh.media.junedahn3d;

import java.util.ArrayList;
import java.util.List;

final class KinematicEngine {
    protected static float[][] heightmap = new float[][]{{0, 0, 0}, {0, 0, 0}, {0, 0, 0}};
    protected static int[] point_type = new int[3];

    KinematicEngine() {  //This class should not be initialized

    }

    /**
     * A count of 0 or 1 leaves the current arrays as they are; any larger count replaces both,
     * keeping heightmap rows and point_type entries the same length.
     */
    protected static final void CreateHeightmap(int number_of_points) {
        if (number_of_points > 1) {
            heightmap = new float[number_of_points][3]; //x,y,z
            point_type = new int[number_of_points];
        }
    }

    protected static final List<float[]> CreateHeightmapFragment(float location_x, float location_y, float location_z,
                                                                 float distance_horizon, float up_horizon, float down_horizon, int type) {
        List<float[]> dynamic_heightmap = new ArrayList<float[]>();
        for (int i = 0; i < heightmap.length; i++) {
            // A point is kept only if it is within distance_horizon in 3D, its y lies in the band
            // from location_y - down_horizon to location_y + up_horizon, and its type matches;
            // with location_y 5, down 1 and up 2, y from 4 to 7 passes.
            if (VectorMath.DistanceBetweenPoints3D(location_x, location_y, location_z, heightmap[i][0], heightmap[i][1], heightmap[i][2]) <= distance_horizon &&
                    (heightmap[i][1] >= (location_y - down_horizon)) && (heightmap[i][1] <= (location_y + up_horizon)) && ((point_type[i]) == type)) {
                // The coordinates go into a new array, so changes to the returned list do not
                // touch the shared table.
                dynamic_heightmap.add(new float[]{heightmap[i][0], heightmap[i][1], heightmap[i][2]});
            }
        }
        return dynamic_heightmap;
    }


}
