/*
 * Provides 2D and 3D vector helpers: rotation, normalization, cross and dot products, distances
 * and angles. The methods that return float give their result directly. The void methods instead
 * write it into the static fields x, y and z, so a caller must read those before the next void
 * call overwrites them. NormalizedCrossProduct also leaves its length in a static field, and
 * NormalizedSubtraction divides by that value, so the two must run in that order. All of this
 * state is static and shared by every caller.
 */
package eds.mesh.media.junedahn3d;

import android.opengl.Matrix;

final class VectorMath {

	/**
	 * Rotates (point_0_x, point_0_z) by angle radians with the standard 2D rotation formula. It
	 * writes only x and z, so y keeps any earlier value. Example: (1, 0) at angle π/2 gives x ≈ 0,
	 * z = 1.
	 */
	final protected static void Rotate2D(final float point_0_x, final float point_0_z, final float angle) {

		x = (float) Math.cos(angle) * point_0_x - (float) Math.sin(angle) * point_0_z;
		z = (float) Math.sin(angle) * point_0_x + (float) Math.cos(angle) * point_0_z;

	}

	final protected static void RotateAroundVector3D(final float rotating_point_x, final float rotating_point_y,
			final float rotating_point_z, final float vector_x, final float vector_y, final float vector_z, final float angle) {

		float[] rotating_point = new float[] { rotating_point_x, rotating_point_y, rotating_point_z, 1.0f };
		float[] rotated_point = new float[4];
		float[] rotate_matrix = new float[16];

		Matrix.setIdentityM(rotate_matrix, 0);

		// Matrix.rotateM takes degrees, so the radian angle is converted; angle π/2 becomes 90.
		Matrix.rotateM(rotate_matrix, 0, (float) (180.0f * angle / Math.PI), vector_x, vector_y, vector_z);

		// With w set to 1 the point is treated as a position; only the rotated x, y and z are
		// kept.
		Matrix.multiplyMV(rotated_point, 0, rotate_matrix, 0, rotating_point, 0);

		x = rotated_point[0];
		y = rotated_point[1];
		z = rotated_point[2];

	}

	final protected static void Normalize(final float point_x, final float point_y, final float point_z) {

		// A zero vector gives length 0, so x, y and z all become NaN.
		float length = (float) Math.sqrt(point_x * point_x + point_y * point_y + point_z * point_z);

		x = point_x / length;
		y = point_y / length;
		z = point_z / length;

	}

	/**
	 * Builds the edges p0-p1 and p1-p2 and crosses them, giving the unit normal of the triangle;
	 * swapping the point order flips its sign. Example: (0,0,0), (1,0,0), (1,1,0) give edges
	 * (-1,0,0) and (0,-1,0), and the normal (0,0,1) with length 1. Collinear points give length 0
	 * and NaN results.
	 */
	final protected static void NormalizedCrossProduct(final float point_0_x, final float point_0_y, final float point_0_z,
			final float point_1_x, final float point_1_y, final float point_1_z, final float point_2_x, final float point_2_y,
			final float point_2_z) {

		vector_0_x = point_0_x - point_1_x;
		vector_0_y = point_0_y - point_1_y;
		vector_0_z = point_0_z - point_1_z;

		vector_1_x = point_1_x - point_2_x;
		vector_1_y = point_1_y - point_2_y;
		vector_1_z = point_1_z - point_2_z;

		normal_x = vector_0_y * vector_1_z - vector_0_z * vector_1_y;
		normal_y = vector_0_z * vector_1_x - vector_0_x * vector_1_z;
		normal_z = vector_0_x * vector_1_y - vector_0_y * vector_1_x;

		// length is a static field rather than a local because NormalizedSubtraction reads it
		// later.
		length = (float) Math.sqrt(normal_x * normal_x + normal_y * normal_y + normal_z * normal_z);

		x = normal_x / length;
		y = normal_y / length;
		z = normal_z / length;

	}

