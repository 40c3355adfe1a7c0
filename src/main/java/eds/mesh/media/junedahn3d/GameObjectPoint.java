package eds.mesh.media.junedahn3d;

import java.util.ArrayList;
import java.util.List;

/**
 * A shared vertex of a mesh. It keeps the indices of every triangle that uses it, and all of its
 * reads and writes go through those triangles.
 */
final class GameObjectPoint 
{
	//Accumulated Normal X, Y and Z of the point
	protected float accumulated_normal_x = 0, accumulated_normal_y = 0, accumulated_normal_z = 0;
	//GameObjectPoint that contain the point index for all Triangles
	protected int index;
	//Indices of the Triangles that use this point
	protected List<Integer> triangles_index;
	//Type of the point
	protected int type;
	//Game object this point is tagged with
	protected GameObject tagged_game_object;
	//Method Constructor to Set the Game Object Vertice Type
    protected GameObjectPoint( int type_ ) 
	{ 
    	//Set the Type of This point to the Value Passed to this Constructor
    	type = type_;
    	//Sets the Type of List Object to ArrayList for Identified Game Object Triangle's Index List
    	triangles_index = new ArrayList<Integer>(); 
	}
	//Copy constructor, copies the index also.
    protected GameObjectPoint( GameObjectPoint source_point ) 
    {
    	//Copy the index of the source point over to this one 
    	index = source_point.index;
    	//Copy the accumulated Normal XYZ of the source point over to this one 
    	accumulated_normal_x = source_point.accumulated_normal_x;
    	// The tagged game object is not copied and stays null in the copy.
    	accumulated_normal_y = source_point.accumulated_normal_y;
    	accumulated_normal_z = source_point.accumulated_normal_z;
    	//Declare and Define an Empty List Array and Triangle's Index
    	triangles_index = new ArrayList<Integer>(); 
    	//Iterating Through the Source Point to Add All the Triangle's Index to this point
    	for ( int count = 0; count < source_point.triangles_index.size(); count++ ) this.triangles_index.add( source_point.triangles_index.get( count ) );
    	//Copy the Type of the Source Point
    	type = source_point.type;
    }
    
