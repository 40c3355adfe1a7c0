/*
 * Holds one mesh triangle: three vertex indices, a texture u,v pair per corner, links to its three
 * corner points and a visibility flag; the copy constructor copies the arrays but shares the
 * corner point objects.
 */
package eds.mesh.media.junedahn3d;

import java.util.Arrays;

final class GameObjectTriangle 
{                    
	protected int[] points;	
	/**
	 * Pairs per corner: slots 0-1 belong to point_0, 2-3 to point_1 and 4-5 to point_2, matching
	 * how GameObjectPoint reads and writes them.
	 */
	protected float[] texture;
	protected GameObjectPoint point_0;
	protected GameObjectPoint point_1;
	protected GameObjectPoint point_2;
	protected boolean visible;
	//Triangle's X, Y and Z Normals Are Stored in normal_x, normal_y and normal_z. 
	protected float normal_x = 0, normal_y = 1, normal_z = 0;
	
	protected GameObjectTriangle( int v0, int v1, int v2, float texture_x1, float texture_y1, float texture_x2, float texture_y2, float texture_x3, float texture_y3, boolean visible_flag )
	{
		texture = new float[]{ texture_x1, texture_y1, texture_x2, texture_y2, texture_x3, texture_y3 };
		points = new int[]{ v0, v1, v2 };
		visible = visible_flag;
	}
	
	protected GameObjectTriangle( GameObjectTriangle in ) 
	{
		texture = Arrays.copyOf( in.texture,in.texture.length );
		points = Arrays.copyOf( in.points,in.points.length );
		this.normal_x = in.normal_x;
		this.normal_y = in.normal_y;
		this.normal_z = in.normal_z;
		this.point_0 = in.point_0;
		this.point_1 = in.point_1;
		this.point_2 = in.point_2;
		this.visible = in.visible;
	}
}
