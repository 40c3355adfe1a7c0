/*
 * Maps between touch pixel coordinates and a screen space where x runs from -1 at the left edge to
 * 1 at the right, and y from height/width at the top to its negative at the bottom. It also turns
 * a touch point into a unit eye-ray direction. The ray method leaves its result in the static x, y
 * and z fields, which callers read after the call. Because it relies on static scratch vectors and
 * VectorMath's static result fields, calls must not overlap.
 */
package eds.mesh.media.junedahn3d;

final class CoordinatesConverter
{
	/**
	 * Output of MotionEventToEyeVector, also used as scratch while it runs.
	 */
	protected static float x, y, z;

	private static float y_plane_vector_x;
	private static float y_plane_vector_y;
	private static float y_plane_vector_z;
	private static float x_plane_vector_x;
	private static float x_plane_vector_y;
	private static float x_plane_vector_z;

	protected final static float OpenGLToMotionEvent_X(final GLRenderer glrenderer, final float x)
	{
		return (1+x)*(glrenderer.pixel_screen_width/2f);
	}

	protected final static float OpenGLToMotionEvent_Y(final GLRenderer glrenderer, final float y)
	{
		final float pixel_screen_height = glrenderer.pixel_screen_height;
		final float pixel_screen_width = glrenderer.pixel_screen_width;
		// Inverse of MotionEventToOpenGL_Y: with ratio r = height/width, (r - y) * height/(2r)
		// sends y=r to pixel 0 and y=-r to the full pixel height.
		return ( (pixel_screen_height/pixel_screen_width)*2f-(pixel_screen_height/pixel_screen_width + y) ) * ( pixel_screen_height/((pixel_screen_height/pixel_screen_width)*2f) );
	}

	protected final static float MotionEventToOpenGL_X(final GLRenderer glrenderer, final float x)
	{
		return ( x-glrenderer.pixel_screen_width/2f ) / (glrenderer.pixel_screen_width/2f);
	}

	protected final static float MotionEventToOpenGL_Y(final GLRenderer glrenderer, final float y)
	{
		final float pixel_screen_height = glrenderer.pixel_screen_height;
		final float pixel_screen_width = glrenderer.pixel_screen_width;
		// On a 1080x1920 screen the ratio is about 1.778, so touch y 0 maps to 1.778, y 960 to 0
		// and y 1920 to -1.778.
		return -( (y-pixel_screen_height/2f) / (pixel_screen_height/2f)*(pixel_screen_height/pixel_screen_width) );
	}

	protected final static void MotionEventToEyeVector(final float touch_x, final float touch_y, final GLRenderer glrenderer, final float eye_x, final float eye_y, final float eye_z, final float eye_view_x, final float eye_view_y, final float eye_view_z)
	{
		final float pixel_screen_height = glrenderer.pixel_screen_height;
		final float pixel_screen_width = glrenderer.pixel_screen_width;
		final float screen_ratio = pixel_screen_height/pixel_screen_width;

		x = eye_view_x-eye_x;
		y = eye_view_y-eye_y;
		z = eye_view_z-eye_z;
		// Crossing the view direction shifted by -100 in y with the original gives a vector
		// perpendicular to both the view direction and the y axis, the axis for tilting the ray up
		// or down.
		VectorMath.CrossProduct(x, y-100, z, x, y, z);
		y_plane_vector_x = VectorMath.x;
		y_plane_vector_y = VectorMath.y;
		y_plane_vector_z = VectorMath.z;
		// Crossing the view direction with that axis gives a second axis, perpendicular to both,
		// used to turn the ray left or right.
		VectorMath.CrossProduct(x, y, z, y_plane_vector_x, y_plane_vector_y, y_plane_vector_z);
		x_plane_vector_x = VectorMath.x;
		x_plane_vector_y = VectorMath.y;
		x_plane_vector_z = VectorMath.z;

		// Half-extents of the near plane: 1 across, matching the x range, and the height/width
		// ratio vertically.
		final float webgl_screen_x = 1;
		final float webgl_screen_y = screen_ratio;

		final float eye_view_x_angle = EyeViewXAngle(webgl_screen_x);
		final float eye_view_y_angle = EyeViewYAngle(webgl_screen_y);

		// Spreading the full field of view evenly over the pixels gives the angle per pixel; the y
		// value is negated because pixel y grows downwards.
		final float eye_view_x_angle_in_pixels = eye_view_x_angle/pixel_screen_width;
		final float eye_view_y_angle_in_pixels = -eye_view_y_angle/pixel_screen_height;

		// Each rotation is the touch's pixel offset from the screen center times the per-pixel
		// angle, so a touch at the center leaves the ray on the view direction.
		VectorMath.RotateAroundVector3D(x, y, z, y_plane_vector_x, y_plane_vector_y, y_plane_vector_z, (touch_y-pixel_screen_height/2f)*eye_view_y_angle_in_pixels);
		x = VectorMath.x;
		y = VectorMath.y;
		z = VectorMath.z;
		VectorMath.RotateAroundVector3D(x, y, z, x_plane_vector_x, x_plane_vector_y, x_plane_vector_z, (touch_x-pixel_screen_width/2f)*eye_view_x_angle_in_pixels);
		x = VectorMath.x;
		y = VectorMath.y;
		z = VectorMath.z;

		// normalize

		final float len = (float) Math.sqrt(x*x + y*y + z*z);

		// Scales the rotated ray to unit length.
		x /= len;
		y /= len;
		z /= len;
	}

	private static final float EyeViewXAngle(final float webgl_screen_x)
	{
		final float webgl_screen_center_to_screen_center_x = TouchEngine.frustum_near;

		final float webgl_screen_center_to_end_of_webgl_screen_x = (float) Math.sqrt(webgl_screen_center_to_screen_center_x * webgl_screen_center_to_screen_center_x + webgl_screen_x * webgl_screen_x);

		// By the law of cosines this is acos(near/hyp), the angle whose tangent is
		// half-width/near, doubled into the full horizontal field of view; with near 1 and
		// half-width 1 it is 2*acos(1/√2) = π/2 radians.
		final float return_angle_x = 2 * (float) Math.acos((webgl_screen_center_to_end_of_webgl_screen_x * webgl_screen_center_to_end_of_webgl_screen_x + webgl_screen_center_to_screen_center_x * webgl_screen_center_to_screen_center_x - webgl_screen_x * webgl_screen_x) / (2 * webgl_screen_center_to_end_of_webgl_screen_x * webgl_screen_center_to_screen_center_x));

		return return_angle_x;
	}

	private static final float EyeViewYAngle(final float webgl_screen_y)
	{
		final float webgl_screen_center_to_screen_center_y = TouchEngine.frustum_near;

		final float webgl_screen_center_to_end_of_webgl_screen_y = (float) Math.sqrt(webgl_screen_center_to_screen_center_y * webgl_screen_center_to_screen_center_y + webgl_screen_y * webgl_screen_y);

		// Same computation for the vertical half-extent; with near 1 and half-height 1.778 the
		// result is about 2.12 radians.
		final float return_angle_y = 2 * (float) Math.acos((webgl_screen_center_to_end_of_webgl_screen_y * webgl_screen_center_to_end_of_webgl_screen_y + webgl_screen_center_to_screen_center_y * webgl_screen_center_to_screen_center_y - webgl_screen_y * webgl_screen_y) / (2 * webgl_screen_center_to_end_of_webgl_screen_y * webgl_screen_center_to_screen_center_y));

		return return_angle_y;
	}
}