    //Returns the Texture Coordinate X Value for an Object
    protected final float GetTextureX( GameObject gameobject )
    {
    	// Texture coordinates are read from the first triangle only, which assumes every triangle
    	// sharing this point stores the same values. The triangle list must not be empty, or
    	// get(0) throws.
    	float texture_x_value = 0;
    	//Get the Triangle From List Array
    	GameObjectTriangle first_triangle = gameobject.triangles.get( triangles_index.get( 0 ) );
    	//Perform IF Condition and Return the Values for the Slot 0
		if ( first_triangle.point_0 == this ) { texture_x_value = first_triangle.texture[0]; }
    	//Perform IF Condition and Return the Values for the Slot 2
		if ( first_triangle.point_1 == this ) { texture_x_value = first_triangle.texture[2]; }
    	//Perform IF Condition and Return the Values for the Slot 4
		if ( first_triangle.point_2 == this ) { texture_x_value = first_triangle.texture[4];}
		
		// If no slot of the triangle references this exact object, 0 is returned.
		return texture_x_value;
    }
    //Returns the Texture Coordinate Y Value for an Object
    protected final float GetTextureY( GameObject gameobject )
    {
    	float texture_y_value = 0;
    	//Get the Triangle From List Array
    	GameObjectTriangle first_triangle = gameobject.triangles.get( triangles_index.get( 0 ) );
    	//Perform IF Condition and Return the Values for the Slot 1
    	if ( first_triangle.point_0 == this ) { texture_y_value = first_triangle.texture[1]; }
    	//Perform IF Condition and Return the Values for the Slot 3
    	if ( first_triangle.point_1 == this ) { texture_y_value = first_triangle.texture[3]; }
    	//Perform IF Condition and Return the Values for the Slot 5
    	if ( first_triangle.point_2 == this ) { texture_y_value = first_triangle.texture[5];}
    	
		// Y coordinates use the odd slots 1, 3 and 5 of texture[].
		return texture_y_value;
    }
    //Sets the Texture Values for an Object
	protected final void SetTexture( float x_value, float y_value, GameObject gameobject )
	{
		// The new value is written to every triangle sharing this point, which keeps the
		// first-triangle read in GetTextureX and GetTextureY consistent.
		if ( this.triangles_index.size() != 0 )
		{
			for ( int i = 0; i<triangles_index.size(); i++ )
			{
				GameObjectTriangle triangle_obj = gameobject.triangles.get( triangles_index.get( i ) );
				if ( triangle_obj.point_0 == this )
				{
					triangle_obj.texture[0] = x_value;
					triangle_obj.texture[1] = y_value;
				}	
				if ( triangle_obj.point_1 == this )
				{
					triangle_obj.texture[2] = x_value;
					triangle_obj.texture[3] = y_value;
				}	
				if ( triangle_obj.point_2 == this )
				{
					triangle_obj.texture[4] = x_value;
					triangle_obj.texture[5] = y_value;
				}	
			}
		}
	}
	//Returns the Position XYZ Value for an Object as per the Animation and Frame Number
	protected final float GetX( GameObject gameobject, int anim_number, int frame_number )
	{
		float x_value = 0;
    	@SuppressWarnings("static-access")
    	GameObjectTriangle triangle_object = gameobject.triangles.get( triangles_index.get( 0 ) );
		
		// Each triangle takes 9 floats in a frame array: xyz for points 0, 1 and 2. For example,
		// triangle 4, point 1, x is at 4*9+3 = 39.
		if ( triangle_object.point_0 == this) { x_value = gameobject.list_of_animations_triangles.get( anim_number )[frame_number][ triangles_index.get( 0 ) * 9 + 0]; }
		if ( triangle_object.point_1 == this) { x_value = gameobject.list_of_animations_triangles.get( anim_number )[frame_number][ triangles_index.get( 0 ) * 9 + 3]; }
		if ( triangle_object.point_2 == this) { x_value = gameobject.list_of_animations_triangles.get( anim_number )[frame_number][ triangles_index.get( 0 ) * 9 + 6]; }
		
		return x_value;
	}
	protected final float GetY( GameObject gameobject, int anim_number, int frame_number )
	{
		float y_value = 0;
    	@SuppressWarnings("static-access")
    	GameObjectTriangle triangle_object = gameobject.triangles.get( triangles_index.get( 0 ) );
		
		if ( triangle_object.point_0 == this) { y_value = gameobject.list_of_animations_triangles.get( anim_number )[frame_number][ triangles_index.get( 0 ) * 9 + 1]; }
		if ( triangle_object.point_1 == this) { y_value = gameobject.list_of_animations_triangles.get( anim_number )[frame_number][ triangles_index.get( 0 ) * 9 + 4]; }
		if ( triangle_object.point_2 == this) { y_value = gameobject.list_of_animations_triangles.get( anim_number )[frame_number][ triangles_index.get( 0 ) * 9 + 7]; }
		
		return y_value;
	}
    protected final float GetZ( GameObject gameobject, int anim_number, int frame_number )
    {
    	float z_value = 0;
    	@SuppressWarnings("static-access")
    	GameObjectTriangle triangle_object = gameobject.triangles.get( triangles_index.get( 0 ) );
    	
		if ( triangle_object.point_0 == this ) { z_value = gameobject.list_of_animations_triangles.get( anim_number )[frame_number][ triangles_index.get( 0 ) * 9 + 2]; }
		if ( triangle_object.point_1 == this ) { z_value = gameobject.list_of_animations_triangles.get( anim_number )[frame_number][ triangles_index.get( 0 ) * 9 + 5]; }
		if ( triangle_object.point_2 == this ) { z_value = gameobject.list_of_animations_triangles.get( anim_number )[frame_number][ triangles_index.get( 0 ) * 9 + 8]; }
		
		return z_value;
    }
	//Returns the Normal Vector for an Object as per the Animation and Frame Number
	protected final float GetNormalX( GameObject gameobject, int anim_number, int frame_number )
	{
		float x_value = 0;
    	@SuppressWarnings("static-access")
    	GameObjectTriangle triangle_object = gameobject.triangles.get( triangles_index.get( 0 ) );
		
		// The normals use the same 9-floats-per-triangle layout as the positions, indexed by
		// animation and then frame.
		if ( triangle_object.point_0 == this) { x_value = gameobject.normals_array[ anim_number ][ frame_number ][ triangles_index.get( 0 ) * 9 + 0]; }
		if ( triangle_object.point_1 == this) { x_value = gameobject.normals_array[ anim_number ][ frame_number ][ triangles_index.get( 0 ) * 9 + 3]; }
		if ( triangle_object.point_2 == this) { x_value = gameobject.normals_array[ anim_number ][ frame_number ][ triangles_index.get( 0 ) * 9 + 6]; }
		
		return x_value;
	}
	protected final float GetNormalY( GameObject gameobject, int anim_number, int frame_number )
	{
		float y_value = 0;
    	@SuppressWarnings("static-access")
    	GameObjectTriangle triangle_object = gameobject.triangles.get( triangles_index.get( 0 ) );
		
		if ( triangle_object.point_0 == this) { y_value = gameobject.normals_array[ anim_number ][ frame_number ][ triangles_index.get( 0 ) * 9 + 1]; }
		if ( triangle_object.point_1 == this) { y_value = gameobject.normals_array[ anim_number ][ frame_number ][ triangles_index.get( 0 ) * 9 + 4]; }
		if ( triangle_object.point_2 == this) { y_value = gameobject.normals_array[ anim_number ][ frame_number ][ triangles_index.get( 0 ) * 9 + 7]; }
		
		return y_value;
	}
    protected final float GetNormalZ( GameObject gameobject, int anim_number, int frame_number )
    {
    	float z_value = 0;
    	@SuppressWarnings("static-access")
    	GameObjectTriangle triangle_object = gameobject.triangles.get( triangles_index.get( 0 ) );
    	
		if ( triangle_object.point_0 == this ) { z_value = gameobject.normals_array[ anim_number ][ frame_number ][ triangles_index.get( 0 ) * 9 + 2]; }
		if ( triangle_object.point_1 == this ) { z_value = gameobject.normals_array[ anim_number ][ frame_number ][ triangles_index.get( 0 ) * 9 + 5]; }
		if ( triangle_object.point_2 == this ) { z_value = gameobject.normals_array[ anim_number ][ frame_number ][ triangles_index.get( 0 ) * 9 + 8]; }
		
		return z_value;
    }
	
