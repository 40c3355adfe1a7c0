package eds.mesh.media.junedahn3d;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.view.MotionEvent;

/**
 * GLSurfaceView that sets up GLRenderer as its renderer and sends all touch input to it.
 */
public class GLSurfaceViewExtended extends GLSurfaceView 
{
	//OpenGL ES Renderer drawing on this surface
	protected GLRenderer glrenderer;
	
	public GLSurfaceViewExtended( Context context, EDS_mesh_main_activity main_activity ) 
	{
		// The client version must be set before setRenderer, since GLSurfaceView fixes its EGL
		// setup at that point.
		super( context );
		//Creates an instance of GLRenderer
		glrenderer = new GLRenderer( context, this, main_activity );
		//Stores the Created Instance Over to the Activity
		main_activity.glrenderer = glrenderer;
		// Create an OpenGL ES 2.0 context
		setEGLContextClientVersion( 2 );
		//Set the Renderer for Drawing on the GLSurfaceView
		setRenderer( glrenderer );
		//Render continuously.  redraw as fast as possible. RENDERMODE_WHEN_DIRTY for lazy redraw.
	    setRenderMode( GLSurfaceView.RENDERMODE_CONTINUOUSLY );
	}
	// Forwards touch events on the view to the onTouch Method of the Renderer
	@Override public boolean onTouchEvent( MotionEvent event ) 
	{
		// The renderer's return value decides whether the touch is consumed.
		return glrenderer.onTouch( event );
	}

}
