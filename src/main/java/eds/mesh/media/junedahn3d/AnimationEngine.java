/*
 * Advances frame-based animations, one step per call, for game objects of the three animated types
 * in the renderer's working list, and only while the renderer's play_animation flag is set. An
 * object moves one frame when more than its frame_time milliseconds have passed since
 * last_frame_played_at. On its last frame it restarts, switches to a queued next animation, or
 * holds, and it may run an end-of-animation script once. SetFrame is the single writer of frame,
 * animation, frame time and timestamp, so every change restarts that object's frame timer.
 */
package eds.mesh.media.junedahn3d;

import android.os.SystemClock;

import java.util.List;

final class AnimationEngine
{
	/**
	 * Shared clock sample, refreshed at the start of each pass so that every object in one pass is
	 * compared against the same instant.
	 */
	protected static long time = SystemClock.uptimeMillis();

	protected static void AnimateLevel(final List<GameObject> list_of_game_objects, final GLRenderer glrenderer)
	{
		if (glrenderer.play_animation == true)
		{
			time = SystemClock.uptimeMillis();

			// Iterates the renderer's working list, not the list parameter; that parameter is only
			// handed on to Script.Run.
			for (int i = glrenderer.list_of_game_objects_being_worked_on.size()-1; i >= 0; i--)
			{
				final GameObject gameobject = glrenderer.list_of_game_objects_being_worked_on.get(i);

				if
					(
						gameobject != null
						&&
						(
							gameobject.object_type == GameObject.OBJECT_TYPE_ANIMATED_HEIGHTMAP
							||
							gameobject.object_type == GameObject.OBJECT_TYPE_ANIMATED_OBJECT
							||
							gameobject.object_type == GameObject.OBJECT_TYPE_VISUAL_EFFECT
						)
					)
				{
					final boolean replay_next_frame;
					// The test is strictly greater: with frame_time 100 and the last frame at
					// 1000, a pass at 1100 waits and a pass at 1101 advances.
					if ((time-gameobject.last_frame_played_at) > gameobject.frame_time)
					{
						replay_next_frame = true;
					}
					else
					{
						replay_next_frame = false;
					}

					if (gameobject.loop_animation)
					// We want to animate object forever, no matter how many frames it has
					{
						// With 4 frames the end is detected when current_frame is 3, since 3+1
						// equals the frame count.
						if (replay_next_frame && gameobject.current_frame+1 == gameobject.GetNumberOfFramesInAnimation())
						// last frame reached, switch to the next animation or start the current one again
						{
							if (gameobject.next_animation != -1)
							{
								SetFrame(gameobject, 0, gameobject.next_animation, gameobject.next_animation_frame_time);
								// When a third animation is queued, it moves up into
								// next_animation and looping is switched on, so it is picked up
								// after the animation just started finishes.
								if (gameobject.next_after_next_animation != -1)
								{
									gameobject.next_animation = gameobject.next_after_next_animation;
									gameobject.next_animation_frame_time = gameobject.next_after_next_animation_frame_time;
									gameobject.loop_animation = true;
								}
							}
							else
							{
								SetFrame(gameobject, 0, gameobject.current_animation, gameobject.frame_time);
							}

							// The id is cleared after running so the script fires only once; zero
							// means no script.
							if (gameobject.run_script_on_animation_end != 0)
							{
								Script.Run(gameobject.run_script_on_animation_end, glrenderer, gameobject, list_of_game_objects);
								gameobject.run_script_on_animation_end = 0;
							}
						}
						else
						// not yet at the end, animate forwards
						{
							if (replay_next_frame && gameobject.current_frame+1 < gameobject.GetNumberOfFramesInAnimation())
							{
								SetFrame(gameobject, gameobject.current_frame+1, gameobject.current_animation, gameobject.frame_time);
							}
						}
					}
					else
					// play the animation once, without starting it again
					{
						// With no queued animation the object holds its last frame, though a
						// pending end script still runs once.
						if (replay_next_frame && gameobject.current_frame+1 == gameobject.GetNumberOfFramesInAnimation())
						// last frame reached, switch to the next animation if there is one
						{
							if (gameobject.next_animation != -1)
							{
								SetFrame(gameobject, 0, gameobject.next_animation, gameobject.next_animation_frame_time);
								if (gameobject.next_after_next_animation != -1)
								{
									gameobject.next_animation = gameobject.next_after_next_animation;
									gameobject.next_animation_frame_time = gameobject.next_after_next_animation_frame_time;
									gameobject.loop_animation = true;
								}
							}

							if (gameobject.run_script_on_animation_end != 0)
							{
								Script.Run(gameobject.run_script_on_animation_end, glrenderer, gameobject, list_of_game_objects);
								gameobject.run_script_on_animation_end = 0;
							}

						}
						else
						{
							if (replay_next_frame && gameobject.current_frame+1 < gameobject.GetNumberOfFramesInAnimation())
							{
								SetFrame(gameobject, gameobject.current_frame+1, gameobject.current_animation, gameobject.frame_time);
							}
						}
					}

					// Check if animations and frames not out of range
					if (gameobject.current_animation >= gameobject.list_of_animations_triangles.size() || gameobject.current_animation < 0)
					{
						// An index outside the object's animation list falls back to animation 0
						// while keeping the current frame, which the next check then re-validates.
						SetFrame(gameobject, gameobject.current_frame, 0, gameobject.frame_time);
					}

					// A frame past the end of the now-current animation, for example frame 5 of a
					// 3-frame animation after a switch, restarts it at frame 0.
					if (gameobject.current_frame >= gameobject.GetNumberOfFramesInAnimation() || gameobject.current_animation < 0)
					{
						SetFrame(gameobject, 0, gameobject.current_animation, gameobject.frame_time);
					}
				}
			}
		}
	}

	/**
	 * Reads the clock again instead of using the pass's time sample, so the next frame is timed
	 * from when this one was set.
	 */
	private static void SetFrame(final GameObject game_object, final int frame, final int animation, final long time)
	{
		game_object.last_frame_played_at = SystemClock.uptimeMillis();
		game_object.current_frame = frame;
		game_object.current_animation = animation;
		game_object.frame_time = time;
	}
}
