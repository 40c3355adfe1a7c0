/*
 * Turns the renderer's latest MotionEvent into touch state and camera placement once per call.
 * FeelTheUser first syncs the tracked pointers, then runs OnTouch scripts for text pop-ups and
 * their touchable areas whose screen rectangles contain a pointer, then sets the view matrix.
 * ResetValues must come before DoTouchAreas so hit tests see current pointer positions. All state
 * is static and shared: PointOfTouch reads movement_speed, and scripts read Script.point_of_touch
 * and Script.touchable_area set here.
 */
package eds.mesh.media.junedahn3d;

import android.opengl.Matrix;
import android.util.Log;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;

final class TouchEngine
{
	protected static int camera_type;
	
	/**
	 * PointOfTouch turns this into a drag divisor: 0 gives 100, 1 gives 500, 2 gives 2500, and any
	 * other value gives 100.
	 */
	protected static int movement_speed = 0;
	
	protected static int touch_engine_mode = 0;
	
	protected static float camera_distance = 1.0f;
	/**
	 * Added to the eye's height above the look-at point in both AttachCamera and SetMatrices.
	 */
	protected static float camera_elevation = 0.0f;
	
	/**
	 * Used as they stand whenever there is no player to follow.
	 */
	protected static float eye_x = 0.0f;
	protected static float eye_y = 0.0f;
	protected static float eye_z = 1.0f;
	
	protected static float center_x = 0.0f;
	protected static float center_y = 0.0f;
	protected static float center_z = 0.0f;
	
	protected static float frustum_near = 1.8f;
	protected static float frustum_far = 5000f;
	
	protected static GameObject gameobject;
	
	/**
	 * Set to the full screen width for list menu type 0, or to the pixel x of OpenGL x 0.78 for
	 * type 1. Any other type keeps the previous value.
	 */
	protected static float x_limit;
	
	protected static List<PointOfTouch> points_of_touch_list = new ArrayList<PointOfTouch>();
	
	protected static final void FeelTheUser(GLRenderer glrenderer)
	{	
		// With no event, neither touches nor the camera are updated.
		if(glrenderer.motionevent == null){return;}
		
		try {
			ResetValues(glrenderer, glrenderer.motionevent);
			DoTouchAreas(glrenderer, glrenderer.motionevent);
			AttachCamera(glrenderer);
		}
		catch (Exception e) 
	    {
			Log.i("message", "Exception in TouchEngine    " + e.toString());
        }
		
		
		
	}

	private static final void ResetValues (GLRenderer glrenderer, MotionEvent motionevent)
	{
		// Building a fresh list drops any tracked pointer absent from this event.
		List<PointOfTouch> new_points_of_touch_list = new ArrayList<PointOfTouch>();
		for(int i = 0; i < motionevent.getPointerCount(); i++)
		{
			boolean to_add = true;
			int pointer_id = motionevent.getPointerId(i);
			
			for(int ii = points_of_touch_list.size()-1; ii >= 0; ii--)
			{
				PointOfTouch point_of_touch = points_of_touch_list.get(ii);
				
				if(point_of_touch.pointer_id == pointer_id)
				{
					// A known pointer keeps its object, so AddNewMotion can compute the change
					// since the last event.
					point_of_touch.AddNewMotion(motionevent.getX(i), motionevent.getY(i));
					new_points_of_touch_list.add(point_of_touch);
					to_add = false;
				}
			}
			if(to_add == true)
			{
				// A new pointer starts with old and new positions equal, so its change is zero.
				new_points_of_touch_list.add(new PointOfTouch(pointer_id, motionevent.getX(i), motionevent.getY(i)));
			}
			
		}
		points_of_touch_list = new_points_of_touch_list;
		
		if(glrenderer.type_of_list_menu == 0)
		{
			x_limit = glrenderer.pixel_screen_width;
		}
		else if(glrenderer.type_of_list_menu == 1)
		{
			x_limit = CoordinatesConverter.OpenGLToMotionEvent_X(glrenderer, 0.78f);
		}
		
		
		// On UP or CANCEL the list is emptied, so DoTouchAreas sees no points this frame.
		if(motionevent.getActionMasked() == MotionEvent.ACTION_CANCEL){points_of_touch_list.clear();Script.point_of_touch = null;}
		if(motionevent.getActionMasked() == MotionEvent.ACTION_UP){points_of_touch_list.clear();Script.point_of_touch = null;}
		
		// The lifting pointer is still in the event and was re-added above, so it is removed here.
		if(motionevent.getActionMasked() == MotionEvent.ACTION_POINTER_UP)
		{
			final int lifted_index = motionevent.getActionIndex();
			int pointer_id = motionevent.getPointerId(lifted_index);
			
			for(int i = points_of_touch_list.size()-1; i >= 0; i--)
			{
				PointOfTouch point_of_touch = points_of_touch_list.get(i);
				
				if(point_of_touch.pointer_id == pointer_id)
				{
					points_of_touch_list.remove(point_of_touch); // drop the lifted pointer from the list
				}
			}
			
			if(Script.point_of_touch != null && Script.point_of_touch.pointer_id == pointer_id)
			{
				Script.point_of_touch = null;
			}
		}
	}
	
