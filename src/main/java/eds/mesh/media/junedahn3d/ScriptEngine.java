/*
 * Runs the per-frame scripts for the renderer. Delayed scripts whose time has passed run first,
 * then objects past their destroy_at are destroyed and each object's OnFrame script runs. One try
 * block covers both phases, so an exception logs and skips the rest of that frame's work.
 */
package eds.mesh.media.junedahn3d;

import android.os.SystemClock;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

final class ScriptEngine 
{
	/**
	 * Gates only the OnFrame scripts; delayed scripts still run when this is false.
	 */
	protected static boolean execute_scripts = true;
	
	/**
	 * Shared static queue. Entries leave it only when due, whether or not they end up running.
	 */
	protected static List<DelayedScript> scripts_to_execute = new ArrayList<DelayedScript>();
	
	protected static final void OnDrawFrame(GLRenderer glrenderer, List<GameObject> list_of_game_objects_in)
	{
		long uptime_milis = SystemClock.uptimeMillis();
		
		try {
			RunDelayedScripts(glrenderer, list_of_game_objects_in, uptime_milis);
			RunOnFrameScripts(glrenderer, list_of_game_objects_in, uptime_milis);
		}
		catch (Exception e) 
	    {
			Log.i("message", "Exception in ScriptEngine    " + e.toString());
        }
		
		
	}
	
	private static final void RunDelayedScripts(GLRenderer glrenderer, List<GameObject> list_of_game_objects_in, long uptime_milis)
	{
		// Walking backwards keeps removals from shifting the entries still to be visited.
		for(int i = scripts_to_execute.size()-1;i >= 0;i--)
		{
			DelayedScript delayedscript = scripts_to_execute.get(i);
			// The comparison is strict, so a script runs on the first frame whose uptime is past
			// run_at.
			if(delayedscript.run_at < uptime_milis)
			{
				// Removed before it runs, so a script that throws runs only once.
				scripts_to_execute.remove(delayedscript);
				
				// A script whose object has left the list, or whose id is not positive, is dropped
				// without running.
				if(delayedscript.game_object != null && list_of_game_objects_in.contains(delayedscript.game_object) == true && delayedscript.script_id > 0)
				{
					Script.Run(delayedscript.script_id, glrenderer, delayedscript.game_object, list_of_game_objects_in);
				}
			}

		}
		
		
	}
	
	private static final void RunOnFrameScripts(GLRenderer glrenderer, List<GameObject> list_of_game_objects_in, long uptime_milis)
	{
		// Backwards iteration, so an object that Destroy removes from the list does not make the
		// loop skip a neighbour.
		for(int i = list_of_game_objects_in.size()-1;i >= 0;i--)
		{
			GameObject gameobject = list_of_game_objects_in.get(i);
			
			if(gameobject != null)
			{
				// A destroy_at of 0 means never. After Destroy, the same object's OnFrame can
				// still run this frame.
				if(gameobject.destroy_at <  uptime_milis && gameobject.destroy_at != 0){gameobject.Destroy(glrenderer, list_of_game_objects_in);}
				
				if((gameobject.OnFrame != 0) && (execute_scripts == true))
				{
					Script.Run(gameobject.OnFrame, glrenderer, gameobject, list_of_game_objects_in);
				}
			}
			
		}
	}
}
