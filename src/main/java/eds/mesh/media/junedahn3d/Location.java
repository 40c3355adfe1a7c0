/*
 * Holds a game object's world position and rotation, plus a screen-space rectangle in MotionEvent
 * pixels that the touch code hit-tests against. UpdateLocation rebuilds that rectangle from the
 * parent object's location and text size, then cascades the update to each of the parent's
 * touchable areas.
 */
package eds.mesh.media.junedahn3d;

final class Location
{
	protected float x;
	protected float y;
	protected float z;
	
	protected float rotation;
	
	
	
	protected float x_left_motion_event;
	protected float x_right_motion_event;
	
	protected float y_up_motion_event;
	protected float y_down_motion_event;
	
	protected GameObject parent_game_object;
	
	
	/**
	 * The box starts 0.015 left of and 0.03 above the parent's location, then spans 0.015 per
	 * character and 0.03 per line, each padded by two. For example, 10 characters and 3 lines give
	 * a width of 0.18 and a height of 0.15 in OpenGL units.
	 */
	protected final void UpdateLocation(GLRenderer glrenderer)
	{
		
		float new_x = parent_game_object.location.x - 0.015f;
		float new_y = parent_game_object.location.y + 0.03f;
		float characters_per_line = (float) parent_game_object.characters_per_line + 2f;
		float number_of_lines = (float) parent_game_object.number_of_lines + 2f;
		
		x_left_motion_event = CoordinatesConverter.OpenGLToMotionEvent_X(glrenderer, new_x);
		y_up_motion_event = CoordinatesConverter.OpenGLToMotionEvent_Y(glrenderer, new_y);
		
		x_right_motion_event = CoordinatesConverter.OpenGLToMotionEvent_X(glrenderer, new_x + (0.015f * characters_per_line));
		// Going down in OpenGL y gives the larger MotionEvent y, so left < right and up < down,
		// which is the order the strict hit tests expect.
		y_down_motion_event = CoordinatesConverter.OpenGLToMotionEvent_Y(glrenderer, new_y - (0.03f * number_of_lines));
		
		for(int i = 0; i < parent_game_object.list_of_touchable_areas.size(); i++)
		{
			parent_game_object.list_of_touchable_areas.get(i).UpdateLocation(glrenderer);
		}
	}
	
	protected Location(float x_in, float y_in, float z_in, float rotation_in, GameObject gameobject)
	{
		parent_game_object = gameobject;
		x = x_in;
		y = y_in;
		z = z_in;
		
		rotation = rotation_in;
	}
	
	/**
	 * Copies the position and the last computed rectangle but binds the copy to the given game
	 * object, not the source's parent.
	 */
	protected Location(Location location_in, GameObject gameobject)
	{
		this.x = location_in.x;
		this.y = location_in.y;
		this.z = location_in.z;
		this.rotation = location_in.rotation;
		this.x_left_motion_event = location_in.x_left_motion_event;
		this.x_right_motion_event = location_in.x_right_motion_event;
		this.y_up_motion_event = location_in.y_up_motion_event;
		this.y_down_motion_event = location_in.y_down_motion_event;
		this.parent_game_object = gameobject;
	}
}