	/**
	 * Unnormalized cross product written to x, y and z; it leaves length unchanged.
	 */
	final protected static void CrossProduct(final float vector_0_x, final float vector_0_y, final float vector_0_z, final float vector_1_x,
			final float vector_1_y, final float vector_1_z) {

		x = vector_0_y * vector_1_z - vector_0_z * vector_1_y;
		y = vector_0_z * vector_1_x - vector_0_x * vector_1_z;
		z = vector_0_x * vector_1_y - vector_0_y * vector_1_x;

	}

	// Divides by the length left from the last NormalizedCrossProduct call.
	final protected static void NormalizedSubtraction(final float point_0_x, final float point_0_y, final float point_0_z,
			final float point_1_x, final float point_1_y, final float point_1_z) {

		// Also overwrites the vector_0 scratch values. The result is a unit vector only when this
		// difference has the same length as the last normal.
		vector_0_x = point_0_x - point_1_x;
		vector_0_y = point_0_y - point_1_y;
		vector_0_z = point_0_z - point_1_z;

		x = vector_0_x / length;
		y = vector_0_y / length;
		z = vector_0_z / length;

	}

	final protected static float DistanceBetweenPoints3D(final float point_0_x, final float point_0_y, final float point_0_z,
			final float point_1_x, final float point_1_y, final float point_1_z) {

		return (float) Math.sqrt((point_0_x - point_1_x) * (point_0_x - point_1_x) + (point_0_y - point_1_y)
				* (point_0_y - point_1_y) + (point_0_z - point_1_z) * (point_0_z - point_1_z));

	}

	/**
	 * Returns the unsigned angle in radians, from 0 to π, as acos of the dot product over both
	 * magnitudes; (1,0,0) and (0,1,0) give π/2. A zero-length vector makes the ratio 0/0, which is
	 * NaN.
	 */
	final protected static float AngleBetweenVectors3D(final float vector_0_x, final float vector_0_y,
			final float vector_0_z, final float vector_1_x, final float vector_1_y, final float vector_1_z) {

		return (float) Math.acos(VectorMath.DotProduct3D(vector_0_x, vector_0_y, vector_0_z, vector_1_x, vector_1_y, vector_1_z)
				/ (VectorMath.Magnitude3D(vector_0_x, vector_0_y, vector_0_z) * VectorMath.Magnitude3D(vector_1_x, vector_1_y, vector_1_z)));
	}

	final protected static float Magnitude3D(final float x, final float y, final float z) {

		return (float) Math.sqrt(x * x + y * y + z * z);

	}

	final protected static float DotProduct3D(final float vector_0_x, final float vector_0_y, final float vector_0_z,
			final float vector_1_x, final float vector_1_y, final float vector_1_z) {

		return vector_0_x * vector_1_x + vector_0_y * vector_1_y + vector_0_z * vector_1_z;

	}

	/**
	 * 2D form of the same formula; it cannot tell the rotation direction, because acos only
	 * returns 0 to π.
	 */
	final protected static float AngleBetweenVectors2D(final float vector_0_x, final float vector_0_y, final float vector_1_x,
			final float vector_1_y) {

		return (float) Math.acos(VectorMath.DotProduct2D(vector_0_x, vector_0_y, vector_1_x, vector_1_y)
				/ (VectorMath.Magnitude2D(vector_0_x, vector_0_y) * VectorMath.Magnitude2D(vector_1_x, vector_1_y)));
	}

	final protected static float Magnitude2D(final float vector_0_x, final float vector_0_y) {

		return (float) Math.sqrt(vector_0_x * vector_0_x + vector_0_y * vector_0_y);

	}

	final protected static float DotProduct2D(final float vector_0_x, final float vector_0_y, final float vector_1_x, final float vector_1_y) {

		return vector_0_x * vector_1_x + vector_0_y * vector_1_y;

	}

	// Temporary vector to hold calculation results.
	private static float vector_0_x;
	private static float vector_0_y;
	private static float vector_0_z;
	private static float vector_1_x;
	private static float vector_1_y;
	private static float vector_1_z;
	private static float normal_x;
	private static float normal_y;
	private static float normal_z;
	/**
	 * Set only by NormalizedCrossProduct and read by NormalizedSubtraction.
	 */
	private static float length;
	/**
	 * Outputs of the void methods; Rotate2D sets only x and z, and the others set all three.
	 */
	protected static float x;
	protected static float y;
	protected static float z;

}
