package eds.mesh.media.junedahn3d;

final class PointOfTouch
{
	protected int pointer_id;
	
	protected float old_x;
	protected float old_y;
	
	protected float new_x;
	protected float new_y;
	
	protected float change_x;
	protected float change_y;
	
	protected float divisor;
	
	protected final void AddNewMotion(float x, float y)
	{
		// A NaN coordinate keeps the last known value, so the previous sample is never replaced by
		// NaN.
		if(Float.isNaN(x)){x = new_x;}
		if(Float.isNaN(y)){y = new_y;}
		
		old_x = new_x;
		old_y = new_y;
		
		new_x = x;
		new_y = y;
		
		// A larger divisor makes the same finger travel produce a smaller change; unknown speeds
		// use the slowest setting.
		switch(TouchEngine.movement_speed)
		{
			case(0) : {divisor = 100f;break;}
			case(1) : {divisor = 500f;break;}
			case(2) : {divisor = 2500f;break;}
			
			default : {divisor = 100f;break;}
		}
			
		
		// A jump of 300 or more pixels either way leaves the previous change in place instead of
		// using the new delta.
		if(Math.abs(old_x - new_x) < 300){change_x = (old_x - new_x) / divisor;}
		if(Math.abs(old_y - new_y) < 300){change_y = (old_y - new_y) / divisor;}
		
		
		
	}
	
	PointOfTouch(int pointer_in, float x_in, float y_in)
	{
		pointer_id = pointer_in;
		new_x = x_in; 
		old_x = x_in;
		new_y = y_in;
		old_y = y_in;
	}
	
}
