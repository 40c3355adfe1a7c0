/*
 * Hosts the OpenGL view in a landscape-locked activity and acts as the audio and file-picking hub:
 * sound effects through a SoundPool, one music track at a time through a MediaPlayer, and a file
 * browser whose chosen path becomes the renderer's level file. Most audio methods post their work
 * with runOnUiThread, so those changes to the pool, player and effect list happen on the UI
 * thread. PlayMusic sets music_resource_id, and StopMusic, track completion and player errors
 * clear it to zero. Lifecycle callbacks pause, resume and release the audio and restart continuous
 * rendering.
 */
package eds.mesh.media.junedahn3d;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class EDS_mesh_main_activity
			extends Activity
			implements AudioManager.OnAudioFocusChangeListener
{
	/**
	 * onResume and onActivityResult dereference this, so it must be set before either runs.
	 */
	protected GLRenderer glrenderer;	
	protected Bitmap bitmap_texture_0;
	protected Bitmap bitmap_texture_1;
	protected Bitmap bitmap_texture_2;
	protected Bitmap bitmap_texture_3;
	protected Bitmap bitmap_texture_4;
	protected Bitmap bitmap_texture_10;
	/**
	 * onResume restarts rendering only while this is null.
	 */
	protected Dialog dialog;
	/**
	 * Each volume is applied to both left and right channels, on the 0.0 to 1.0 scale that
	 * MediaPlayer and SoundPool use.
	 */
	protected float music_volume = 1.0f;
	protected float sound_effects_volume = 1.0f;
	protected Vibrator vibrator;
	private GLSurfaceView surface_view;
	private SoundPool sound_pool;
	/**
	 * Pairs each raw resource id with the sound id SoundPool returned for it. PlaySoundEffect
	 * searches this list by resource id.
	 */
	private final List<SoundEffect> list_of_sound_effects = new ArrayList<SoundEffect>();
	private MediaPlayer media_player;
	/**
	 * Zero means no track. IsMusicPlaying reads only this.
	 */
	private int music_resource_id;
    
	@Override
    protected void onCreate (final Bundle savedInstanceState)
    {
        super.onCreate (savedInstanceState);
        
        vibrator = (Vibrator)getSystemService(Context.VIBRATOR_SERVICE);
        
        setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        
        // Loads the AsyncTask class on the UI thread
        try
        {
        	Class.forName ("android.os.AsyncTask");
        }
        catch (final ClassNotFoundException class_not_found_exception) {}
                
        surface_view = new GLSurfaceViewExtended (this, this);
        
        setContentView(surface_view);
    }
    
    @Override
    public boolean onCreateOptionsMenu (final Menu menu)
    {
        // Returning true without adding items gives a menu with no entries.
        return true;
    }
    
    @Override
    public void onStop()
    {    	
    	super.onStop();
    	// Music is only paused here, not released, so onResume can continue it where it stopped.
    	PauseMusic();    	
    	System.gc();
    }
    
    @Override
    protected void onDestroy()
    {
    	super.onDestroy();
    	// The music player and the sound pool are released with the activity.
    	StopMusic();
    	// With no arguments CreateSoundPool releases the current pool and builds no new one, since
    	// it only creates a pool when given resource ids.
    	CreateSoundPool();
    }
    
    @Override    
    public boolean onKeyDown (final int keyCode, final KeyEvent event)
    {    	
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
        	// Back is consumed, so the activity does not close; only the static flag on DrawFrame
        	// is set.
        	DrawFrame.capture_frame = true;
        	
            return true;
        }
        else
        {
        	return super.onKeyDown (keyCode, event);
        }       
    }
        
	@Override
    public void onResume()
    {
    	super.onResume();
    	
    	setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    	
    	UnpauseMusic();
    	
    	// Loads the AsyncTask class on the UI thread
    	try
        {
        	Class.forName ("android.os.AsyncTask");
        }
        catch (final ClassNotFoundException class_not_found_exception) {}
    	
    	// While a dialog is open, the renderer keeps its paused state and current render mode.
    	if (dialog == null)
    	{    		
    		glrenderer.paused = false;
    		
    		glrenderer.glsurfaceview.setRenderMode (GLSurfaceView.RENDERMODE_CONTINUOUSLY);
    	}
    }
    
    @Override
    protected void onActivityResult (final int requestCode, final int resultCode, final Intent intent)
    {
    	// Cancelled or failed picks are ignored, leaving the current level and preferences
    	// unchanged.
    	if (resultCode == RESULT_OK)
    	{    		    		
    		final SharedPreferences shared_preferences = getPreferences (MODE_PRIVATE);
    		final SharedPreferences.Editor shared_preferences_editor = shared_preferences.edit();    		
    		
    		switch (requestCode)
    		{
    			case Script.LOAD_GAME_OBJECTS_FROM_FILE:
    				{
    					TouchEngine.SetMatrices (glrenderer, 0.0f, 20.0f, 0.0f);
    					    					
    					// A Uri with no path gives null and skips the block below; the matrices
    					// above are reset in either case.
    					final String file_path = intent.getData().getPath();
    					
    					if (file_path != null)
    					{
    						final File file = new File (file_path);    						    						
    						
    						shared_preferences_editor.putString ("file_level", file_path);
        					// commit writes synchronously, so the path is saved under file_level
        					// in this activity's private preferences before the level is switched.
        					shared_preferences_editor.commit();
        					
        					// The renderer takes the new level file, and the list menu type and
        					// the touch mode both return to 0.
        					glrenderer.file_level = file;
        					glrenderer.type_of_list_menu = 0;
        					TouchEngine.touch_engine_mode = 0;
    					}
    				}
    			
    				break;
    			    				
    			default:    				    			    			
    				break;
    		}
    	}
    }
    
    /**
     * Replaces the current pool. Given resource ids, it builds a pool of at most 7 simultaneous
     * streams on the music stream and loads each id with priority 1. Given none, it only releases
     * the pool.
     */
    protected final void CreateSoundPool (final Integer ...args)
    {    	
    	final EDS_mesh_main_activity eds_mesh_main_activity = this;
    	
    	runOnUiThread
    	(
    			new Runnable()
    			{
    				@Override
    				public void run()
    				{
    					        					
    					if (sound_pool != null)
    		    		{
    		    			sound_pool.release();
    		    		    			
    		    			sound_pool = null;
    		    		}
    		    		
    		    		if (sound_pool == null && args.length > 0)
    		    		{
    		    			try
    		    			{
    		    				sound_pool = 
    		    						new SoundPool (
    		    								7,
    		    								AudioManager.STREAM_MUSIC,
    		    								0
    		    						);
    		    				
    		    				// load returns the sound id at once while decoding continues, so
    		    				// an effect played right after loading can be silent.
    		    				for (final Integer i : args)
    		    				{
    		    					list_of_sound_effects.add 
    		    					(
    		    							new SoundEffect 
    		    							(
    		    									i, 
    		    									sound_pool.load (
    		    											eds_mesh_main_activity, 
    		    											i, 
    		    											1
    		    									)
    		    							)
    		    					);
    		    				}
    		    			}
    		    			catch (final Exception exception)
    		    			{
    							Log.i ("message" , "Exception while creating SoundPool" + "     " + exception.toString());
    						}
    		    		}
    				}
    			}
    	);    	    	
    }
    
    /**
     * Plays the first entry whose resource id matches, once (loop 0) at normal rate with priority
     * 1 and sound_effects_volume on both channels. An unknown id, a missing pool or any exception
     * plays nothing.
     */
    protected final void PlaySoundEffect (final int resource_id)
    {    	
    	runOnUiThread
    	(
    			new Runnable()
    			{
    				@Override
    				public void run()
    				{
    					try
    					{
    						if (sound_pool != null)
    						{
    							for (final SoundEffect i : list_of_sound_effects)    						
    							{
    								if (i.resource_id == resource_id)
    								{
    									sound_pool.play (
    											i.sound_pool_id, 
    											sound_effects_volume, 
    											sound_effects_volume, 
    											1, 
    											0, 
    											1.0f
    									);
    									
    									break;
    								}
    							}
    						}
    					}
    					catch (final Exception exception) {}
    				}
    			}
    	);
    	    	    	
    }
    
	/**
	 * Builds and starts a player only when none exists and a track id is set; otherwise it does
	 * nothing. PlayMusic calls it from its runnable on the UI thread.
	 */
	private void CreateMediaPlayer()
    {    	
    	if (media_player == null)
    	{
    		if (music_resource_id != 0)
    		{    			
    			try
    			{
    				Log.i ("message" ,"Creating MediaPlayer to play " + getResources().getResourceName (music_resource_id));
    			
    				media_player = MediaPlayer.create (this, music_resource_id);
    				
    				media_player.setOnErrorListener
    				(
    						new MediaPlayer.OnErrorListener()
    						{
    							@Override
    							public boolean onError (final MediaPlayer mp, final int error, final int extra)
    							{
    								Log.i ("message" ,"Error number " + error + " has occurred in MediaPlayer");
    				            	
    				            	// The error stops the music as its end does: the player is
    				            	// released and the resource id cleared, so the level's frame
    				            	// script starts it again.
    				            	StopMusic();
    				            		
    								return true;
    							}
    						}
    				);
    				
    				media_player.setOnCompletionListener
    				(
    						new MediaPlayer.OnCompletionListener()
    						{						      
    						    @Override
    						    public void onCompletion (final MediaPlayer mp)
    						    {
    						    	// Looping is off, so completion fires at the end of each play
    						    	// and clears the id, and IsMusicPlaying then returns false.
    						    	StopMusic();
    						    }
    						}
    				);
    				    								
	    			media_player.setLooping (false);
					// Any exception from creating, configuring or starting the player is logged
					// below and not rethrown.
					media_player.setVolume (music_volume, music_volume);					
					media_player.start();										
    			}
    			catch (final Exception exception)
    			{    					    				
    				Log.i ("message" , "Exception while creating MediaPlayer" + "     " + exception.toString());
    			}
    		}
    	}
    }
    
    protected final void PlayMusic (final int resource_id)
    {    	    		    		    
    	// Set before posting, so IsMusicPlaying returns true at once, before the player exists.
    	music_resource_id = resource_id;
    	
    	final EDS_mesh_main_activity eds_mesh_main_activity = this;
    	
    	runOnUiThread
    	(
    			new Runnable()
    			{
    				@Override
    				public void run()
    				{
    					if (media_player != null)
    					{
    						// Inside this runnable StopMusic runs at once, because runOnUiThread
    						// executes directly when already on the UI thread, so the player is
    						// null for the check below. Example: PlayMusic(A) while B plays sets
    						// the id to A, releases B and clears the id, then requests focus, sets
    						// A again and starts it.
    						StopMusic();
    					}
    					
    					if (media_player == null)
    					{
    						final AudioManager audio_manager = (AudioManager) getSystemService (Context.AUDIO_SERVICE);
    						// Focus is requested on the music stream for an indefinite gain.
    						audio_manager.requestAudioFocus (eds_mesh_main_activity, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);    					
    						
    						// Set again here: StopMusic, run just above or queued before this call,
    						// clears the resource id.
    						music_resource_id = resource_id;
    						CreateMediaPlayer();
    					}    					
    				}
    			}
    	);
    	    	
    }
    
    protected final void StopMusic()
    {    	
    	runOnUiThread
    	(
    			new Runnable()
    			{
    				@Override
    				public void run()
    				{
    					// Acts only when a player exists; otherwise the id stays as it is.
    					// Clearing the id, releasing the player and abandoning focus together keep
    					// IsMusicPlaying and the focus state in step with the player.
    					if (media_player != null)
    					{
    						music_resource_id = 0;
    					
    						media_player.release();
    					
    						media_player = null;
    						
    						((AudioManager) getSystemService (Context.AUDIO_SERVICE)).abandonAudioFocus (EDS_mesh_main_activity.this);
    					}    					
    				}
    			}
    	);    	    	
    }
    
    protected final void PauseMusic()
    {    	
    	runOnUiThread
    	(
    			new Runnable()
    			{
    				@Override
    				public void run()
    				{
    					// Errors from pausing a player in a state that cannot pause are swallowed.
    					if (media_player != null)
    					{
    						try
    						{
    							media_player.pause();
    						}    						
    						catch (final Exception exception) {}
    					}    					
    				}
    			}
    	);    	    	
    }
    
    protected final void UnpauseMusic()
    {    	
    	runOnUiThread
    	(
    			new Runnable()
    			{
    				@Override
    				public void run()
    				{
    					if (media_player != null)
    					{
    						try
    						{
    						    // Volume is reapplied first, so changes to music_volume made while
    						    // paused take effect on resume.
    						    media_player.setVolume (music_volume, music_volume);
    						    media_player.start();
    						}    						
    						catch (final Exception exception) {}
    					}    					
    				}
    			}
    	);    	    	
    }
    
    protected final boolean IsMusicPlaying()
    {    	    	
        // Reflects the stored id, not the player: true while paused or before the player is
        // created, false after stop, completion or error.
        return music_resource_id != 0;
    }
    
    /**
     * Callers set music_volume first; this pushes it to the player if one exists.
     */
    protected final void ChangeMusicVolume()
    {    	
    	runOnUiThread
    	(
    			new Runnable()
    			{
    				@Override
    				public void run()
    				{
    					if (media_player != null)
    					{
    						try
    						{
    						    media_player.setVolume (music_volume, music_volume);
    						}    						
    						catch (final Exception exception) {}
    					}
    				}
    			}
    	);
    }
    
  	@Override
  	public void onAudioFocusChange (final int focus_change)
  	{    		  		
  		// Regaining focus restores the full music volume and restarts play, undoing both ducking
  		// and a transient pause.
  		if (media_player != null && focus_change == AudioManager.AUDIOFOCUS_GAIN)
  		{
  			try
  			{
  			    media_player.setVolume (music_volume, music_volume);
  			    media_player.start();
  			}  			
  			catch (final Exception exception) {}  			
  		}
  		else if (media_player != null && focus_change == AudioManager.AUDIOFOCUS_LOSS)
		{
  			// Permanent loss releases the player but, unlike StopMusic, leaves music_resource_id
  			// set and does not abandon focus, so IsMusicPlaying still returns true.
  			media_player.release();
  			media_player = null;
		}
		else if (media_player != null && focus_change == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT)
		{
			try
			{
			    media_player.pause();
			}			
			catch (final Exception exception) {}
		}
		else if (media_player != null && focus_change == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK)
		{
			try
			{
			    // Ducking drops both channels to 0.10 until focus returns.
			    media_player.setVolume (0.10f, 0.10f);			    
			}			
			catch (final Exception exception) {}
		}
  	}  	  	
  	
  	/**
  	 * The chosen file comes back through onActivityResult under the same request code.
  	 */
  	protected final void StartFileBrowser (final int activity_result_code)
  	{  		
  		final EDS_mesh_main_activity eds_mesh_main_activity = this;
    	
    	runOnUiThread
    	(
    			new Runnable()
    			{
    				@Override
    				public void run()
    				{
    					// Only request code LOAD_GAME_OBJECTS_FROM_FILE opens the file browser; any
    					// other code does nothing.
    					switch (activity_result_code)
    					{
    						case Script.LOAD_GAME_OBJECTS_FROM_FILE:
    							startActivityForResult 
    							(
    								new Intent (
    										eds_mesh_main_activity, 
    										FileBrowserGOL.class), 
    										activity_result_code
    							);
    							
    							break;
    							
    						default:
    							break;  							
    					}  					
    				}
    			}
    	);  		
  	}
}