    //Sets the position XYZ Value for an Object
    protected final void SetX( float x_value, GameObject gameobject, int anim_number, int frame_number  )
    {
   		if ( this.triangles_index.size() != 0 )
   		{
   			for ( int index = 0; index<triangles_index.size(); index++ )
   			{
   				GameObjectTriangle triangle_obj = gameobject.triangles.get( triangles_index.get( index ) );
   				// Every triangle using this point is updated so the shared vertex stays welded in
   				// this frame. Other frames and animations are left unchanged.
   				if ( triangle_obj.point_0 == this ) { gameobject.list_of_animations_triangles.get( anim_number )[frame_number][triangles_index.get( index ) * 9 + 0 ] = x_value; }	
   				if ( triangle_obj.point_1 == this ) { gameobject.list_of_animations_triangles.get( anim_number )[frame_number][triangles_index.get( index ) * 9 + 3 ] = x_value; }	
   				if ( triangle_obj.point_2 == this ) { gameobject.list_of_animations_triangles.get( anim_number )[frame_number][triangles_index.get( index ) * 9 + 6 ] = x_value; }	
   			}
   		}
    }
	protected final void SetY( float y_value, GameObject gameobject, int anim_number, int frame_number )
	{
   		if ( this.triangles_index.size() != 0 )
   		{
			for ( int index = 0; index<triangles_index.size(); index++ )
			{
				//Get the Exisiting Triangles Point
				GameObjectTriangle triangle_obj = gameobject.triangles.get( triangles_index.get( index ) );
				//If the Point Indeed Belongs to this index, Sets the value of this point
				if ( triangle_obj.point_0 == this ) { gameobject.list_of_animations_triangles.get( anim_number )[frame_number][triangles_index.get( index ) * 9 + 1 ] = y_value; }	
				if ( triangle_obj.point_1 == this ) { gameobject.list_of_animations_triangles.get( anim_number )[frame_number][triangles_index.get( index ) * 9 + 4 ] = y_value; }	
				if ( triangle_obj.point_2 == this ) { gameobject.list_of_animations_triangles.get( anim_number )[frame_number][triangles_index.get( index ) * 9 + 7 ] = y_value; }
			}
   		}
	}
	
    protected final void SetZ( float z_value, GameObject gameobject, int anim_number, int frame_number )
	{
   		if ( this.triangles_index.size() != 0 )
   		{
			for ( int index = 0; index<triangles_index.size(); index++ )
			{
				//Get the Exisiting Triangles Point
				GameObjectTriangle triangle_obj = gameobject.triangles.get( triangles_index.get( index ) );
				//If the Point Indeed Belongs to this index, Sets the value of this point
				if ( triangle_obj.point_0 == this ) { gameobject.list_of_animations_triangles.get( anim_number )[frame_number][triangles_index.get( index ) * 9 + 2 ] = z_value; }	
				if ( triangle_obj.point_1 == this ) { gameobject.list_of_animations_triangles.get( anim_number )[frame_number][triangles_index.get( index ) * 9 + 5 ] = z_value; }	
				if ( triangle_obj.point_2 == this ) { gameobject.list_of_animations_triangles.get( anim_number )[frame_number][triangles_index.get( index ) * 9 + 8 ] = z_value; }	
			}
   		}
	}
	
	//Add Triangle Function That Is Used to Add the Index to the Point Structure.
	protected final void AddTriangle( int in )
	{
		boolean is_new_index = true;
		//Add the index only if it is not already present
		if ( triangles_index.size() != 0 )
		{
			for( int count = 0; count < triangles_index.size(); count++ )
			{
				// Integer == compares objects, and the auto-unboxing of in keeps this a numeric
				// comparison.
				if ( triangles_index.get(count) == in ) 
				{
					is_new_index = false;
				}	
			}
		}
		// Duplicates are skipped so the Set methods write each triangle only once.
		if ( is_new_index ) triangles_index.add( in );
	}
}