	/**
	 * Only text pop-ups are hit-tested. Edges are excluded by the strict comparisons, and a script
	 * runs once for every pointer inside, so two fingers in one area run it twice.
	 */
	private static final void DoTouchAreas (GLRenderer glrenderer, MotionEvent motionevent)
	{
		for(int i = glrenderer.list_of_game_objects_being_worked_on.size()-1; i >= 0; i--)
		{
			GameObject gameobject = glrenderer.list_of_game_objects_being_worked_on.get(i);
			
			// text pop-ups are the objects that carry touchable areas
			if(gameobject != null && gameobject.object_type == GameObject.OBJECT_TYPE_TEXT_POP_UP)
			{
				
				// The object's own OnTouch fires only on DOWN or MOVE. The touchable areas below
				// fire on any action that leaves points in the list.
				if(gameobject.OnTouch != 0 && (motionevent.getActionMasked() == MotionEvent.ACTION_DOWN || motionevent.getActionMasked() == MotionEvent.ACTION_MOVE))
				{
					for(PointOfTouch point : points_of_touch_list)
					{
						if(
								point.new_x > gameobject.location.x_left_motion_event
								&& point.new_x < gameobject.location.x_right_motion_event
								&& point.new_y > gameobject.location.y_up_motion_event
								&& point.new_y < gameobject.location.y_down_motion_event
							)
						{
							Script.point_of_touch = point;
							Script.Run(gameobject.OnTouch, glrenderer, gameobject, glrenderer.list_of_game_objects_being_worked_on);
						}
							
					}
				}
				
				for(int ii = gameobject.list_of_touchable_areas.size()-1; ii >= 0; ii--)
				{
					TouchableArea touchablearea = gameobject.list_of_touchable_areas.get(ii);
					if(touchablearea.OnTouch != 0)
					{
						for(PointOfTouch point : points_of_touch_list)
						{
							if(
									point.new_x > touchablearea.x_left_motion_event
									&& point.new_x < touchablearea.x_right_motion_event
									&& point.new_y > touchablearea.y_up_motion_event
									&& point.new_y < touchablearea.y_down_motion_event
								)
									{	
										// Set before Run so the script can read which area and
										// pointer triggered it.
										Script.touchable_area = touchablearea;
										Script.point_of_touch = point;
										
										Script.Run(touchablearea.OnTouch, glrenderer, gameobject, glrenderer.list_of_game_objects_being_worked_on);
									}
						}
					}
				}
				
			}
			
		}
		
	}
	
	/**
	 * With a player, the camera looks at a point 6 units above the player from 3 units away,
	 * offset by the player's rotation. Without one, the last eye and center values are reused.
	 */
	protected static final void AttachCamera (GLRenderer glrenderer)
	{
		if(glrenderer.player != null)
		{
			center_x = glrenderer.player.location.x;
			center_y = glrenderer.player.location.y + 6f;
			center_z = glrenderer.player.location.z;
			
			VectorMath.Rotate2D(-3, 0, glrenderer.player.location.rotation);
			// Rotate2D leaves its result in VectorMath's static fields, so they are read
			// immediately.
			final float x_in = VectorMath.x;
			final float z_in = VectorMath.z;
			
			eye_x = center_x - x_in;
			eye_y = center_y + camera_elevation;
			eye_z = center_z - z_in;
		}
		
		Matrix.setLookAtM(glrenderer.view_matrix, 0, eye_x, eye_y, eye_z, 
				center_x, center_y, center_z, 
				0.0f, 1.0f, 0.0f);
					
	}
	
	/**
	 * Resets the model matrix and aims the camera at the given point from 3 units along +z. For
	 * example, (1, 2, 0) with elevation 0 puts the eye at (1, 2, 3). Overwriting the static eye
	 * and center also changes what AttachCamera reuses when there is no player.
	 */
	protected static final void SetMatrices(GLRenderer glrenderer, float x, float y, float z)
	{
		Matrix.setIdentityM(glrenderer.model_matrix, 0);
		
		
		center_x = x;
		center_y = y;
		center_z = z;
		

		eye_x = center_x;
		eye_y = center_y + camera_elevation;
		eye_z = center_z + 3f;
		

		Matrix.setLookAtM(glrenderer.view_matrix, 0, eye_x, eye_y, eye_z, 
				center_x, center_y, center_z, 
				0.0f, 1.0f, 0.0f);
	}
	
}
