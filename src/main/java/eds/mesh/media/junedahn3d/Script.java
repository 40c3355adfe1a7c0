/*
 * Holds the game's per-object behaviour as static scripts chosen by integer id. Run takes a script
 * id, the renderer, the object that owns the script and an object list, and switches to the
 * matching case, which either works inline or calls a private helper. Touch buttons, inventory
 * items, level set-up, per-frame AI, lights, projectiles and pop-ups all share one int space, so
 * item and button ids also serve as case labels in Run. Static fields hold the shared state: the
 * click debounce time, the open or closed player-inventory flag, the held items and the current
 * touch. Helpers for movement, terrain height, collision probes and delayed runs are called from
 * many cases.
 */
package eds.mesh.media.junedahn3d;

import android.os.SystemClock;
import android.view.MotionEvent;

import java.util.List;
import java.util.Random;

/**
 * Game logic scripts, dispatched by script id.
 **/
final class Script {
	/**
	 * Run has no case for 0, so a script id of 0 matches no case and the call does nothing.
	 * Several pop-up constructors and AddButton calls below pass 0 in the script position.
	 */
	protected static final int DONT_EXECUTE = 0;
	/**
	 * Serves both as a case label in Run and as the request code passed to StartFileBrowser, so
	 * the one number identifies the request when the browser is opened.
	 */
	protected static final int LOAD_GAME_OBJECTS_FROM_FILE	= 42834;
	
	/**
	 * INVENTORY ITEMS
	 */
	protected static final int INVENTORY_ITEM_ALBERT 		= 12;
	/**
	 * Item ids are stored in character_inventory and in a holder's inventory_item_0 and
	 * inventory_item_1 slots, and each one is also a case label in Run that handles a tap on that
	 * item. A slot value above 0 means an item is present, so no item can use 0 or a negative id.
	 */
	protected static final int INVENTORY_ITEM_LEVEL_0_COMPUTER_CODE = 13;
	protected static final int INVENTORY_ITEM_SMALL_GUN			= 14;
	protected static final int INVENTORY_ITEM_LEVEL_1_COMPUTER_CODE = 31;
	protected static final int INVENTORY_ITEM_LIGHT_BEACON 	= 11;
	protected static final int INVENTORY_ITEM_BIG_GUN = 30;
	protected static final int INVENTORY_ITEM_CAPACITOR_BIG = 34;
	protected static final int INVENTORY_ITEM_CAPACITOR_SMALL = 33;
	protected static final int INVENTORY_ITEM_TOKAMAK = 40;
	
	/**
	 * LEVEL ZERO SPECIFIC 
	 */
	protected static final int LIGHT_0 = 112;
	/**
	 * Ids in this block and the following blocks are all case labels in the single switch in Run,
	 * alongside the item and touch-area ids. Java rejects a duplicate case label at compile time,
	 * so any new id must differ from every value here.
	 */
	protected static final int LIGHT_1 = 113;
	protected static final int MONSTER_0_SOUND_EFFECT_STEPS = 125;
	protected static final int MONSTER_0_SOUND_EFFECT_DEATH = 127;
	protected static final int ONE_LINER_START_OF_LEVEL_0 = 129;
	protected static final int ON_FRAME_LEVEL_0				= 111;
	protected static final int ON_FRAME_VISUAL_EFFECT_SMALL_GUN = 122;
	protected static final int ON_FRAME_LEVEL_0_COMPUTER	= 114;
	protected static final int ON_FRAME_GENERIC_INVENTORY   = 118;
	protected static final int ON_FRAME_LIGHT_BEACON = 119;
	protected static final int ON_FRAME_LIGHT_BULB = 130;
	protected static final int ON_FRAME_LIGHT_BULB_BROKEN = 131;
	protected static final int ON_FRAME_PLAYER              = 120;
	protected static final int ON_FRAME_VISUAL_EFFECT_BIG_GUN= 123;
	protected static final int ON_FRAME_MONSTER_0   	    = 124;
	protected static final int ON_FRAME_VISUAL_EFFECT_MONSTER_GUN_SMALL	= 128;
	protected static final int ON_CREATE_LEVEL_0 = 126;
	
	/**
	 * Flips the owning object's current_animation between 0 and 1. ShootButton reads the player's
	 * current_animation, treating 0 as the projectile weapon and 1 as the ray-cast weapon.
	 */
	protected static final int SWITCH_WEAPON = 121;
	
	/**
	 * LEVEL ONE SPECIFIC 
	 */
	protected static final int INVENTORY_POP_UP_LEVEL_ONE_COMPUTER_MENU = 116;
	/**
	 * Each of these ids is used both as the script of a computer pop-up and as the script of that
	 * pop-up's button, so a tap runs the matching menu case in Run behind the 400 ms click
	 * debounce.
	 */
	protected static final int INVENTORY_POP_UP_LEVEL_TWO_COMPUTER_MENU_ONE = 138;
	protected static final int INVENTORY_POP_UP_LEVEL_TWO_COMPUTER_MENU_TWO = 139;
	protected static final int ON_FRAME_DOOR_0 = 136;
	protected static final int ON_FRAME_LEVEL_1_COMPUTER_1 = 137;
	protected static final int ON_FRAME_LEVEL_1_COMPUTER_0 = 140;
	protected static final int ON_FRAME_MONSTER_1 = 141;
	protected static final int ONE_LINER_START_OF_LEVEL_1 = 134;
	/**
	 * Rebuilds the heightmap from the renderer's working object list through
	 * GameObject.UpdateHeightmap. The collision helpers at the end of this class query that
	 * heightmap through KinematicEngine.
	 */
	protected static final int UPDATE_HEIGHTMAP = 117;
	protected static final int LIGHT_2 = 135;
	protected static final int ON_FRAME_LEVEL_1             = 132;
	protected static final int ON_FRAME_INVENTORY           = 115;
	protected static final int ON_CREATE_LEVEL_1            = 133;
	
	/**
	 * LEVEL TWO SPECIFIC 
	 */
	protected static final int ON_FRAME_LEVEL_2             = 142;
	protected static final int ON_CREATE_LEVEL_2            = 143;
	protected static final int ONE_LINER_START_OF_LEVEL_2  = 144;
	protected static final int ON_FRAME_MONSTER_2			= 146;
	/**
	 * ON_FRAME_LEVEL_2 schedules this id through DelayedRun, 6000 ms after the object named
	 * key_monster is found dead. The case moves the object named monster_2 into place and gives it
	 * the ON_FRAME_MONSTER_2 script.
	 */
	protected static final int SPAWN_FINAL_BOSS				= 148;
	protected static final int ON_FRAME_VISUAL_EFFECT_MONSTER_GUN_BIG = 147;
	protected static final int ON_FRAME_DOOR_1				= 145;	
	
	/**
	  * TOUCH ENGINE POINTS OF INTEREST MODE IDs
	  */
	protected static final int TOUCHABLE_AREA_PLAYER_INVENTORY_COLLAPSED = 17;
	/**
	 * Touch-area ids play two roles. Only 20, 21, 23, 24 and 106 are case labels in Run. The other
	 * ids here, where this class uses them, appear only in the fourth argument of AddButton, the
	 * slot OneLiner fills from its icon parameter.
	 */
	protected static final int TOUCHABLE_AREA_PLAYER_INVENTORY_EXPANDED = 18;
	protected static final int TOUCHABLE_AREA_CROSSHAIR = 10;
	protected static final int TOUCHABLE_AREA_INVENTORY = 106;
	protected static final int TOUCHABLE_AREA_LEVEL_0_COMPUTER = 16;
	protected static final int TOUCHABLE_AREA_ALBERT = 1;
	protected static final int TOUCHABLE_AREA_MOVE_CAMERA = 20;
	protected static final int TOUCHABLE_AREA_MOVE = 21;
	protected static final int TOUCHABLE_AREA_SHOOT = 23;
	protected static final int TOUCHABLE_AREA_GAME_MENU = 24;
	protected static final int TOUCHABLE_AREA_LEVEL_1_COMPUTER_1 = 26;
	protected static final int TOUCHABLE_AREA_LEVEL_1_COMPUTER_0 = 27;
	
	/**
	 * These are scripts for text pop-up buttons. Ids 101, 102 and 104 sit behind the shared click
	 * debounce, 103 runs on every touch-down or move event, and 105 redraws its text only while no
	 * touch is active.
	 */
	protected static final int TEXT_POP_UP_CYCLE_TOUCH_AREAS_MAIN_MENU = 101;
	protected static final int TEXT_POP_UP_CLOSE = 102;
	protected static final int TEXT_POP_UP_MOVE = 103;
	protected static final int TEXT_POP_UP_CAPTURE_SCREENSHOT = 104;
	protected static final int TEXT_POP_UP_CLEAR_TOUCHABLE_AREA_ADJUSTMENT = 105;
	
	/**
	 * Holds the uptime in milliseconds of the last accepted tap. Every debounced case in Run
	 * shares it, so a tap on one button also blocks taps on any other button for that case's
	 * window, which ranges from 200 to 900 ms.
	 */
	private static long last_click_time = 1;
	
	/**
	 *	COLLISION DETECTION RELATED CONSTANTS
	 */
	protected static final float DISTANCE_HORIZON = 7.0f;
	/**
	 * DISTANCE_HORIZON, UP_HORIZON and DOWN_HORIZON bound the heightmap fragment that
	 * CalculateAverageY and CanMove query: 7 units around the point, 6 up and 6 down.
	 * CalculateAverageY also limits each height change to these 6 units.
	 */
	protected static final float UP_HORIZON = 6.0f;
	protected static final float DOWN_HORIZON = 6.0f;
	/**
	 * Probe bounds that CanMoveProjectile passes to CreateHeightmapFragment: 8 units around the
	 * point, 11.1 as the up bound and -1.0 as the down bound. Any point the floor or wall query
	 * returns for that box stops a projectile.
	 */
	protected static final float DISTANCE_HORIZON_PROJECTILE = 8.0f;
	protected static final float UP_HORIZON_PROJECTILE = 11.1f;
	protected static final float DOWN_HORIZON_PROJECTILE = -1.0f;
	/**
	 * MoveCameraButton clamps TouchEngine.camera_elevation to the range -1.5 to 1.5 using this
	 * value.
	 */
	protected static final float CAMERA_ELEVATION_HORIZON = 1.5f;
	
	/**
	 * PSEUDO-INVENTORY RELATED STATIC VARIABLES 
	 */
	protected static boolean is_character_inventory_open = false;
	
	/**
	 * Item ids the player holds. OpenPlayerInventory reads them to lay out one button per entry,
	 * and a null array gives an empty grid.
	 */
	protected static Integer[] character_inventory;
	
	/**
	 * The area touched by the event being handled. DragItemToPlayerInventory reads its name to
	 * learn which loot slot was tapped. This class only reads the field and never assigns it.
	 */
	protected static TouchableArea touchable_area;
	/**
	 * The current touch, with new and old coordinates and change_x and change_y deltas. The move,
	 * camera and pop-up drag scripts read it. A null value means no touch, and MoveButton then
	 * resets the player's last_moved_at.
	 */
	protected static PointOfTouch point_of_touch;
	
	/**
	 * Entry point for every script. It returns at once if any argument is null, reads the uptime
	 * once so that all timing in one call uses the same instant, and then dispatches on script_id.
	 * Callers pass the object whose script fired and the list it lives in. Several cases use
	 * glrenderer.list_of_game_objects_being_worked_on instead, and that is where new pop-ups and
	 * lights are created.
	 */
	final static protected void Run(final int script_id, final GLRenderer glrenderer,  final GameObject game_object, final List<GameObject> list_of_game_objects) {
		/*
		 * Rookie mistake check:
		 */
		if (glrenderer == null)
			return;
		if (game_object == null) {					
			return;
		}
		if (list_of_game_objects == null) {					
			return;
		}
		
		// Uses uptime rather than wall-clock time, so clock changes do not shift the per-object
		// timestamps compared against it, such as created_at, last_moved_at and
		// light_0_last_changed.
		final long current_time = SystemClock.uptimeMillis();
		// Every case ends with break, so exactly one branch runs per call, and an id with no case
		// leaves the switch with no effect.
		switch (script_id) {
			/**
			 * MONSTER ZERO SPECIFIC:
			 */
			case ON_FRAME_MONSTER_0: {		
				Monster0Logic(glrenderer, game_object, list_of_game_objects, current_time);
				break;
			}
	
			/**
			 * 
			 * 			Monster 1 
			 **/
			case ON_FRAME_MONSTER_1: {
				Monster1Logic(glrenderer, game_object, list_of_game_objects, current_time);
				break;
			}
			case ON_CREATE_LEVEL_1: {
				OnCreateLevel1(glrenderer, game_object, list_of_game_objects, current_time);
				break;
			}
	
			
			/**
			 * Monster Two - Level Two
			 **/
			case ON_FRAME_MONSTER_2: {
				Monster2Logic(glrenderer, game_object, list_of_game_objects, current_time);
				break;
			}
			
			case ONE_LINER_START_OF_LEVEL_2: {
				// nextInt(8) yields 0 to 7, and each value maps to one of eight level-two lines,
				// shown for 8000 ms with TOUCHABLE_AREA_ALBERT as the icon.
				Random random = new Random();
				int random_number = random.nextInt(8);
				switch (random_number) {
					case 0: {
						OneLiner(glrenderer, TOUCHABLE_AREA_ALBERT, 8000, R.string.albert_level_2_one_liner_0);
						break;
					}
					case 1: {
						OneLiner(glrenderer, TOUCHABLE_AREA_ALBERT, 8000, R.string.albert_level_2_one_liner_1);
						break;
					}
					case 2: {
						OneLiner(glrenderer, TOUCHABLE_AREA_ALBERT, 8000, R.string.albert_level_2_one_liner_2);
						break;
					}
					case 3: {
						OneLiner(glrenderer, TOUCHABLE_AREA_ALBERT, 8000, R.string.albert_level_2_one_liner_3);
						break;
					}
					case 4: {
						OneLiner(glrenderer, TOUCHABLE_AREA_ALBERT, 8000, R.string.albert_level_2_one_liner_4);
						break;
					}
					case 5: {
						OneLiner(glrenderer, TOUCHABLE_AREA_ALBERT, 8000, R.string.albert_level_2_one_liner_5);
						break;
					}
					case 6: {
						OneLiner(glrenderer, TOUCHABLE_AREA_ALBERT, 8000, R.string.albert_level_2_one_liner_6);
						break;
					}
					case 7: {
						OneLiner(glrenderer, TOUCHABLE_AREA_ALBERT, 8000, R.string.albert_level_2_one_liner_7);
						break;
					}
					default: {
						OneLiner(glrenderer, TOUCHABLE_AREA_ALBERT, 8000, R.string.albert_level_2_one_liner_0);
					}
				}
				break;
			}
			case ON_FRAME_LEVEL_1_COMPUTER_1: {
				if (glrenderer.player != null) {
					float distance = VectorMath.DistanceBetweenPoints3D(glrenderer.player.location.x, glrenderer.player.location.y, glrenderer.player.location.z, game_object.location.x, game_object.location.y, game_object.location.z);
					// The first time the player comes within 60 units, one of five lines is shown
					// for 5000 ms and albert_one_liner_0 is set, so that line is never repeated
					// for this object. No pop-up opens on that frame, because the pop-up check
					// sits in the else branch.
					if (distance < 60 && game_object.albert_one_liner_0 == false) {				
						Random random = new Random();
						int random_number = random.nextInt(5);
						switch (random_number) {
						case 0: {
							OneLiner(glrenderer, TOUCHABLE_AREA_ALBERT, 5000, R.string.albert_level_1_one_liner_8);
							break;
						}
						case 1: {
							OneLiner(glrenderer, TOUCHABLE_AREA_ALBERT, 5000, R.string.albert_level_1_one_liner_9);
							break;
						}
						case 2: {
							OneLiner(glrenderer, TOUCHABLE_AREA_ALBERT, 5000, R.string.albert_level_1_one_liner_10);
							break;
						}
						case 3: {
							OneLiner(glrenderer, TOUCHABLE_AREA_ALBERT, 5000, R.string.albert_level_1_one_liner_11);
							break;
						}
						case 4: {
							OneLiner(glrenderer, TOUCHABLE_AREA_ALBERT, 5000, R.string.albert_level_1_one_liner_12);
							break;
						}
						default: {
							OneLiner(glrenderer, TOUCHABLE_AREA_ALBERT, 5000, R.string.albert_level_1_one_liner_8);
						}
						}	
						game_object.albert_one_liner_0 = true;
					} else {
						// Once the flag is set, the else branch runs every frame, and the pop-up
						// opens when the player is within 15 units.
						if (distance < 15) {
							/*
							 * Show the computer's pop-up if no inventory is showing
							 */
							GameObject inventory_game_object =  GetInventoryShowing(glrenderer, game_object);
							// Two checks guard the pop-up: GetInventoryShowing finds a pop-up
							// already tagged with this computer, and the name lookup finds any
							// object named inventory in the working list. A new pop-up is created
							// only when both checks come back empty, so the per-frame script does
							// not create one every frame.
							GameObject real_inventory_game_object = GetGameObjectByName("inventory", glrenderer.list_of_game_objects_being_worked_on);
							if (inventory_game_object == null && real_inventory_game_object == null) {
								Vibrate(glrenderer);
								
								String name = glrenderer.main_activity.getString(R.string.inventory_level_one_computer_name);
								GameObject game_object_inventory = new GameObject(17		//
										, 4
										, glrenderer.npc_inventory_x
										, glrenderer.npc_inventory_y
										, name
										, "inventory"
										, glrenderer
										, glrenderer.list_of_game_objects_being_worked_on
										, GameObjectText.STANDARD_BOX
										, INVENTORY_POP_UP_LEVEL_TWO_COMPUTER_MENU_TWO);
								// Tagging the pop-up with its computer has two uses.
								// ON_FRAME_INVENTORY measures the player's distance to the
								// computer and closes the pop-up beyond 25 units, and
								// GetInventoryShowing finds the pop-up on later frames.
								game_object_inventory.tagged_game_object = game_object;
								game_object_inventory.OnFrame = ON_FRAME_INVENTORY;
								// The button's script id equals the pop-up's, so a tap runs
								// INVENTORY_POP_UP_LEVEL_TWO_COMPUTER_MENU_TWO in Run.
								game_object_inventory.AddButton(glrenderer, 9, 0, TOUCHABLE_AREA_LEVEL_1_COMPUTER_1, INVENTORY_POP_UP_LEVEL_TWO_COMPUTER_MENU_TWO, "icon", 8.0f, 4.0f);
							}
						}
					}
				}
				break;
			}
			
			/**
			 * SPAWN FINAL BOSS
			 **/
			case SPAWN_FINAL_BOSS: {
				// Repositions an object that already exists rather than creating one, so the level
				// data must contain an object named monster_2. If none is found, nothing happens.
				GameObject monster_2_game_object = GetGameObjectByName("monster_2", list_of_game_objects);
				if (monster_2_game_object != null ) {
					monster_2_game_object.OnFrame = ON_FRAME_MONSTER_2;
					monster_2_game_object.location.x = -41;
					monster_2_game_object.location.y = -32;
					monster_2_game_object.location.z = 640;
				}
				
				break;
			}
			/**
			 * ON CREATE LEVEL TWO
			 **/
			case ON_CREATE_LEVEL_2: {
				OnCreateLevel2(glrenderer, game_object, list_of_game_objects, current_time);
				break;
			}
			
			/**
			 * ON FRAME LEVEL TWO:
			 */
			case ON_FRAME_LEVEL_2: {
				// Each frame checks whether music is playing. Once IsMusicPlaying reports false,
				// one of two themes is picked with equal chance.
				if (glrenderer.main_activity.IsMusicPlaying() == false) {
					Random random = new Random();
					if (random.nextBoolean() == true) {
						glrenderer.main_activity.PlayMusic(R.raw.june_dahn_theme_0);
					} else {
						glrenderer.main_activity.PlayMusic(R.raw.june_dahn_theme_1);
					}
				}
				
        		// The name lookup scans the whole list every frame. Nothing further happens until
        		// key_monster exists and a player is present.
        		GameObject key_monster_game_object = GetGameObjectByName("key_monster", list_of_game_objects);
        		if (key_monster_game_object != null && glrenderer.player != null) {
	        		float distance = VectorMath.DistanceBetweenPoints3D(glrenderer.player.location.x, glrenderer.player.location.y, glrenderer.player.location.z, key_monster_game_object.location.x, key_monster_game_object.location.y, key_monster_game_object.location.z);
	        		// The final_boss_spawned flag makes this run once. The boss is scheduled 6000
	        		// ms out, a sound plays and FinalBossDialog opens, but only when key_monster
	        		// is dead and the player is within 50 units of it.
	        		if (key_monster_game_object.life_points <= 0 && key_monster_game_object.final_boss_spawned == false && distance < 50) {
	        			key_monster_game_object.final_boss_spawned = true;
	        			// The delayed run is queued with the level object that owns this script.
	        			// SPAWN_FINAL_BOSS does not use that object; it finds monster_2 by name.
	        			DelayedRun(game_object, SPAWN_FINAL_BOSS, 6000);
	        			glrenderer.main_activity.PlaySoundEffect(R.raw.sound_effect_2);
	        			glrenderer.FinalBossDialog();
	        		}
        	}
				break;
			}
			/**
			 * DOOR LEVEL ONE
			 */
			case ON_FRAME_DOOR_0: {
				if (glrenderer.player != null) {
					float distance = VectorMath.DistanceBetweenPoints3D(glrenderer.player.location.x, glrenderer.player.location.y, glrenderer.player.location.z, game_object.location.x, game_object.location.y, game_object.location.z);
					// The door needs at least three animations: 0 is idle, 1 is played when the
					// player is near and 2 when the player moves away. A model with fewer
					// animations is left untouched.
					if (game_object.list_of_animations_triangles.size() >= 3) {
						if (distance < 20)  {
							// Animation 1 starts only from idle, or once animation 2 has reached
							// frame 5, so a move that is still running is not cut off. Between 20
							// and 30 units nothing starts, which keeps the door from switching
							// back and forth at a single boundary distance.
							if (game_object.current_animation == 0 || ( game_object.current_animation == 2 && game_object.current_frame == 5)) {
								game_object.PlayAnimationThenStop(1, 40, 0);
								glrenderer.main_activity.PlaySoundEffect(R.raw.sound_effect_6);
							}
						} else {
							// Animation 2 starts only after animation 1 has reached frame 5 and
							// the player is more than 30 units away.
							if (distance > 30 && game_object.current_animation == 1 && game_object.current_frame == 5) {
								game_object.PlayAnimationThenStop(2, 40, 0);
								glrenderer.main_activity.PlaySoundEffect(R.raw.sound_effect_6);
							}
						}
					}
				}
				break;
			}
			/**
			 * DOOR LEVEL TWO
			 */
			case ON_FRAME_DOOR_1: {
				if (glrenderer.player != null) {
					float distance = VectorMath.DistanceBetweenPoints3D(glrenderer.player.location.x, glrenderer.player.location.y, glrenderer.player.location.z, game_object.location.x, game_object.location.y, game_object.location.z);
					if (game_object.list_of_animations_triangles.size() >= 3) {
						// Same state machine as ON_FRAME_DOOR_0 with wider thresholds: animation 1
						// within 30 units and animation 2 beyond 40.
						if (distance < 30)  {
							if (game_object.current_animation == 0 || ( game_object.current_animation == 2 && game_object.current_frame == 5)) {
								game_object.PlayAnimationThenStop(1, 40, 0);
								glrenderer.main_activity.PlaySoundEffect(R.raw.sound_effect_6);
							}
						} else {
							if (distance > 40 && game_object.current_animation == 1 && game_object.current_frame == 5) {
								game_object.PlayAnimationThenStop(2, 40, 0);
								glrenderer.main_activity.PlaySoundEffect(R.raw.sound_effect_6);
							}
						}
					}
				}
				break;
			}
			
			/**
			 * UPDATE HEIGHTMAP:
			 */
			case UPDATE_HEIGHTMAP: {
				GameObject.UpdateHeightmap(glrenderer.list_of_game_objects_being_worked_on);
				break;
			}
			
			
			/**
			 * ON FRAME LEVEL ONE:
			 */
			case ON_FRAME_LEVEL_1: {
				// On level one the second theme always restarts whenever music has stopped.
				if (glrenderer.main_activity.IsMusicPlaying() == false) {
					glrenderer.main_activity.PlayMusic(R.raw.june_dahn_theme_1);
				}
				
        		GameObject exit_level_one_game_object = GetGameObjectByName("door_v2_0", list_of_game_objects);
        		if (exit_level_one_game_object != null && glrenderer.player != null) {
	        		// The target point is the door object's origin shifted +15 on x and z. A
	        		// player within 15 units of that point triggers LoadLevel2. Example: a door at
	        		// (100, 0, 200) gives a target of (115, 0, 215).
	        		if (VectorMath.DistanceBetweenPoints3D(exit_level_one_game_object.location.x + 15, exit_level_one_game_object.location.y, exit_level_one_game_object.location.z + 15, glrenderer.player.location.x, glrenderer.player.location.y, glrenderer.player.location.z) < 15) {
	        			glrenderer.LoadLevel2();
	        		}
        		}
        		
				break;
			}

			case ONE_LINER_START_OF_LEVEL_1: {
				Random random = new Random();
				int random_number = random.nextInt(8);
				switch (random_number) {
					case 0: {
						OneLiner(glrenderer, TOUCHABLE_AREA_ALBERT, 8000, R.string.albert_level_1_one_liner_0);
						break;
					}
					case 1: {
						OneLiner(glrenderer, TOUCHABLE_AREA_ALBERT, 8000, R.string.albert_level_1_one_liner_1);
						break;
					}
					case 2: {
						OneLiner(glrenderer, TOUCHABLE_AREA_ALBERT, 8000, R.string.albert_level_1_one_liner_2);
						break;
					}
					case 3: {
						OneLiner(glrenderer, TOUCHABLE_AREA_ALBERT, 8000, R.string.albert_level_1_one_liner_3);
						break;
					}
					case 4: {
						OneLiner(glrenderer, TOUCHABLE_AREA_ALBERT, 8000, R.string.albert_level_1_one_liner_4);
						break;
					}
					case 5: {
						OneLiner(glrenderer, TOUCHABLE_AREA_ALBERT, 8000, R.string.albert_level_1_one_liner_5);
						break;
					}
					case 6: {
						OneLiner(glrenderer, TOUCHABLE_AREA_ALBERT, 8000, R.string.albert_level_1_one_liner_6);
						break;
					}
					case 7: {
						OneLiner(glrenderer, TOUCHABLE_AREA_ALBERT, 8000, R.string.albert_level_1_one_liner_7);
						break;
					}
					default: {
						OneLiner(glrenderer, TOUCHABLE_AREA_ALBERT, 8000, R.string.albert_level_1_one_liner_0);
					}
				}
				break;
			}
			
			/*
			 * 
			 * 	LIGHTS
			 * 
			 */
			case LIGHT_0: {
				// Rotation here is a value that rises at 0.0005 per millisecond and falls at
				// 0.0001, each scaled by the time since the last frame. Example: a 20 ms frame
				// adds 0.01 while rising and removes 0.002 while falling.
				if (game_object.light_0_to_increase == true) {
					game_object.location.rotation = game_object.location.rotation + ( (float) (current_time - game_object.light_0_last_changed) * 0.0005f);
				} else {
					game_object.location.rotation = game_object.location.rotation - ( (float) (current_time - game_object.light_0_last_changed) * 0.0001f);
				}
				// Above 0.3 the value is set to 0.2 and starts falling, and below 0.05 it is
				// clamped and starts rising. Example: rising from 0.29 over a 40 ms frame gives
				// 0.31, which resets to 0.2.
				if (game_object.location.rotation > 0.3f) {
					game_object.light_0_to_increase = false;
					game_object.location.rotation = 0.2f;
				}
				if (game_object.location.rotation < 0.05f) {
					game_object.light_0_to_increase = true;
					game_object.location.rotation = 0.05f;
				}
				// Storing this frame's time makes the next step depend only on the gap between the
				// two frames.
				game_object.light_0_last_changed = current_time;
				break;
			}
			case LIGHT_1: {
				// Holds rotation at 0 for 3000 ms, then for a single frame sets 0.5 and restarts
				// the timer. The next frame falls back to 0, giving a one-frame pulse about every
				// three seconds.
				if (game_object.light_0_last_changed + 3000 > current_time) {
					game_object.location.rotation = 0.0f;
				} else {
					game_object.light_0_last_changed = current_time;
					game_object.location.rotation = 0.5f;
				}
				break;
			}
			case LIGHT_2: {
				// Moves between 0.13 and 0.2 at 0.00006 per millisecond in both directions, so one
				// sweep of 0.07 takes about 1167 ms. OnFrameLightBulb switches a flickering light
				// to this script once its flicks run out.
				if (game_object.light_0_to_increase == true) {
					game_object.location.rotation = game_object.location.rotation + ( (float) (current_time - game_object.light_0_last_changed) * 0.00006f);
				} else {
					game_object.location.rotation = game_object.location.rotation - ( (float) (current_time - game_object.light_0_last_changed) * 0.00006f);
				}
				if (game_object.location.rotation > 0.2f) {
					game_object.light_0_to_increase = false;
					game_object.location.rotation = 0.2f;
				}
				if (game_object.location.rotation < 0.13f) {
					game_object.light_0_to_increase = true;
					game_object.location.rotation = 0.13f;
				}
				game_object.light_0_last_changed = current_time;
				break;
			}
			case ON_CREATE_LEVEL_0: {
				OnCreateLevel0(glrenderer, game_object, list_of_game_objects, current_time);
				break;
			}
			
			case ON_FRAME_LEVEL_0: {
				if (glrenderer.main_activity.IsMusicPlaying() == false) {
					glrenderer.main_activity.PlayMusic(R.raw.june_dahn_theme_0);
				}
				
        		GameObject exit_level_zero_game_object = GetGameObjectByName("exit", list_of_game_objects);
        		if (exit_level_zero_game_object != null && glrenderer.player != null) {
	        		// The target point is the exit object's origin raised 25 on y and moved +15 on
	        		// z. A player within 15 units of it triggers LoadLevel1.
	        		if (VectorMath.DistanceBetweenPoints3D(exit_level_zero_game_object.location.x, exit_level_zero_game_object.location.y + 25, exit_level_zero_game_object.location.z + 15, glrenderer.player.location.x, glrenderer.player.location.y, glrenderer.player.location.z) < 15) {
	        			glrenderer.LoadLevel1();
	        		}
        		}
				break;
			}
			
			case ON_FRAME_VISUAL_EFFECT_SMALL_GUN: {
				OnFrameSmallGun(glrenderer, game_object, list_of_game_objects, current_time);
				break;
			}
			
			case ON_FRAME_VISUAL_EFFECT_BIG_GUN: {
				if (glrenderer.player != null) {
					// Frame time is capped at 100 ms so that a long pause cannot fling the effect,
					// which limits it to 8 units per frame. The position moves by minus the stored
					// direction times speed, opposite to the direction stored on the object, and
					// it spins the way the spin flag says.
					float time_modifier = current_time - game_object.last_moved_at;
					game_object.last_moved_at = current_time;
					if (time_modifier > 100) {
						time_modifier = 100;
					}
					Random random = new Random();
					game_object.location.rotation = game_object.location.rotation + (game_object.spin == true ? (0.002f * time_modifier) : (-time_modifier * 0.002f)); 
					game_object.location.x = game_object.location.x - (0.08f * time_modifier * game_object.direction_x);
					game_object.location.y = game_object.location.y - (0.08f * time_modifier * game_object.direction_y);
					game_object.location.z = game_object.location.z - (0.08f * time_modifier * game_object.direction_z);
					if (game_object.tagged_game_object != null) {
						// Each frame the tagged light gets a random value from 0.4 up to, but not
						// including, 0.9, since nextFloat()/2 lies in [0, 0.5).
						game_object.tagged_game_object.location.rotation = 0.4f + (random.nextFloat() / 2.0f);
					}
				}
				break;
			}
			
			case ON_FRAME_VISUAL_EFFECT_MONSTER_GUN_SMALL: {
				OnFrameMonsterGunSmall(glrenderer, game_object, list_of_game_objects, current_time);
				break;
			}
			
			case ON_FRAME_VISUAL_EFFECT_MONSTER_GUN_BIG: {
				OnFrameMonsterGunBig(glrenderer, game_object, list_of_game_objects, current_time);
				break;
			}
			
			case ON_FRAME_INVENTORY: {
				final GameObject game_object_possessor = game_object.tagged_game_object;
				if (glrenderer.player != null && game_object_possessor != null) {
					final float distance_between_objects = VectorMath.DistanceBetweenPoints3D(glrenderer.player.location.x, glrenderer.player.location.y, glrenderer.player.location.z, game_object_possessor.location.x, game_object_possessor.location.y, game_object_possessor.location.z);
					// Beyond 25 units from the source, Destroy(200) is called, but only while
					// destroy_at is still 0.
					if (distance_between_objects > 25 && game_object.destroy_at == 0) {
						game_object.Destroy(200);
					}
				}
				break;
			}
			case INVENTORY_POP_UP_LEVEL_ONE_COMPUTER_MENU: {
				// Debounced at 400 ms through the shared last_click_time. A tap inside the window
				// is ignored entirely, including its sound and vibration.
				if (current_time - last_click_time >= 400) {
					last_click_time = current_time;
					
					Vibrate(glrenderer);
					glrenderer.main_activity.PlaySoundEffect(R.raw.sound_effect_2);
					
					glrenderer.LevelOneComputerMenu();
				}
				break;
			}
			case INVENTORY_POP_UP_LEVEL_TWO_COMPUTER_MENU_ONE: {
				if (current_time - last_click_time >= 400) {
					last_click_time = current_time;
					
					Vibrate(glrenderer);
					glrenderer.main_activity.PlaySoundEffect(R.raw.sound_effect_2);
					
					glrenderer.LevelTwoComputerOneMenu();
				}
				break;
			}
			
			case INVENTORY_POP_UP_LEVEL_TWO_COMPUTER_MENU_TWO: {
				if (current_time - last_click_time >= 400) {
					last_click_time = current_time;
					
					Vibrate(glrenderer);
					glrenderer.main_activity.PlaySoundEffect(R.raw.sound_effect_2);
					
					glrenderer.LevelTwoComputerTwoMenu();
				}
				break;
			}
			
			/*
			 * COMPUTERS
			 */
			case ON_FRAME_LEVEL_1_COMPUTER_0: {
				// Uses the same pop-up pattern as the other computers, with a 20-unit trigger and
				// no one-liner. Its button runs INVENTORY_POP_UP_LEVEL_TWO_COMPUTER_MENU_ONE.
				if (glrenderer.player != null) {
					float distance = VectorMath.DistanceBetweenPoints3D(glrenderer.player.location.x, glrenderer.player.location.y, glrenderer.player.location.z, game_object.location.x, game_object.location.y, game_object.location.z);
					if (distance < 20) {
						/*
						 * Show the computer's pop-up if no inventory is showing
						 */
						GameObject inventory_game_object =  GetInventoryShowing(glrenderer, game_object);
						GameObject real_inventory_game_object = GetGameObjectByName("inventory", glrenderer.list_of_game_objects_being_worked_on);
						if (inventory_game_object == null && real_inventory_game_object == null) {
							Vibrate(glrenderer);
							String name = glrenderer.main_activity.getString(R.string.inventory_level_one_computer_name);
							GameObject game_object_inventory = new GameObject(17		//
									, 4
									, glrenderer.npc_inventory_x
									, glrenderer.npc_inventory_y
									, name
									, "inventory"
									, glrenderer
									, glrenderer.list_of_game_objects_being_worked_on
									, GameObjectText.STANDARD_BOX
									, INVENTORY_POP_UP_LEVEL_TWO_COMPUTER_MENU_ONE);
							game_object_inventory.tagged_game_object = game_object;
							game_object_inventory.OnFrame = ON_FRAME_INVENTORY;
							game_object_inventory.AddButton(glrenderer, 9, 0, TOUCHABLE_AREA_LEVEL_1_COMPUTER_0, INVENTORY_POP_UP_LEVEL_TWO_COMPUTER_MENU_ONE, "icon", 8.0f, 4.0f);
						}
					}
				}
				break;
			}
			
			// Level zero's computer opens its pop-up within 15 units. Its button runs
			// INVENTORY_POP_UP_LEVEL_ONE_COMPUTER_MENU and passes TOUCHABLE_AREA_LEVEL_0_COMPUTER
			// in the icon position.
			case ON_FRAME_LEVEL_0_COMPUTER: {
				if (glrenderer.player != null) {
					float distance = VectorMath.DistanceBetweenPoints3D(glrenderer.player.location.x, glrenderer.player.location.y, glrenderer.player.location.z, game_object.location.x, game_object.location.y, game_object.location.z);
					if (distance < 15) {
						/*
						 * Show the computer's pop-up if no inventory is showing
						 */
						GameObject inventory_game_object =  GetInventoryShowing(glrenderer, game_object);
						GameObject real_inventory_game_object = GetGameObjectByName("inventory", glrenderer.list_of_game_objects_being_worked_on);
						if (inventory_game_object == null && real_inventory_game_object == null) {
							Vibrate(glrenderer);
							String name = glrenderer.main_activity.getString(R.string.inventory_level_one_computer_name);
							GameObject game_object_inventory = new GameObject(17		//
									, 4
									, glrenderer.npc_inventory_x
									, glrenderer.npc_inventory_y
									, name
									, "inventory"
									, glrenderer
									, glrenderer.list_of_game_objects_being_worked_on
									, GameObjectText.STANDARD_BOX
									, INVENTORY_POP_UP_LEVEL_ONE_COMPUTER_MENU);
							game_object_inventory.tagged_game_object = game_object;
							game_object_inventory.OnFrame = ON_FRAME_INVENTORY;
							game_object_inventory.AddButton(glrenderer, 9, 0, TOUCHABLE_AREA_LEVEL_0_COMPUTER, INVENTORY_POP_UP_LEVEL_ONE_COMPUTER_MENU, "icon", 8.0f, 4.0f);
						}
					}
				}
				break;
			}
			
			// Loot pop-up for an object that carries items: an inventory box with empty text and
			// one button per non-zero slot. Each button's script id is the item id itself, so a
			// tap runs that item's case in Run, which calls DragItemToPlayerInventory.
			case ON_FRAME_GENERIC_INVENTORY: {
				if (glrenderer.player != null) {
					final float distance_between_objects = VectorMath.DistanceBetweenPoints3D(glrenderer.player.location.x, glrenderer.player.location.y, glrenderer.player.location.z, game_object.location.x, game_object.location.y, game_object.location.z);
					if (distance_between_objects < 20) {
						/*
						 * Address the case when the object has any items in its inventory
						 */
						GameObject inventory_game_object =  GetInventoryShowing(glrenderer, game_object);
						GameObject real_inventory_game_object = GetGameObjectByName("inventory", glrenderer.list_of_game_objects_being_worked_on);
						if (inventory_game_object == null && real_inventory_game_object == null) {
							Vibrate(glrenderer);
							
							GameObject game_object_inventory = new GameObject(16		//
									, 4
									, glrenderer.npc_inventory_x
									, glrenderer.npc_inventory_y
									, ""
									, "inventory"
									, glrenderer
									, glrenderer.list_of_game_objects_being_worked_on
									, GameObjectText.INVENTORY_BOX
									, 0);
							game_object_inventory.tagged_game_object = game_object;
							game_object_inventory.OnFrame = ON_FRAME_INVENTORY;
							// Slot 0 goes at column 0 and slot 1 at column 8. The button names
							// match the names DragItemToPlayerInventory checks to clear the right
							// slot. If both slots are 0, the box opens with no item buttons.
							if (game_object.inventory_item_0 > 0) {
								game_object_inventory.AddButton(glrenderer, 0, 0,  game_object.inventory_item_0, game_object.inventory_item_0, "inventory_item_0", 8.0f, 4.0f);
							}
							if (game_object.inventory_item_1 > 0) {
								game_object_inventory.AddButton(glrenderer, 8, 0, game_object.inventory_item_1, game_object.inventory_item_1, "inventory_item_1", 8.0f, 4.0f);
							}
						}
					}
				}
				break;
			}
			
			case ON_FRAME_LIGHT_BULB: {
				OnFrameLightBulb(glrenderer, game_object, list_of_game_objects, current_time);
				break;
			}
			case ON_FRAME_LIGHT_BEACON: {
				// The value decays by elapsed milliseconds divided by 20000, which is 0.05 per
				// second. Once it drops below 0.1, it jumps to a random value from 0.15 up to
				// 0.35, so the pattern repeats irregularly.
				game_object.location.rotation = game_object.location.rotation - ( ( (float) current_time-game_object.light_0_last_changed )/20000);
				game_object.light_0_last_changed = current_time;
				Random random = new Random();
				if (game_object.location.rotation < 0.1f) {
					game_object.location.rotation = 0.15f + random.nextFloat()/5;
				}
				if (glrenderer.player != null) {
					final float distance_between_objects = VectorMath.DistanceBetweenPoints3D(glrenderer.player.location.x, glrenderer.player.location.y, glrenderer.player.location.z, game_object.location.x, game_object.location.y, game_object.location.z);
					// Same loot pop-up as ON_FRAME_GENERIC_INVENTORY. It runs after the flicker
					// update, so the beacon keeps flickering whether or not a pop-up is open.
					if (distance_between_objects < 20) {
						/*
						 * Address the case when the light beacon has any items in its inventory
						 */
						
						GameObject inventory_game_object =  GetInventoryShowing(glrenderer, game_object);
						GameObject real_inventory_game_object = GetGameObjectByName("inventory", glrenderer.list_of_game_objects_being_worked_on);
						if (inventory_game_object == null && real_inventory_game_object == null) {
							Vibrate(glrenderer);
							
							GameObject game_object_inventory = new GameObject(16		//
									, 4
									, glrenderer.npc_inventory_x
									, glrenderer.npc_inventory_y
									, ""
									, "inventory"
									, glrenderer
									, glrenderer.list_of_game_objects_being_worked_on
									, GameObjectText.INVENTORY_BOX
									, 0);
							game_object_inventory.tagged_game_object = game_object;
							game_object_inventory.OnFrame = ON_FRAME_INVENTORY;
							if (game_object.inventory_item_0 > 0) {
								game_object_inventory.AddButton(glrenderer, 0, 0,  game_object.inventory_item_0, game_object.inventory_item_0, "inventory_item_0", 8.0f, 4.0f);
							}
							if (game_object.inventory_item_1 > 0) {
								game_object_inventory.AddButton(glrenderer, 8, 0, game_object.inventory_item_1, game_object.inventory_item_1, "inventory_item_1", 8.0f, 4.0f);
							}
						}
					}
				}
				break;
			}
			case ON_FRAME_PLAYER: {
				// For 500 ms on either side of created_at, player_rotation_adjustment falls
				// linearly from 500/300, about 1.67, at created_at down to 0 at the window's edge.
				// Example: 200 ms after creation gives (500 - 200) / 300 = 1.0, and 200 ms before
				// gives the same. Outside the window it is 0.
				if (game_object.created_at + 500 >= current_time && game_object.created_at <= current_time ) {
					glrenderer.player_rotation_adjustment = ( 500 - ( current_time - game_object.created_at ) ) / 300.0f;
				} else if  (game_object.created_at <= current_time + 500 && game_object.created_at >= current_time) {
					glrenderer.player_rotation_adjustment = ( 500 - ( game_object.created_at - current_time ) ) / 300.0f;
				} else {
					glrenderer.player_rotation_adjustment = 0.0f;
				}
				
				/* 
				 * Health points and energy
				 */
				if (game_object.life_and_mw_last_change + 1000 < current_time) {
					int maximum_mv = 20;
					
					if (glrenderer.HasItemInCharacterInventory(Script.INVENTORY_ITEM_LIGHT_BEACON)) {
						maximum_mv += 2;
					}
					if (glrenderer.HasItemInCharacterInventory(Script.INVENTORY_ITEM_BIG_GUN)) {
						maximum_mv += 10;
					}
					if (glrenderer.HasItemInCharacterInventory(Script.INVENTORY_ITEM_CAPACITOR_SMALL)) {
						maximum_mv += 15;
					}
					if (glrenderer.HasItemInCharacterInventory(Script.INVENTORY_ITEM_CAPACITOR_BIG)) {
						maximum_mv += 30;
					}
					glrenderer.maximum_mv = maximum_mv;
					// Energy climbs one unit per tick toward the cap. This tick never lowers it,
					// so current_mv can sit above a cap that has just dropped.
					if (glrenderer.current_mv < maximum_mv) {
						glrenderer.current_mv = glrenderer.current_mv + 1;
					}
					// Life regenerates only while it is above 0 and below 100. A player at 0 stays
					// at 0, and regeneration stops at 100.
					if (game_object.life_points > 0 && game_object.life_points < 100) {
						game_object.life_points = game_object.life_points + 1;
					}
					// The inventory box shows energy and life, so its text is refreshed after each
					// tick. life_and_mw_last_change is updated last, which starts the next
					// one-second wait.
					UpdatePlayerInventoryText(glrenderer);
					game_object.life_and_mw_last_change = current_time;
				}
				break;
			}
			
	
			// Item taps go through DragItemToPlayerInventory. A true result means the tap landed
			// on the player's own inventory box, so the item's action runs. A false result means
			// the item was just picked up from a loot pop-up.
			case INVENTORY_ITEM_LIGHT_BEACON: {
				if (current_time - last_click_time >= 200) {
					last_click_time = current_time;
					if (DragItemToPlayerInventory(game_object, glrenderer, INVENTORY_ITEM_LIGHT_BEACON) == true) {
						glrenderer.InventoryItemLightBeacon();
					} else {
						// After a pick-up, the object found under the name given here, if any, is
						// passed Destroy(200).
						GameObject light_beacon_game_object = GetGameObjectByName("light_beaacon", list_of_game_objects);
						if (light_beacon_game_object != null) {
							light_beacon_game_object.Destroy(200);
						}
					}
				}
				break;
			}
			case INVENTORY_ITEM_LEVEL_0_COMPUTER_CODE: {
				if (current_time - last_click_time >= 200) {
					last_click_time = current_time;
					if (DragItemToPlayerInventory(game_object, glrenderer, INVENTORY_ITEM_LEVEL_0_COMPUTER_CODE) == true) {
						glrenderer.InventoryItemLevelOneComputerCode();
					}
				}
				
				break;
			}
			case INVENTORY_ITEM_ALBERT:  {
				if (current_time - last_click_time >= 200) {
					last_click_time = current_time;
					if (DragItemToPlayerInventory(game_object, glrenderer, INVENTORY_ITEM_ALBERT) == true) {
						glrenderer.InventoryItemAlbert();
					}
				}
				break;
			}
			// Weapon items use a 500 ms debounce, longer than the 200 ms used for the other items.
			case INVENTORY_ITEM_SMALL_GUN:  {
				if (current_time - last_click_time >= 500) {
					last_click_time = current_time;
					if (DragItemToPlayerInventory(game_object, glrenderer, INVENTORY_ITEM_SMALL_GUN) == true) {
						glrenderer.InventoryItemSmallGun();
					}
				}
				break;
			}
			case INVENTORY_ITEM_BIG_GUN:  {
				if (current_time - last_click_time >= 500) {
					last_click_time = current_time;
					if (DragItemToPlayerInventory(game_object, glrenderer, INVENTORY_ITEM_BIG_GUN) == true) {
						glrenderer.InventoryItemBigGun();
					}
				}
				break;
			}
			case INVENTORY_ITEM_CAPACITOR_BIG: {
				if (current_time - last_click_time >= 200) {
					last_click_time = current_time;
					if (DragItemToPlayerInventory(game_object, glrenderer, INVENTORY_ITEM_CAPACITOR_BIG) == true) {
						glrenderer.InventoryItemBigCapacitor();
					}
				}
				break;
			}
			case INVENTORY_ITEM_CAPACITOR_SMALL: {
				if (current_time - last_click_time >= 200) {
					last_click_time = current_time;
					if (DragItemToPlayerInventory(game_object, glrenderer, INVENTORY_ITEM_CAPACITOR_SMALL) == true) {
						glrenderer.InventoryItemSmallCapacitor();
					}
				}
				break;
			}
			case INVENTORY_ITEM_LEVEL_1_COMPUTER_CODE: {
				if (current_time - last_click_time >= 200) {
					last_click_time = current_time;
					if (DragItemToPlayerInventory(game_object, glrenderer, INVENTORY_ITEM_LEVEL_1_COMPUTER_CODE) == true) {
						glrenderer.InventoryItemLevelTwoComputerCode();
					}
				}
				break;
			}
			// FinalDialog opens whichever value DragItemToPlayerInventory returns. On a pick-up,
			// the item is added to the character inventory before the dialog opens.
			case INVENTORY_ITEM_TOKAMAK:  {
				if (current_time - last_click_time >= 200) {
					last_click_time = current_time;
					if (DragItemToPlayerInventory(game_object, glrenderer, INVENTORY_ITEM_TOKAMAK) == true) {
						glrenderer.FinalDialog();
					} else {
						glrenderer.FinalDialog();
					}
				}
				break;
			}
			
			case ONE_LINER_START_OF_LEVEL_0: {
				Random random = new Random();
				int random_number = random.nextInt(8);
				switch (random_number) {
					case 0: {
						OneLiner(glrenderer, TOUCHABLE_AREA_ALBERT, 8000, R.string.albert_level_0_one_liner_0);
						break;
					}
					case 1: {
						OneLiner(glrenderer, TOUCHABLE_AREA_ALBERT, 8000, R.string.albert_level_0_one_liner_1);
						break;
					}
					case 2: {
						OneLiner(glrenderer, TOUCHABLE_AREA_ALBERT, 8000, R.string.albert_level_0_one_liner_2);
						break;
					}
					case 3: {
						OneLiner(glrenderer, TOUCHABLE_AREA_ALBERT, 8000, R.string.albert_level_0_one_liner_3);
						break;
					}
					case 4: {
						OneLiner(glrenderer, TOUCHABLE_AREA_ALBERT, 8000, R.string.albert_level_0_one_liner_4);
						break;
					}
					case 5: {
						OneLiner(glrenderer, TOUCHABLE_AREA_ALBERT, 8000, R.string.albert_level_0_one_liner_5);
						break;
					}
					case 6: {
						OneLiner(glrenderer, TOUCHABLE_AREA_ALBERT, 8000, R.string.albert_level_0_one_liner_6);
						break;
					}
					case 7: {
						OneLiner(glrenderer, TOUCHABLE_AREA_ALBERT, 8000, R.string.albert_level_0_one_liner_7);
						break;
					}
					default: {
						OneLiner(glrenderer, TOUCHABLE_AREA_ALBERT, 8000, R.string.albert_level_0_one_liner_0);
					}
				}
				break;
			}
			case SWITCH_WEAPON: {
				// Toggling requires at least two animations. On the player, the chosen animation
				// is what ShootButton reads as the weapon.
				if ( game_object != null && game_object.list_of_animations_triangles.size() >= 2 ) {
					if (game_object.current_animation == 0) {
						game_object.current_animation = 1;
					} else {
						game_object.current_animation = 0;
					}
				}
				
				break;
			}
	
			case TOUCHABLE_AREA_MOVE_CAMERA:  {
				MoveCameraButton(glrenderer, game_object, list_of_game_objects);
				break;
			}
			
			case TOUCHABLE_AREA_MOVE:  {
				MoveButton(glrenderer, game_object, list_of_game_objects, current_time);
				break;
			}
			
			case TOUCHABLE_AREA_SHOOT:  {
				// This 200 ms debounce shares last_click_time with every other tapped script, so a
				// shot right after another button tap is ignored.
				if (current_time - last_click_time >= 200) {
					last_click_time = current_time;
					ShootButton(glrenderer, game_object, list_of_game_objects, current_time);
				}
				break;
			}
			case TOUCHABLE_AREA_GAME_MENU:  {
				if (current_time - last_click_time >= 400) {
					last_click_time = current_time;
					
					Vibrate(glrenderer);
					
					glrenderer.main_activity.PlaySoundEffect(R.raw.sound_effect_0);
					glrenderer.GameMenu();
				}
				
				break;
			}
			
			case LOAD_GAME_OBJECTS_FROM_FILE: {
				if (current_time - last_click_time >= 400) {
					last_click_time = current_time;
					glrenderer.main_activity.StartFileBrowser(LOAD_GAME_OBJECTS_FROM_FILE);
				}
				break;
			}
			
			case TEXT_POP_UP_CAPTURE_SCREENSHOT: {
				// The longest debounce, at 900 ms. This case only sets DrawFrame.capture_frame and
				// leaves the capture itself to the drawing code.
				if (current_time - last_click_time >= 900) {
					last_click_time = current_time;

					Vibrate(glrenderer);
					DrawFrame.capture_frame = true;
				}
				break;
			}
			
			case TEXT_POP_UP_CYCLE_TOUCH_AREAS_MAIN_MENU: {
				if (current_time - last_click_time >= 200) {
					// Uses a fresh uptime read rather than current_time; the two differ only by
					// the time spent inside this call.
					last_click_time = SystemClock.uptimeMillis();

					Vibrate(glrenderer);
					
					// The first button's name records the state: a cycle1 button is replaced by
					// cycle2 with icon 9, and a cycle2 button by cycle1 with icon 14. Clearing the
					// list first leaves exactly one button. With no buttons, or with another name,
					// nothing is swapped, but the text is still redrawn.
					if (game_object.list_of_touchable_areas.size() > 0 && game_object.list_of_touchable_areas.get(0).name.equals("cycle1")) {
						game_object.list_of_touchable_areas.clear();
						game_object.AddButton(glrenderer, 22, -1, 9, TEXT_POP_UP_CYCLE_TOUCH_AREAS_MAIN_MENU, "cycle2", 8.0f, 4.0f);									
					} else if (game_object.list_of_touchable_areas.size() > 0 && game_object.list_of_touchable_areas.get(0).name.equals("cycle2")) {
						game_object.list_of_touchable_areas.clear();
						game_object.AddButton(glrenderer, 22, -1, 14, TEXT_POP_UP_CYCLE_TOUCH_AREAS_MAIN_MENU,"cycle1", 8.0f, 4.0f);
					}
					GameObjectText.DrawText(game_object, 0.0f, 0.0f);
				}
				break;
			}
			
			
			
			case TEXT_POP_UP_CLOSE:  {
				if (current_time - last_click_time >= 400) {
					last_click_time = current_time;
					Vibrate(glrenderer);
					
					game_object.Destroy(200);
				}
				break;
			}
			
			case TEXT_POP_UP_MOVE: {
				// Drag handling runs on every down or move event with no debounce, using the
				// difference between point_of_touch's new and old coordinates.
				if (point_of_touch != null && (glrenderer.motionevent.getActionMasked() == MotionEvent.ACTION_DOWN || (glrenderer.motionevent.getActionMasked() == MotionEvent.ACTION_MOVE) ) ) {
					// Pop-ups tagged in_list move together and only vertically. Each one's y is
					// converted to touch coordinates, shifted by the touch's y delta and converted
					// back.
					if (game_object.tag.equals("in_list") == true) {
						for (GameObject i : list_of_game_objects) {
							if (i.object_type == GameObject.OBJECT_TYPE_TEXT_POP_UP && i.tag.equals("in_list") == true) {
								i.location.y = CoordinatesConverter.MotionEventToOpenGL_Y(glrenderer, CoordinatesConverter.OpenGLToMotionEvent_Y(glrenderer, i.location.y) + point_of_touch.new_y - point_of_touch.old_y );
								i.location.UpdateLocation(glrenderer);
							}
						}
					} else {
						// Otherwise this pop-up alone follows the touch on both axes. Working in
						// touch coordinates lets the pixel delta map onto OpenGL coordinates.
						// UpdateLocation is called after the location fields change.
						game_object.location.x = CoordinatesConverter.MotionEventToOpenGL_X(glrenderer, CoordinatesConverter.OpenGLToMotionEvent_X(glrenderer, game_object.location.x) + point_of_touch.new_x - point_of_touch.old_x );
						game_object.location.y = CoordinatesConverter.MotionEventToOpenGL_Y(glrenderer, CoordinatesConverter.OpenGLToMotionEvent_Y(glrenderer, game_object.location.y) + point_of_touch.new_y - point_of_touch.old_y );
						game_object.location.UpdateLocation(glrenderer);
						
					}
				}
				break;
			}
			case TEXT_POP_UP_CLEAR_TOUCHABLE_AREA_ADJUSTMENT: {
				
				// Redraws with a fixed offset of (0.225, -0.21) only while the touch list is
				// empty. MoveButton adds the same 0.225 and -0.21 to its touch vector.
				if (TouchEngine.points_of_touch_list.size() == 0) {
					GameObjectText.DrawText(game_object, 0.225f, -0.21f);
				}
				
				break;
			}
			
			case TOUCHABLE_AREA_INVENTORY: {
				if (current_time - last_click_time >= 600) {
					last_click_time = current_time;
					Vibrate(glrenderer);
					// Both branches play the same sound. The is_character_inventory_open flag
					// decides whether the collapsed or the expanded inventory box is built next.
					if (is_character_inventory_open ==  true) {
						glrenderer.main_activity.PlaySoundEffect(R.raw.sound_effect_1);
						ClosePlayerInventory(glrenderer);
					} else {
						glrenderer.main_activity.PlaySoundEffect(R.raw.sound_effect_1);
						OpenPlayerInventory(glrenderer);
					}
				}
				break;
			}
		}
	}
	

	/**
	 * Moves a monster's projectile along its stored unit direction at 0.15 units per millisecond,
	 * keeps its tagged light trailing, and tests the player for a hit. A hit within 8 units of the
	 * player's position raised by 3 deals 60 damage and ends both objects. Reaching terrain ends
	 * them without damage. Once im_dead is set, later calls do nothing.
	 */
	private static void OnFrameMonsterGunSmall(final GLRenderer glrenderer, GameObject game_object, final List<GameObject> list_of_game_objects, long current_time) {
		if (glrenderer.player != null && game_object.im_dead == false) {
			final float time_modifier = current_time - game_object.last_moved_at;
			game_object.last_moved_at = current_time;
			float distance_traveled = time_modifier;
			// The step is capped at 40 ms, so at 0.15 units per ms the projectile moves at most 6
			// units per frame, less than the 8-unit hit radius.
			if (time_modifier > 40) {
				distance_traveled = 40;
			}
			game_object.location.rotation = game_object.location.rotation + (0.1f * distance_traveled); 
			game_object.location.x = game_object.location.x + (0.15f * distance_traveled * game_object.direction_x);
			game_object.location.y = game_object.location.y + (0.15f * distance_traveled * game_object.direction_y);
			game_object.location.z = game_object.location.z + (0.15f * distance_traveled * game_object.direction_z);
			if (game_object.tagged_game_object != null) {
				// The light trails 9 units back along the flight direction.
				game_object.tagged_game_object.location.x = game_object.location.x - game_object.direction_x * 9;
				game_object.tagged_game_object.location.y = game_object.location.y - game_object.direction_y * 9;
				game_object.tagged_game_object.location.z = game_object.location.z - game_object.direction_z * 9;
			}
			//Check for collision with the player.
			for(GameObject monster : list_of_game_objects) {
				// Only the player is tested, so monster shots pass through other monsters. The
				// life_points > 0 test skips a player who is already at 0.
				if (monster != null && monster.object_type == GameObject.OBJECT_TYPE_ANIMATED_OBJECT && monster.life_points > 0 && monster == glrenderer.player) {
					float distance_between_objects = VectorMath.DistanceBetweenPoints3D(game_object.location.x, game_object.location.y, game_object.location.z, monster.location.x, monster.location.y + 3, monster.location.z);
					if (distance_between_objects < 8) {
						DoDamage(monster, glrenderer, 60);
						if (game_object.tagged_game_object != null) {
							game_object.tagged_game_object.Destroy(1);
						}
						game_object.im_dead = true;
						game_object.Destroy(1);
						return;
					}
				}
			}
			// CanMoveProjectile returns false when floor or wall points lie in its probe box, so
			// the shot ends on terrain contact.
			if ( CanMoveProjectile(game_object.location.x, game_object.location.y, game_object.location.z) == false) {
				if (game_object.tagged_game_object != null) {
					game_object.tagged_game_object.Destroy(1);
				}
				game_object.Destroy(1);
			}
		}
	}
	
		/**
		 * Same flight and hit logic as the small monster gun, but slower, at 0.07 units per
		 * millisecond (at most 2.8 per frame), and it deals 100 damage on a hit. Instead of
		 * spinning, its rotation is set every frame to the player's rotation minus 3.14.
		 */
		private static void OnFrameMonsterGunBig(final GLRenderer glrenderer, GameObject game_object, final List<GameObject> list_of_game_objects, long current_time) {
		if (glrenderer.player != null && game_object.im_dead == false) {
			final float time_modifier = current_time - game_object.last_moved_at;
			game_object.last_moved_at = current_time;
			float distance_traveled = time_modifier;
			if (time_modifier > 40) {
				distance_traveled = 40;
			}
			game_object.location.rotation = glrenderer.player.location.rotation - 3.14f;
			game_object.location.x = game_object.location.x + (0.07f * distance_traveled * game_object.direction_x);
			game_object.location.y = game_object.location.y + (0.07f * distance_traveled * game_object.direction_y);
			game_object.location.z = game_object.location.z + (0.07f * distance_traveled * game_object.direction_z);
			if (game_object.tagged_game_object != null) {
				game_object.tagged_game_object.location.x = game_object.location.x - game_object.direction_x * 9;
				game_object.tagged_game_object.location.y = game_object.location.y - game_object.direction_y * 9;
				game_object.tagged_game_object.location.z = game_object.location.z - game_object.direction_z * 9;
			}
			//Check for collision with the player.
			for(GameObject monster : list_of_game_objects) {
				if (monster != null && monster.object_type == GameObject.OBJECT_TYPE_ANIMATED_OBJECT && monster.life_points > 0 && monster == glrenderer.player) {
					float distance_between_objects = VectorMath.DistanceBetweenPoints3D(game_object.location.x, game_object.location.y, game_object.location.z, monster.location.x, monster.location.y + 3, monster.location.z);
					if (distance_between_objects < 8) {
						DoDamage(monster, glrenderer, 100);
						if (game_object.tagged_game_object != null) {
							game_object.tagged_game_object.Destroy(1);
						}
						game_object.im_dead = true;
						game_object.Destroy(1);
						return;
					}
				}
			}
			if ( CanMoveProjectile(game_object.location.x, game_object.location.y, game_object.location.z) == false) {
				if (game_object.tagged_game_object != null) {
					game_object.tagged_game_object.Destroy(1);
				}
				game_object.Destroy(1);
			}
		}
	}
	
	/**
	 * The player's projectile. It moves like the small monster gun, but it tests every living
	 * animated object except the player, aiming at each one's position raised by 6. It deals 10
	 * damage to the first object within 8 units, in list order.
	 */
	private static void OnFrameSmallGun(final GLRenderer glrenderer, GameObject game_object, final List<GameObject> list_of_game_objects, long current_time) {
		if (glrenderer.player != null && game_object.im_dead == false) {
			final float time_modifier = current_time - game_object.last_moved_at;
			game_object.last_moved_at = current_time;
			float distance_traveled = time_modifier;
			if (time_modifier > 40) {
				distance_traveled = 40;
			}
			game_object.location.rotation = game_object.location.rotation + (0.1f * distance_traveled); 
			game_object.location.x = game_object.location.x + (0.15f * distance_traveled * game_object.direction_x);
			game_object.location.y = game_object.location.y + (0.15f * distance_traveled * game_object.direction_y);
			game_object.location.z = game_object.location.z + (0.15f * distance_traveled * game_object.direction_z);
			if (game_object.tagged_game_object != null) {
				game_object.tagged_game_object.location.x = game_object.location.x - game_object.direction_x * 9;
				game_object.tagged_game_object.location.y = game_object.location.y - game_object.direction_y * 9;
				game_object.tagged_game_object.location.z = game_object.location.z - game_object.direction_z * 9;
			}
			//Check for collision with monsters.
			for(GameObject monster : list_of_game_objects) {
				// The player is excluded, so the player's own shot never hits the player.
				if (monster != null && monster.object_type == GameObject.OBJECT_TYPE_ANIMATED_OBJECT && monster.life_points > 0 && monster != glrenderer.player) {
					float distance_between_objects = VectorMath.DistanceBetweenPoints3D(game_object.location.x, game_object.location.y, game_object.location.z, monster.location.x, monster.location.y + 6, monster.location.z);
					if (distance_between_objects < 8) {
						DoDamage(monster, glrenderer, 10);
						if (game_object.tagged_game_object != null) {
							game_object.tagged_game_object.Destroy(1);
						}
						game_object.im_dead = true;
						game_object.Destroy(1);
						return;
					}
				}
			}
			if ( CanMoveProjectile(game_object.location.x, game_object.location.y, game_object.location.z) == false) {
				if (game_object.tagged_game_object != null) {
					game_object.tagged_game_object.Destroy(1);
				}
				game_object.Destroy(1);
			}
		}
	}
	
	// Lamps
	private static void OnFrameLightBulb(final GLRenderer glrenderer, final GameObject game_object, final List<GameObject> list_of_game_objects, final long current_time) {
		// Each bulb owns at most one light through tagged_game_object. Within 40 units, with no
		// light yet, a light is created. Within 50 units it flickers and then hands over to
		// LIGHT_2, and beyond 50 it is destroyed and the tag cleared. The gap between 40 and 50
		// keeps a light from being created and destroyed on alternate frames at one distance.
		if (glrenderer.player != null) {
			float distance_between_player_and_light_bulb = VectorMath.DistanceBetweenPoints3D(glrenderer.player.location.x, glrenderer.player.location.y, glrenderer.player.location.z, game_object.location.x, game_object.location.y, game_object.location.z);
			if (game_object.tagged_game_object != null) {
				if (distance_between_player_and_light_bulb < 50) {
					// A flick sets 0.1 for one frame and moves light_0_last_changed 100 ms ahead.
					// Frames before that time take the last branch and set 0.0. Example: 3 flicks
					// give three one-frame flashes roughly 100 ms apart.
					if (game_object.tagged_game_object.light_0_last_changed < current_time && game_object.tagged_game_object.light_flicks > 0) {
						game_object.tagged_game_object.location.rotation = 0.1f;
						game_object.tagged_game_object.light_0_last_changed = 100 + current_time;
						game_object.tagged_game_object.light_flicks = game_object.tagged_game_object.light_flicks - 1;
					} else if (game_object.tagged_game_object.light_flicks == 0) {
						// With no flicks left, the light's own script becomes LIGHT_2, which then
						// moves it between 0.13 and 0.2.
						game_object.tagged_game_object.OnFrame = LIGHT_2;
					} else {
						game_object.tagged_game_object.location.rotation = 0.0f;
					}
				} else {
					// The tag is cleared after the Destroy call, so a later approach within 40
					// units creates a fresh light.
					game_object.tagged_game_object.Destroy(1);
					game_object.tagged_game_object = null;
				}
			} else {
				if (distance_between_player_and_light_bulb < 40) {
					// The light goes 6 units above the bulb in the renderer's working list.
					// nextInt(8) gives it 0 to 7 flicks, and light_0_last_changed is set 100 ms
					// ahead, so the first flick waits that long.
					GameObject game_object_light = new GameObject(game_object.location.x, game_object.location.y + 6.0f, game_object.location.z, 0.2f, "light", 0, GameObject.OBJECT_TYPE_LIGHT_SOURCE, glrenderer, glrenderer.list_of_game_objects_being_worked_on,0, 0, 0, 0 ,0, 0, 0);
					game_object_light.NewLightSourceGameObject();
					game_object.tagged_game_object = game_object_light;
					Random random = new Random();
					game_object_light.light_flicks = random.nextInt(8);
					game_object_light.light_0_last_changed = 100 + current_time;
				}
			}
		}
	}
	
	/**
	 * Places six monster_0 enemies: five copies of the level's monster_0 object, plus that object
	 * itself, moved last. A missing monster_0 object skips the group. It then queues a
	 * start-of-level one-liner 4000 ms out and removes three items from the character inventory.
	 */
	private static void OnCreateLevel0(final GLRenderer glrenderer, final GameObject game_object,final List<GameObject> list_of_game_objects, final long current_time) {
		GameObject monster_0_model_game_object = GetGameObjectByName("monster_0", list_of_game_objects);
		if (monster_0_model_game_object != null) {
			GameObject game_object_monster_0 = new GameObject(monster_0_model_game_object, //
					glrenderer, list_of_game_objects);
			game_object_monster_0.life_points = 100;
			game_object_monster_0.OnFrame = ON_FRAME_MONSTER_0;
			game_object_monster_0.location.x = 330.0f;
			game_object_monster_0.location.y = 3.0f;
			game_object_monster_0.location.z = 2.0f;
			
			GameObject game_object_monster_1 = new GameObject(monster_0_model_game_object, glrenderer, list_of_game_objects);
			game_object_monster_1.life_points = 50;
			
			game_object_monster_1.OnFrame = ON_FRAME_MONSTER_0;
			game_object_monster_1.location.x = 335.0f;
			game_object_monster_1.location.y = 3.5f;
			game_object_monster_1.location.z = -12.0f;
			
			GameObject game_object_monster_2 = new GameObject(monster_0_model_game_object, glrenderer, list_of_game_objects);
			game_object_monster_2.life_points = 50;
			
			game_object_monster_2.OnFrame = ON_FRAME_MONSTER_0;
			game_object_monster_2.location.x = 380.0f;
			game_object_monster_2.location.y = 3.0f;
			game_object_monster_2.location.z = 22.0f;
			
			GameObject game_object_monster_3 = new GameObject(monster_0_model_game_object, glrenderer, list_of_game_objects);
			game_object_monster_3.life_points = 100;
			
			game_object_monster_3.OnFrame = Script.ON_FRAME_MONSTER_0;
			game_object_monster_3.location.x = 385.0f;
			game_object_monster_3.location.y = 3.00f;
			game_object_monster_3.location.z = 8.0f;
			// Only this copy carries the level-zero computer code, which its loot pop-up offers
			// after it dies.
			game_object_monster_3.inventory_item_0 = Script.INVENTORY_ITEM_LEVEL_0_COMPUTER_CODE;
			
			GameObject game_object_monster_4 = new GameObject(monster_0_model_game_object, glrenderer, list_of_game_objects);
			game_object_monster_4.life_points = 50;
			
			game_object_monster_4.OnFrame = ON_FRAME_MONSTER_0;
			game_object_monster_4.location.x = 430.0f;
			game_object_monster_4.location.y = 1.0f;
			game_object_monster_4.location.z = 38.0f;
			
			// The object the copies were made from becomes the sixth monster, so the object named
			// monster_0 is itself an active enemy after this call. Every copy was made before this
			// object's fields are changed here.
			GameObject game_object_monster = monster_0_model_game_object;
			game_object_monster.life_points = 100;
			
			game_object_monster.OnFrame = ON_FRAME_MONSTER_0;
			game_object_monster.location.x = 435.0f;
			game_object_monster.location.y = 1.0f;
			game_object_monster.location.z = 25.0f;
		}
		
		DelayedRun(game_object,ONE_LINER_START_OF_LEVEL_0, 4000);
		
		// Removing the light beacon also lowers the energy cap that ON_FRAME_PLAYER recomputes, by
		// 2.
		glrenderer.RemoveFromCharacterInventory(INVENTORY_ITEM_LEVEL_0_COMPUTER_CODE);
		glrenderer.RemoveFromCharacterInventory(INVENTORY_ITEM_LIGHT_BEACON);
		glrenderer.RemoveFromCharacterInventory(INVENTORY_ITEM_TOKAMAK);
	}
	/**
	 * Places four monster_0 enemies (three copies plus the looked-up object) and three monster_1
	 * enemies (two copies plus the looked-up object); a missing object skips its group. It then
	 * queues a one-liner 4000 ms out. The four removed items take up to 10 + 30 + 15 = 55 off the
	 * energy cap.
	 */
	private static void OnCreateLevel1(final GLRenderer glrenderer, final GameObject game_object,final List<GameObject> list_of_game_objects, final long current_time) {
		GameObject monster_0_model_game_object = GetGameObjectByName("monster_0", list_of_game_objects);
		if (monster_0_model_game_object != null) {
			GameObject game_object_monster_0 = new GameObject(monster_0_model_game_object, //
					glrenderer, list_of_game_objects);
			game_object_monster_0.life_points = 100;
			game_object_monster_0.OnFrame = ON_FRAME_MONSTER_0;
			game_object_monster_0.location.x = 20.0f;
			game_object_monster_0.location.y = 0.0f;
			game_object_monster_0.location.z = -30.0f;
			
			GameObject game_object_monster_1 = new GameObject(monster_0_model_game_object, glrenderer, list_of_game_objects);
			game_object_monster_1.life_points = 50;
			
			game_object_monster_1.OnFrame = ON_FRAME_MONSTER_0;
			game_object_monster_1.location.x = 20.0f;
			game_object_monster_1.location.y = 0.0f;
			game_object_monster_1.location.z = -35.0f;
			
			GameObject game_object_monster_2 = new GameObject(monster_0_model_game_object, glrenderer, list_of_game_objects);
			game_object_monster_2.life_points = 50;
			
			game_object_monster_2.OnFrame = ON_FRAME_MONSTER_0;
			game_object_monster_2.location.x = 45.0f;
			game_object_monster_2.location.y = 6.0f;
			game_object_monster_2.location.z = -80.0f;
			
			GameObject game_object_monster = monster_0_model_game_object;
			game_object_monster.life_points = 100;
			
			game_object_monster.OnFrame = ON_FRAME_MONSTER_0;
			game_object_monster.location.x = 45.0f;
			game_object_monster.location.y = 6.0f;
			game_object_monster.location.z = -90.0f;
		}
		
		GameObject monster_1_model_game_object = GetGameObjectByName("monster_1", list_of_game_objects);
		if (monster_1_model_game_object != null) {
			GameObject game_object_monster_1 = new GameObject(monster_1_model_game_object, glrenderer, list_of_game_objects);
			game_object_monster_1.life_points = 150;
			game_object_monster_1.OnFrame = ON_FRAME_MONSTER_1;
			game_object_monster_1.location.x = 135;
			game_object_monster_1.location.y = 0;
			game_object_monster_1.location.z = 80f;
			game_object_monster_1.location.rotation = -2.3f;
			
			GameObject game_object_monster_2 = new GameObject(monster_1_model_game_object, glrenderer, list_of_game_objects);
			game_object_monster_2.life_points = 150;
			
			game_object_monster_2.OnFrame = ON_FRAME_MONSTER_1;
			// Killing this monster yields the level-one code item through its loot pop-up.
			game_object_monster_2.inventory_item_0 = INVENTORY_ITEM_LEVEL_1_COMPUTER_CODE;
			game_object_monster_2.location.x = -40;
			game_object_monster_2.location.y = 51;
			game_object_monster_2.location.z = 60f;
			game_object_monster_2.location.rotation = 3f;
			
			GameObject game_object_monster = monster_1_model_game_object;
			game_object_monster.life_points = 150;
			
			game_object_monster.OnFrame = ON_FRAME_MONSTER_1;
			game_object_monster.location.x = 135;
			game_object_monster.location.y = 0;
			game_object_monster.location.z = 40f;
			game_object_monster.location.rotation = 3f;
		}
		
		DelayedRun(game_object,ONE_LINER_START_OF_LEVEL_1, 4000);
		
		glrenderer.RemoveFromCharacterInventory(INVENTORY_ITEM_LEVEL_1_COMPUTER_CODE);
		glrenderer.RemoveFromCharacterInventory(INVENTORY_ITEM_BIG_GUN);
		glrenderer.RemoveFromCharacterInventory(INVENTORY_ITEM_CAPACITOR_BIG);
		glrenderer.RemoveFromCharacterInventory(INVENTORY_ITEM_CAPACITOR_SMALL);
	}
	
	/**
	 * Creates eleven doors from door_v1_0 and nine monster_1 enemies (eight copies plus the
	 * looked-up object), then queues the level-two one-liner and removes the tokamak. Ten doors
	 * get ON_FRAME_DOOR_1. One copy is named key_monster, and ON_FRAME_LEVEL_2 watches it to spawn
	 * the final boss.
	 */
	private static void OnCreateLevel2(final GLRenderer glrenderer, final GameObject game_object,final List<GameObject> list_of_game_objects, final long current_time) {
		
		GameObject door_1_model_game_object = GetGameObjectByName("door_v1_0", list_of_game_objects);
		if (door_1_model_game_object != null) {
			GameObject door_1 = new GameObject(door_1_model_game_object,glrenderer, list_of_game_objects);
			door_1.OnFrame =  ON_FRAME_DOOR_1;
			door_1.location.x = -89;
			door_1.location.y = 13.47f;
			door_1.location.z = -142f;
			door_1.location.rotation = -2.11f;
			GameObject door_2 = new GameObject(door_1_model_game_object,glrenderer, list_of_game_objects);
			door_2.OnFrame =  ON_FRAME_DOOR_1;
			door_2.location.x = -123;
			door_2.location.y = 13.47f;
			door_2.location.z = -121f;
			door_2.location.rotation = -2.11f;
			GameObject door_3 = new GameObject(door_1_model_game_object,glrenderer, list_of_game_objects);
			door_3.OnFrame =  ON_FRAME_DOOR_1;
			door_3.location.x = -157;
			door_3.location.y = 13.47f;
			door_3.location.z = -100f;
			door_3.location.rotation = -2.11f;
			GameObject door_4 = new GameObject(door_1_model_game_object,glrenderer, list_of_game_objects);
			door_4.OnFrame =  ON_FRAME_DOOR_1;
			door_4.location.x = -40;
			door_4.location.y = 2.4f;
			door_4.location.z = 178.7f;
			door_4.location.rotation = 1.57f;
			GameObject door_5 = new GameObject(door_1_model_game_object,glrenderer, list_of_game_objects);
			door_5.OnFrame =  ON_FRAME_DOOR_1;
			door_5.location.x = -40;
			door_5.location.y = 2.4f;
			door_5.location.z = 211f;
			door_5.location.rotation = 1.57f;
			GameObject door_6 = new GameObject(door_1_model_game_object,glrenderer, list_of_game_objects);
			door_6.OnFrame =  ON_FRAME_DOOR_1;
			door_6.location.x = 0;
			door_6.location.y = 2.4f;
			door_6.location.z = 211f;
			door_6.location.rotation = 1.57f;
			GameObject door_7 = new GameObject(door_1_model_game_object,glrenderer, list_of_game_objects);
			door_7.OnFrame =  ON_FRAME_DOOR_1;
			door_7.location.x = 40;
			door_7.location.y = 2.4f;
			door_7.location.z = 211f;
			door_7.location.rotation = 1.57f;
			GameObject door_8 = new GameObject(door_1_model_game_object,glrenderer, list_of_game_objects);
			door_8.OnFrame =  ON_FRAME_DOOR_1;
			door_8.location.x = -0.11f;
			door_8.location.y = -32.2f;
			door_8.location.z = 588.3f;
			door_8.location.rotation = 1.57f;
			
			GameObject door_9 = new GameObject(door_1_model_game_object,glrenderer, list_of_game_objects);
			door_9.OnFrame =  ON_FRAME_DOOR_1;
			door_9.location.x = 39.89f;
			door_9.location.y = -32.2f;
			door_9.location.z = 621.3f;
			door_9.location.rotation = 1.57f;
			
			GameObject door_10 = new GameObject(door_1_model_game_object,glrenderer, list_of_game_objects);
			door_10.OnFrame =  ON_FRAME_DOOR_1;
			door_10.location.x = -40.11f;
			door_10.location.y = -32.2f;
			door_10.location.z = 621.3f;
			door_10.location.rotation = 1.57f;
			
			// This eleventh copy is renamed final_door, and no OnFrame is assigned to it here.
			GameObject door_11 = new GameObject(door_1_model_game_object,glrenderer, list_of_game_objects);
			door_11.name = "final_door";
			door_11.location.x = -41.2f;
			door_11.location.y = 2.4f;
			door_11.location.z = 991;
			door_11.location.rotation = 1.57f;
			
			
		}
		
		GameObject monster_1_model_game_object = GetGameObjectByName("monster_1", list_of_game_objects);
		if (monster_1_model_game_object != null) {
			GameObject game_object_monster_1 = new GameObject(monster_1_model_game_object, glrenderer, list_of_game_objects);
			game_object_monster_1.life_points = 150;
			game_object_monster_1.OnFrame = ON_FRAME_MONSTER_1;
			game_object_monster_1.location.x = -46;
			game_object_monster_1.location.y = 0;
			game_object_monster_1.location.z = 884f;
			game_object_monster_1.location.rotation = -1.3f;
			
			// Renamed so that ON_FRAME_LEVEL_2 can find it with GetGameObjectByName. Its death
			// near the player schedules SPAWN_FINAL_BOSS.
			GameObject key_monster = new GameObject(monster_1_model_game_object, glrenderer, list_of_game_objects);
			key_monster.name = "key_monster";
			key_monster.life_points = 150;
			key_monster.OnFrame = ON_FRAME_MONSTER_1;
			key_monster.location.x = -37;
			key_monster.location.y = 0;
			key_monster.location.z = 933f;
			key_monster.location.rotation = 3.0f;
			
			GameObject game_object_monster_2 = new GameObject(monster_1_model_game_object, glrenderer, list_of_game_objects);
			game_object_monster_2.life_points = 150;
			
			game_object_monster_2.OnFrame = ON_FRAME_MONSTER_1;
			game_object_monster_2.location.x = 45;
			game_object_monster_2.location.y = 0.4f;
			game_object_monster_2.location.z = 150f;
			game_object_monster_2.location.rotation = -1.9f;
			
			GameObject game_object_monster_3 = new GameObject(monster_1_model_game_object, glrenderer, list_of_game_objects);
			game_object_monster_3.life_points = 150;
			
			game_object_monster_3.OnFrame = ON_FRAME_MONSTER_1;
			game_object_monster_3.location.x = 38;
			game_object_monster_3.location.y = 0.4f;
			game_object_monster_3.location.z = 145f;
			game_object_monster_3.location.rotation = 1.9f;
			
			GameObject game_object_monster_4 = new GameObject(monster_1_model_game_object, glrenderer, list_of_game_objects);
			game_object_monster_4.life_points = 150;
			
			game_object_monster_4.OnFrame = ON_FRAME_MONSTER_1;
			game_object_monster_4.location.x = 1;
			game_object_monster_4.location.y = 0.4f;
			game_object_monster_4.location.z = 140f;
			game_object_monster_4.location.rotation = 0f;
			
			GameObject game_object_monster_5 = new GameObject(monster_1_model_game_object, glrenderer, list_of_game_objects);
			game_object_monster_5.life_points = 150;
			
			game_object_monster_5.OnFrame = ON_FRAME_MONSTER_1;
			game_object_monster_5.location.x = -35;
			game_object_monster_5.location.y = 1f;
			game_object_monster_5.location.z = 145f;
			game_object_monster_5.location.rotation = -1.0f;
			
			GameObject game_object_monster_6 = new GameObject(monster_1_model_game_object, glrenderer, list_of_game_objects);
			game_object_monster_6.life_points = 150;
			
			game_object_monster_6.OnFrame = ON_FRAME_MONSTER_1;
			game_object_monster_6.location.x = 14;
			game_object_monster_6.location.y = 1f;
			game_object_monster_6.location.z = 190f;
			game_object_monster_6.location.rotation = 2.0f;
			
			GameObject game_object_monster_7 = new GameObject(monster_1_model_game_object, glrenderer, list_of_game_objects);
			game_object_monster_7.life_points = 150;
			
			game_object_monster_7.OnFrame = ON_FRAME_MONSTER_1;
			game_object_monster_7.location.x = 50;
			game_object_monster_7.location.y = 1f;
			game_object_monster_7.location.z = 200f;
			game_object_monster_7.location.rotation = 4.0f;
			
			// The looked-up monster_1 object becomes the ninth monster and is placed last.
			GameObject game_object_monster_8 = monster_1_model_game_object;
			game_object_monster_8.life_points = 150;
			
			game_object_monster_8.OnFrame = ON_FRAME_MONSTER_1;
			game_object_monster_8.location.x = 41;
			game_object_monster_8.location.y = 1;
			game_object_monster_8.location.z = 808f;
			game_object_monster_8.location.rotation = -2.0f;
		}
		
		DelayedRun(game_object,ONE_LINER_START_OF_LEVEL_2, 4000);
		
		glrenderer.RemoveFromCharacterInventory(INVENTORY_ITEM_TOKAMAK);
	}
	
	/**
	 * Subtracts damage without going below 0, alerts nearby enemies, reacts if the target is the
	 * player, and pauses some monsters. A target already at 0 or below is skipped completely, so
	 * further hits on a dead object have no effect. Example: 50 life and 60 damage leave 0, and
	 * 150 life and 60 damage leave 90.
	 */
	private static void DoDamage(GameObject game_object, final GLRenderer glrenderer, int life_points) {
		if (game_object.life_points > 0) {
			
			if (game_object.life_points >= life_points) {
				game_object.life_points = game_object.life_points - life_points;
			} else {
				game_object.life_points = 0;
			}
			
			// Every living animated object other than the player within 30 units of the damaged
			// object becomes aware. Monster0Logic and Monster2Logic then engage beyond their
			// normal range.
			for (GameObject i : glrenderer.list_of_game_objects_being_worked_on) {
				if (i != null && glrenderer.player != null	&& i.object_type == GameObject.OBJECT_TYPE_ANIMATED_OBJECT && i != glrenderer.player && i.life_points > 0) {
					float distance_between_objects = VectorMath.DistanceBetweenPoints3D(game_object.location.x, game_object.location.y, game_object.location.z, i.location.x, i.location.y, i.location.z);
					if (distance_between_objects < 30) {
						i.aware = true;
					}
				}
			}
			// A hit on the player gives a 100 ms vibration, refreshes the life shown in the
			// inventory box, and shows one of nine damage lines for 5000 ms, since nextInt(9)
			// gives 0 to 8.
			if (glrenderer.player != null && glrenderer.player == game_object) {
				VibrateLong(glrenderer);
				UpdatePlayerInventoryText(glrenderer);
				Random random = new Random();
				int random_number = random.nextInt(9);
				switch (random_number) {
					case 0: {
						OneLiner(glrenderer, TOUCHABLE_AREA_ALBERT, 5000, R.string.albert_on_damage_one_liner_0);
						break;
					}
					case 1: {
						OneLiner(glrenderer, TOUCHABLE_AREA_ALBERT, 5000, R.string.albert_on_damage_one_liner_1);
						break;
					}
					case 2: {
						OneLiner(glrenderer, TOUCHABLE_AREA_ALBERT, 5000, R.string.albert_on_damage_one_liner_2);
						break;
					}
					case 3: {
						OneLiner(glrenderer, TOUCHABLE_AREA_ALBERT, 5000, R.string.albert_on_damage_one_liner_3);
						break;
					}
					case 4: {
						OneLiner(glrenderer, TOUCHABLE_AREA_ALBERT, 5000, R.string.albert_on_damage_one_liner_4);
						break;
					}
					case 5: {
						OneLiner(glrenderer, TOUCHABLE_AREA_ALBERT, 5000, R.string.albert_on_damage_one_liner_5);
						break;
					}
					case 6: {
						OneLiner(glrenderer, TOUCHABLE_AREA_ALBERT, 5000, R.string.albert_on_damage_one_liner_6);
						break;
					}
					case 7: {
						OneLiner(glrenderer, TOUCHABLE_AREA_ALBERT, 5000, R.string.albert_on_damage_one_liner_7);
						break;
					}
					case 8: {
						OneLiner(glrenderer, TOUCHABLE_AREA_ALBERT, 5000, R.string.albert_on_damage_one_liner_8);
						break;
					}
					default: {
						OneLiner(glrenderer, TOUCHABLE_AREA_ALBERT, 5000, R.string.albert_on_damage_one_liner_0);
					}
				}
			}
			// The object's name picks the pause length: 2500 ms for monster_0 and 1250 ms for
			// monster_2. The AI helpers skip actions while pause_animation_until is in the future.
			if (game_object.name.equals("monster_0")) {
				game_object.pause_animation_until = SystemClock.uptimeMillis() + 2500; 
			} else if (game_object.name.equals("monster_2")) {
				game_object.pause_animation_until = SystemClock.uptimeMillis() + 1250; 
			}
			// The damaged object itself is marked aware as well, including when it is the player.
			game_object.aware = true;
		}
	}
	
	
	/**
	 * 
	 * 		FUNCTIONS
	 * 
	 **/
	private static boolean DragItemToPlayerInventory( GameObject game_object, GLRenderer glrenderer, int touchable_area_id ) {
		/*
		 * Moves the touched item into the player's inventory.
		 */
		boolean return_value = false;
		// The return value tells the caller which action to take. If the tapped button belongs to
		// the player's inventory box, the method only gives feedback and returns true. Otherwise
		// it treats the tap as a pick-up from a loot pop-up: it removes the tapped button, empties
		// the matching slot on the source, clears the pop-up text, adds the item to the character
		// inventory, reopens the expanded inventory and returns false.
		if (game_object == glrenderer.player_inventory) {
			Vibrate(glrenderer);
			glrenderer.main_activity.PlaySoundEffect(R.raw.sound_effect_2);
			return_value = true;
		} else {
			// tagged_game_object is the source object the pop-up was built for. The tapped area's
			// name, inventory_item_0 or inventory_item_1, tells which of its slots to empty.
			final GameObject tagged_game_object = game_object.tagged_game_object;
			if (     touchable_area != null 
					&& tagged_game_object != null 
					&& game_object.list_of_touchable_areas.contains(touchable_area) == true ) {
				if ( touchable_area.name.equals("inventory_item_0") ) {
					tagged_game_object.inventory_item_0 = 0;
				}
				if ( touchable_area.name.equals("inventory_item_1") ) {
					tagged_game_object.inventory_item_1 = 0;
				}
				// Removing the button keeps a second tap from taking the same item again.
				game_object.list_of_touchable_areas.remove(touchable_area);
			}
			game_object.ReplaceText("");
			
			glrenderer.main_activity.PlaySoundEffect(R.raw.sound_effect_1);
			Vibrate(glrenderer);
			
			glrenderer.AddToCharacterInventory(touchable_area_id);
			// OpenPlayerInventory rebuilds the box from character_inventory, so the new item
			// appears immediately.
			OpenPlayerInventory(glrenderer);
		}
		return return_value;
	}
	
	/**
	 * Per-frame AI for monster_0-type enemies. A living monster turns toward the player, snaps to
	 * terrain height and, when its step animation allows, either fires a slow projectile or steps
	 * forward. A dead one plays animation 3 once and offers its loot within 20 units. The method
	 * needs the player and at least four animations: 0 idle, 1 and 2 alternating steps, and 3.
	 */
	private static void Monster0Logic(final GLRenderer glrenderer, GameObject game_object, final List<GameObject> list_of_game_objects, final long current_time) {
		if (glrenderer.player != null && game_object.list_of_animations_triangles.size() >= 4) {
			final float distance_between_player_and_monster = VectorMath.DistanceBetweenPoints3D(glrenderer.player.location.x, glrenderer.player.location.y, glrenderer.player.location.z, game_object.location.x, game_object.location.y, game_object.location.z);
			if (game_object.life_points > 0 ) {
				float player_to_monster_vector_x = glrenderer.player.location.x - game_object.location.x;
				float player_to_monster_vector_z = glrenderer.player.location.z - game_object.location.z;
				float monster_vector_unit_x = 0; 
				float monster_vector_unit_z = 1; 
				// Rotate2D leaves its result in the static VectorMath.x and VectorMath.z, which
				// must be read before the next VectorMath call overwrites them. Turning the unit
				// vector (0, 1) by the monster's rotation gives the direction it faces.
				VectorMath.Rotate2D(monster_vector_unit_x, monster_vector_unit_z, game_object.location.rotation);
				monster_vector_unit_x = VectorMath.x;
				monster_vector_unit_z = VectorMath.z;
				
				// Comparing the angle to the player for the current facing and for a facing turned
				// by 0.01 rad shows which way to turn. If the small turn does not reduce the
				// angle, the monster turns the other way.
				VectorMath.Rotate2D(monster_vector_unit_x, monster_vector_unit_z, 0.01f); //A 0.01 radian turn of the monster vector
				float monster_vector_unit_next_x = VectorMath.x;
				float monster_vector_unit_next_z = VectorMath.z;
				float difference = VectorMath.AngleBetweenVectors2D(monster_vector_unit_x, monster_vector_unit_z, player_to_monster_vector_x, player_to_monster_vector_z);
				float difference_next = VectorMath.AngleBetweenVectors2D(monster_vector_unit_next_x, monster_vector_unit_next_z, player_to_monster_vector_x, player_to_monster_vector_z);
				// The monster turns a fixed 0.1 rad per frame and stops once within 0.1 rad of the
				// player, so it does not swing back and forth across the exact direction.
				if (difference > 0.1f) {
					if (difference_next >= difference) {
						game_object.location.rotation = game_object.location.rotation - 0.1f;
					} else {
						game_object.location.rotation = game_object.location.rotation + 0.1f;
					}
				}
				// Follows the terrain height every frame, whether or not the monster moves.
				game_object.location.y = CalculateAverageY(game_object.location.x, game_object.location.y, game_object.location.z);
				// Acts only after its pause has expired, and only when idle or on frame 11 of a
				// step animation, so each step reaches that frame before the next decision.
				if (game_object.pause_animation_until < current_time && (game_object.current_animation == 0 || (game_object.current_animation == 1 && game_object.current_frame == 11 ) ||  (game_object.current_animation == 2 && game_object.current_frame == 11 ) ) ){
					// Engages within 110 units, or at any range once aware, a flag DoDamage sets
					// when this monster or a neighbour within 30 units is hit.
					if (distance_between_player_and_monster > 1.0f && ( distance_between_player_and_monster < 110 || game_object.aware == true) ) {
						Random random = new Random();
						boolean could_shoot = false;
						// Three heads in a row give a base shot chance of 1/8. Within 50 units an
						// extra coin flip is added, raising the chance to 1 - 7/8 × 1/2 = 9/16. A
						// shot pauses the monster for 500 ms; otherwise it steps.
						if (random.nextBoolean() == true && random.nextBoolean() == true && random.nextBoolean() == true) {
							could_shoot = true;
						}
						if (distance_between_player_and_monster < 50 && random.nextBoolean() == true) {
							could_shoot = true;
						}
						if (could_shoot == true) {
							game_object.pause_animation_until = current_time + 500;
							
							float monster_vector_projectile_x = glrenderer.player.location.x - game_object.location.x;
							// Aims from 7.5 above the monster's origin at a point 4 above the
							// player's. vector_check rejects a direction with any NaN component,
							// so no projectile is made in that case.
							float monster_vector_projectile_y = (glrenderer.player.location.y + 4) - (game_object.location.y + 7.5f);
							float monster_vector_projectile_z = glrenderer.player.location.z - game_object.location.z;
							boolean vector_check = false;
							VectorMath.Normalize(monster_vector_projectile_x, monster_vector_projectile_y, monster_vector_projectile_z);
							monster_vector_projectile_x = VectorMath.x;
							monster_vector_projectile_y = VectorMath.y;
							monster_vector_projectile_z = VectorMath.z;
							if (Float.isNaN(monster_vector_projectile_x) == false && Float.isNaN(monster_vector_projectile_y) == false && Float.isNaN(monster_vector_projectile_z) == false) {
								vector_check = true;
							}
							
							GameObject game_object_light = null;
							GameObject original_visual_effect = GetGameObjectByName("visual_effect_0", list_of_game_objects);
							if (vector_check == true) {
								if (original_visual_effect != null) {
									// The light goes into the renderer's working list and the
									// projectile copy into list_of_game_objects. Both are passed
									// Destroy(9000), and the projectile script also ends them on a
									// hit or on terrain contact.
									game_object_light = new GameObject(game_object.location.x, game_object.location.y + 7.5f, game_object.location.z, 0.15f, "light_vfx", 0, GameObject.OBJECT_TYPE_LIGHT_SOURCE, glrenderer, glrenderer.list_of_game_objects_being_worked_on,0, 0, 0, 0 ,0, 0, 0);
									game_object_light.NewLightSourceGameObject();
									game_object_light.Destroy(9000);
									
									GameObject game_object_visual_effect = new GameObject(original_visual_effect, glrenderer, list_of_game_objects);
									game_object_visual_effect.OnFrame = ON_FRAME_VISUAL_EFFECT_MONSTER_GUN_SMALL;
									game_object_visual_effect.tagged_game_object = game_object_light;
									game_object_visual_effect.location.x = game_object_light.location.x;
									game_object_visual_effect.location.y = game_object_light.location.y;
									game_object_visual_effect.location.z = game_object_light.location.z;
									game_object_visual_effect.direction_x = monster_vector_projectile_x;
									game_object_visual_effect.direction_y = monster_vector_projectile_y;
									game_object_visual_effect.direction_z = monster_vector_projectile_z;
									game_object_visual_effect.last_moved_at = current_time;
									
									game_object_visual_effect.Destroy(9000);
									
									glrenderer.main_activity.PlaySoundEffect(R.raw.sound_effect_5);
								}
							}
						} else {
							// Steps only if CanMove finds floor and no living animated object near
							// a point 6.5 units ahead. From idle or step 2, the monster moves 5
							// units and plays step 1. From step 1, it moves 4 units and plays step
							// 2. Otherwise it waits 500 ms.
							if (CanMove(glrenderer, game_object, monster_vector_unit_x, monster_vector_unit_z) == true) {
								if (game_object.current_animation == 2 || game_object.current_animation == 0 ) {
									game_object.location.x = game_object.location.x + ( 5 * monster_vector_unit_x );
									game_object.location.z = game_object.location.z + ( 5 * monster_vector_unit_z );
									
									game_object.PlayAnimationThenStop(1, 30, 0);
									
									glrenderer.main_activity.PlaySoundEffect(R.raw.sound_effect_9);
								} else if (game_object.current_animation == 1) {
									game_object.location.x = game_object.location.x + ( 4 * monster_vector_unit_x );
									game_object.location.z = game_object.location.z + ( 4 * monster_vector_unit_z );
									
									game_object.PlayAnimationThenStop(2, 30, 0);
									
									glrenderer.main_activity.PlaySoundEffect(R.raw.sound_effect_9);
								} else {
									game_object.pause_animation_until = current_time + 500;
								}
							}
						}
					} 
				}
			} else {
				// The death animation starts once. On later frames current_animation is already 3,
				// so the sound is not replayed by this branch.
				if (game_object.current_animation != 3) {
					game_object.PlayAnimationThenStop(3, 30, 0);
					glrenderer.main_activity.PlaySoundEffect(R.raw.sound_effect_10);
				}
				// Loot is offered only while the dead monster still holds an item and the player
				// is within 20 units. The pop-up's ON_FRAME_INVENTORY closes it beyond 25 units.
				if (distance_between_player_and_monster < 20 && (game_object.inventory_item_0 > 0 || game_object.inventory_item_1 > 0) ) {
					/*
					 * Address the case when the monster has any items in its inventory
					 */
					GameObject inventory_game_object =  GetInventoryShowing(glrenderer, game_object);
					GameObject real_inventory_game_object = GetGameObjectByName("inventory", glrenderer.list_of_game_objects_being_worked_on);
					if (inventory_game_object == null && real_inventory_game_object == null) {
						Vibrate(glrenderer);
						
						GameObject game_object_inventory = new GameObject(16		//
								, 4
								, glrenderer.npc_inventory_x
								, glrenderer.npc_inventory_y
								, ""
								, "inventory"
								, glrenderer
								, glrenderer.list_of_game_objects_being_worked_on
								, GameObjectText.INVENTORY_BOX
								, 0);
						game_object_inventory.tagged_game_object = game_object;
						game_object_inventory.OnFrame = ON_FRAME_INVENTORY;
						if (game_object.inventory_item_0 > 0) {
							game_object_inventory.AddButton(glrenderer, 0, 0, game_object.inventory_item_0, game_object.inventory_item_0, "inventory_item_0", 8.0f, 4.0f);
						}
						if (game_object.inventory_item_1 > 0) {
							game_object_inventory.AddButton(glrenderer, 8, 0, game_object.inventory_item_1, game_object.inventory_item_1, "inventory_item_1", 8.0f, 4.0f);
						}
					}
				}
			}
		}
	}
	
	/**
	 * Per-frame AI for monster_1-type enemies, which neither walk nor turn gradually. When their
	 * step animation allows, they march a test ray toward the player from 5.5 above their origin,
	 * in 8-unit steps, up to 224 units. With a clear line and a facing within 0.785 rad (about 45
	 * degrees), they deal 60 damage at once. With a clear line but a wider angle, they turn 0.785
	 * rad toward the player and wait 900 ms. Without a clear line they wait 2000 ms.
	 */
	private static void Monster1Logic(final GLRenderer glrenderer, GameObject game_object, final List<GameObject> list_of_game_objects, final long current_time) {
		if (glrenderer.player != null && game_object.list_of_animations_triangles.size() >= 4) {
			final float distance_between_player_and_monster = VectorMath.DistanceBetweenPoints3D(glrenderer.player.location.x, glrenderer.player.location.y, glrenderer.player.location.z, game_object.location.x, game_object.location.y, game_object.location.z);
			if (game_object.life_points > 0 ) {
				float player_to_monster_vector_x = glrenderer.player.location.x - game_object.location.x;
				float player_to_monster_vector_z = glrenderer.player.location.z - game_object.location.z;
				float monster_vector_unit_x = 0; 
				float monster_vector_unit_z = 1; 
				VectorMath.Rotate2D(monster_vector_unit_x, monster_vector_unit_z, game_object.location.rotation);
				monster_vector_unit_x = VectorMath.x;
				monster_vector_unit_z = VectorMath.z;
				
				VectorMath.Rotate2D(monster_vector_unit_x, monster_vector_unit_z, 0.01f); //A 0.01 radian turn of the monster vector
				float monster_vector_unit_next_x = VectorMath.x;
				float monster_vector_unit_next_z = VectorMath.z;
				float difference = VectorMath.AngleBetweenVectors2D(monster_vector_unit_x, monster_vector_unit_z, player_to_monster_vector_x, player_to_monster_vector_z);
				float difference_next = VectorMath.AngleBetweenVectors2D(monster_vector_unit_next_x, monster_vector_unit_next_z, player_to_monster_vector_x, player_to_monster_vector_z);
						
				// The shot vector aims at 1 above the player's origin. It is normalized once and
				// used for both the ray test and the effect.
				float monster_vector_shoot_x = glrenderer.player.location.x - game_object.location.x;
				float monster_vector_shoot_y = (glrenderer.player.location.y + 1) - (game_object.location.y + 5.5f);
				float monster_vector_shoot_z = glrenderer.player.location.z - game_object.location.z;
				VectorMath.Normalize(monster_vector_shoot_x, monster_vector_shoot_y, monster_vector_shoot_z);
				monster_vector_shoot_x = VectorMath.x;
				monster_vector_shoot_y = VectorMath.y;
				monster_vector_shoot_z = VectorMath.z;
							
				game_object.location.y = CalculateAverageY(game_object.location.x, game_object.location.y, game_object.location.z);
				// Decisions fall on frame 7 of the step animations here, where Monster0Logic and
				// Monster2Logic use frame 11.
				if (game_object.pause_animation_until < current_time && (game_object.current_animation == 0 || (game_object.current_animation == 1 && game_object.current_frame == 7 ) ||  (game_object.current_animation == 2 && game_object.current_frame == 7 ) ) ){
					// There is no aware override here: the range is strictly between 1 and 224
					// units, the ray's own length.
					if (distance_between_player_and_monster > 1.0f && distance_between_player_and_monster < 224) {
						// Check if monster can shoot at player now
						float distance_traveled = 0;
						float monster_vector_projectile_x = monster_vector_shoot_x;
						float monster_vector_projectile_y = monster_vector_shoot_y;
						float monster_vector_projectile_z = monster_vector_shoot_z;
						float projectile_position_x = game_object.location.x;
						float projectile_position_y = game_object.location.y + 5.5f;
						float projectile_position_z = game_object.location.z;
						boolean can_move_further = true;
										
						boolean got_target = false;
										
						// The march runs at most 28 steps of 8 units. It ends when a ray point is
						// within 8 units of the living player's origin, or when CanMoveProjectile
						// reports terrain. Example: a player 50 units away on a clear line is
						// reached on the sixth step, at 48 units.
						while (distance_traveled < 224 && can_move_further == true) {
							projectile_position_x = projectile_position_x + ( 8 * monster_vector_projectile_x );
							projectile_position_y = projectile_position_y + ( 8 * monster_vector_projectile_y );
							projectile_position_z = projectile_position_z + ( 8 * monster_vector_projectile_z );
										
							for (GameObject i : list_of_game_objects) {
								if (i != null	&& i == glrenderer.player && i.life_points > 0) {
									float distance_between_objects = VectorMath.DistanceBetweenPoints3D(projectile_position_x, projectile_position_y, projectile_position_z, i.location.x, i.location.y, i.location.z);
									if (distance_between_objects < 8) {							
										can_move_further = false;
										got_target = true;
									}
								}
							}
										
							if (!CanMoveProjectile(projectile_position_x, projectile_position_y, projectile_position_z)) {
								can_move_further = false;
							}
							distance_traveled = distance_traveled + 8;
						}
										
						// The turn direction is chosen as in Monster0Logic, turning 0.785 rad per
						// attempt and playing step animation 2 or 1 as the turn.
						if (got_target == true && difference > (0.785f) ) {
							if (difference_next >= difference) {
								game_object.PlayAnimationThenStop(2, 30, 0);
								glrenderer.main_activity.PlaySoundEffect(R.raw.sound_effect_9);
								game_object.location.rotation = game_object.location.rotation - (0.785f) ;
								game_object.pause_animation_until = current_time + 900;
							} else {
								game_object.PlayAnimationThenStop(1, 30, 0);
								glrenderer.main_activity.PlaySoundEffect(R.raw.sound_effect_9);
								game_object.location.rotation = game_object.location.rotation + (0.785f);
								game_object.pause_animation_until = current_time + 900;
							}
						} else if (got_target == true) {
							// The ray applies damage immediately. The visual effect placed 6 units
							// back from the hit point is only for show, and it and its light are
							// passed Destroy(300). The monster then waits 3500 ms before acting
							// again.
							DoDamage(glrenderer.player, glrenderer, 60);
							GameObject original_visual_effect = GetGameObjectByName("visual_effect_1", list_of_game_objects);
							Random random = new Random();
							GameObject light_projectile_light = new GameObject(game_object.location.x, game_object.location.y + 6.0f, game_object.location.z, 0.9f, "light_vfx", 0, GameObject.OBJECT_TYPE_LIGHT_SOURCE, glrenderer, glrenderer.list_of_game_objects_being_worked_on,0, 0, 0, 0 ,0, 0, 0);
							light_projectile_light.NewLightSourceGameObject();
							light_projectile_light.Destroy(300);
										
							GameObject game_object_visual_effect = new GameObject(original_visual_effect, glrenderer, list_of_game_objects);
							game_object_visual_effect.OnFrame = ON_FRAME_VISUAL_EFFECT_BIG_GUN;
							game_object_visual_effect.spin = random.nextBoolean();
							game_object_visual_effect.tagged_game_object = light_projectile_light;
							game_object_visual_effect.location.x = projectile_position_x - (6.0f * monster_vector_shoot_x);
							game_object_visual_effect.location.y = projectile_position_y - (6.0f * monster_vector_shoot_y);
							game_object_visual_effect.location.z = projectile_position_z - (6.0f * monster_vector_shoot_z);
							game_object_visual_effect.location.rotation = glrenderer.player.location.rotation + 3.14f;
							game_object_visual_effect.direction_x = monster_vector_shoot_x;
							game_object_visual_effect.direction_y = monster_vector_shoot_y;
							game_object_visual_effect.direction_z = monster_vector_shoot_z;
							game_object_visual_effect.last_moved_at = current_time;
										
							game_object_visual_effect.Destroy(300);
											
							glrenderer.main_activity.PlaySoundEffect(R.raw.sound_effect_4);
										
							game_object.pause_animation_until = current_time + 3500;
						} else {
							// With no clear line, the monster checks again after 2000 ms.
							game_object.pause_animation_until = current_time + 2000;
						}
									
					} 
				}
			} else {
				if (game_object.current_animation != 3) {
					game_object.PlayAnimationThenStop(3, 30, 0);
					glrenderer.main_activity.PlaySoundEffect(R.raw.sound_effect_10);
				}
				if (distance_between_player_and_monster < 20 && (game_object.inventory_item_0 > 0 || game_object.inventory_item_1 > 0) ) {
					/*
					 * Address the case when the monster has any items in its inventory
					 */
					GameObject inventory_game_object =  GetInventoryShowing(glrenderer, game_object);
					GameObject real_inventory_game_object = GetGameObjectByName("inventory", glrenderer.list_of_game_objects_being_worked_on);
					if (inventory_game_object == null && real_inventory_game_object == null) {
						Vibrate(glrenderer);
						
						GameObject game_object_inventory = new GameObject(16		//
								, 4
								, glrenderer.npc_inventory_x
								, glrenderer.npc_inventory_y
								, ""
								, "inventory"
								, glrenderer
								, glrenderer.list_of_game_objects_being_worked_on
								, GameObjectText.INVENTORY_BOX
								, 0);
						game_object_inventory.tagged_game_object = game_object;
						game_object_inventory.OnFrame = ON_FRAME_INVENTORY;
						if (game_object.inventory_item_0 > 0) {
							game_object_inventory.AddButton(glrenderer, 0, 0, game_object.inventory_item_0, game_object.inventory_item_0, "inventory_item_0", 8.0f, 4.0f);
						}
						if (game_object.inventory_item_1 > 0) {
							game_object_inventory.AddButton(glrenderer, 8, 0, game_object.inventory_item_1, game_object.inventory_item_1, "inventory_item_1", 8.0f, 4.0f);
						}
					}
				}
			}
		}
	}

	/**
	 * Same behaviour as Monster0Logic, applied to the object SPAWN_FINAL_BOSS gives
	 * ON_FRAME_MONSTER_2. The differences: its range is 160 (110 + 50) unless aware, its extra
	 * shot chance applies inside 80 (110 - 30), it uses the visual_effect_3 object and a 0.65
	 * light, and its ON_FRAME_VISUAL_EFFECT_MONSTER_GUN_BIG projectile deals 100 damage on a hit.
	 */
	private static void Monster2Logic(final GLRenderer glrenderer, GameObject game_object, final List<GameObject> list_of_game_objects, final long current_time) {
		if (glrenderer.player != null && game_object.list_of_animations_triangles.size() >= 4) {
			final float distance_between_player_and_monster = VectorMath.DistanceBetweenPoints3D(glrenderer.player.location.x, glrenderer.player.location.y, glrenderer.player.location.z, game_object.location.x, game_object.location.y, game_object.location.z);
			if (game_object.life_points > 0 ) {
				float player_to_monster_vector_x = glrenderer.player.location.x - game_object.location.x;
				float player_to_monster_vector_z = glrenderer.player.location.z - game_object.location.z;
				float monster_vector_unit_x = 0; 
				float monster_vector_unit_z = 1; 
				VectorMath.Rotate2D(monster_vector_unit_x, monster_vector_unit_z, game_object.location.rotation);
				monster_vector_unit_x = VectorMath.x;
				monster_vector_unit_z = VectorMath.z;
				
				VectorMath.Rotate2D(monster_vector_unit_x, monster_vector_unit_z, 0.01f); //A 0.01 radian turn of the monster vector
				float monster_vector_unit_next_x = VectorMath.x;
				float monster_vector_unit_next_z = VectorMath.z;
				float difference = VectorMath.AngleBetweenVectors2D(monster_vector_unit_x, monster_vector_unit_z, player_to_monster_vector_x, player_to_monster_vector_z);
				float difference_next = VectorMath.AngleBetweenVectors2D(monster_vector_unit_next_x, monster_vector_unit_next_z, player_to_monster_vector_x, player_to_monster_vector_z);
				if (difference > 0.1f) {
					if (difference_next >= difference) {
						game_object.location.rotation = game_object.location.rotation - 0.1f;
					} else {
						game_object.location.rotation = game_object.location.rotation + 0.1f;
					}
				}
				game_object.location.y = CalculateAverageY(game_object.location.x, game_object.location.y, game_object.location.z);
				if (game_object.pause_animation_until < current_time && (game_object.current_animation == 0 || (game_object.current_animation == 1 && game_object.current_frame == 11 ) ||  (game_object.current_animation == 2 && game_object.current_frame == 11 ) ) ){
					// Example: at 120 units an unaware boss still engages, where a monster_0 would
					// not.
					if (distance_between_player_and_monster > 1.0f && ( distance_between_player_and_monster < ( 110 + 50 ) || game_object.aware == true) ) {
						Random random = new Random();
						boolean could_shoot = false;
						if (random.nextBoolean() == true && random.nextBoolean() == true && random.nextBoolean() == true) {
							could_shoot = true;
						}
						// The shot chance is 9/16 inside 80 units and 1/8 beyond.
						if (distance_between_player_and_monster < (110 - 30) && random.nextBoolean() == true) {
							could_shoot = true;
						}
						if (could_shoot == true) {
							game_object.pause_animation_until = current_time + 500;
							
							float monster_vector_projectile_x = glrenderer.player.location.x - game_object.location.x;
							float monster_vector_projectile_y = (glrenderer.player.location.y + 4) - (game_object.location.y + 7.5f);
							float monster_vector_projectile_z = glrenderer.player.location.z - game_object.location.z;
							boolean vector_check = false;
							VectorMath.Normalize(monster_vector_projectile_x, monster_vector_projectile_y, monster_vector_projectile_z);
							monster_vector_projectile_x = VectorMath.x;
							monster_vector_projectile_y = VectorMath.y;
							monster_vector_projectile_z = VectorMath.z;
							if (Float.isNaN(monster_vector_projectile_x) == false && Float.isNaN(monster_vector_projectile_y) == false && Float.isNaN(monster_vector_projectile_z) == false) {
								vector_check = true;
							}
							
							GameObject game_object_light = null;
							GameObject original_visual_effect = GetGameObjectByName("visual_effect_3", list_of_game_objects);
							if (vector_check == true) {
								if (original_visual_effect != null) {
									game_object_light = new GameObject(game_object.location.x, game_object.location.y + 7.5f, game_object.location.z, 0.65f, "light_vfx", 0, GameObject.OBJECT_TYPE_LIGHT_SOURCE, glrenderer, glrenderer.list_of_game_objects_being_worked_on,0, 0, 0, 0 ,0, 0, 0);
									game_object_light.NewLightSourceGameObject();
									game_object_light.Destroy(9000);
									
									GameObject game_object_visual_effect = new GameObject(original_visual_effect, glrenderer, list_of_game_objects);
									game_object_visual_effect.OnFrame = ON_FRAME_VISUAL_EFFECT_MONSTER_GUN_BIG;
									game_object_visual_effect.tagged_game_object = game_object_light;
									game_object_visual_effect.location.x = game_object_light.location.x;
									game_object_visual_effect.location.y = game_object_light.location.y;
									game_object_visual_effect.location.z = game_object_light.location.z;
									game_object_visual_effect.direction_x = monster_vector_projectile_x;
									game_object_visual_effect.direction_y = monster_vector_projectile_y;
									game_object_visual_effect.direction_z = monster_vector_projectile_z;
									game_object_visual_effect.last_moved_at = current_time;
									
									game_object_visual_effect.Destroy(9000);
									
									glrenderer.main_activity.PlaySoundEffect(R.raw.sound_effect_5);
								}
							}
						} else {
							if (CanMove(glrenderer, game_object, monster_vector_unit_x, monster_vector_unit_z) == true) {
								if (game_object.current_animation == 2 || game_object.current_animation == 0 ) {
									game_object.location.x = game_object.location.x + ( 5 * monster_vector_unit_x );
									game_object.location.z = game_object.location.z + ( 5 * monster_vector_unit_z );
									
									game_object.PlayAnimationThenStop(1, 30, 0);
									
									glrenderer.main_activity.PlaySoundEffect(R.raw.sound_effect_9);
								} else if (game_object.current_animation == 1) {
									game_object.location.x = game_object.location.x + ( 4 * monster_vector_unit_x );
									game_object.location.z = game_object.location.z + ( 4 * monster_vector_unit_z );
									
									game_object.PlayAnimationThenStop(2, 30, 0);
									
									glrenderer.main_activity.PlaySoundEffect(R.raw.sound_effect_9);
								} else {
									game_object.pause_animation_until = current_time + 500;
								}
							}
						}
					} 
				}
			} else {
				if (game_object.current_animation != 3) {
					game_object.PlayAnimationThenStop(3, 30, 0);
					glrenderer.main_activity.PlaySoundEffect(R.raw.sound_effect_10);
				}
				if (distance_between_player_and_monster < 20 && (game_object.inventory_item_0 > 0 || game_object.inventory_item_1 > 0) ) {
					/*
					 * Address the case when the monster has any items in its inventory
					 */
					GameObject inventory_game_object =  GetInventoryShowing(glrenderer, game_object);
					GameObject real_inventory_game_object = GetGameObjectByName("inventory", glrenderer.list_of_game_objects_being_worked_on);
					if (inventory_game_object == null && real_inventory_game_object == null) {
						Vibrate(glrenderer);
						
						GameObject game_object_inventory = new GameObject(16		//
								, 4
								, glrenderer.npc_inventory_x
								, glrenderer.npc_inventory_y
								, ""
								, "inventory"
								, glrenderer
								, glrenderer.list_of_game_objects_being_worked_on
								, GameObjectText.INVENTORY_BOX
								, 0);
						game_object_inventory.tagged_game_object = game_object;
						game_object_inventory.OnFrame = ON_FRAME_INVENTORY;
						if (game_object.inventory_item_0 > 0) {
							game_object_inventory.AddButton(glrenderer, 0, 0, game_object.inventory_item_0, game_object.inventory_item_0, "inventory_item_0", 8.0f, 4.0f);
						}
						if (game_object.inventory_item_1 > 0) {
							game_object_inventory.AddButton(glrenderer, 8, 0, game_object.inventory_item_1, game_object.inventory_item_1, "inventory_item_1", 8.0f, 4.0f);
						}
					}
				}
			}
		}
	}
	
	/**
	 * Handles the look control. It draws the button's text offset toward the touch, then either
	 * turns the player and tilts the camera when a player exists, or orbits a free camera when
	 * touch_engine_mode is 0. It uses the touch's change_x and change_y.
	 */
	private static void MoveCameraButton(final GLRenderer glrenderer, final GameObject game_object, final List<GameObject> list_of_game_objects) {
		if (point_of_touch != null ) {
			if (game_object.list_of_touchable_areas.size() > 0 ) {
				float x = 0.0f;
				float y = 0.0f;
				TouchableArea t = game_object.list_of_touchable_areas.get(0);
				// A touch inside the first area's bounds places the text offset at the touch
				// point. Outside those bounds, x and y stay 0, so the offset passed is the
				// negative of the object's location.
				if (point_of_touch.new_x > t.x_left_motion_event && point_of_touch.new_x < t.x_right_motion_event && point_of_touch.new_y > t.y_up_motion_event && point_of_touch.new_y < t.y_down_motion_event) {
					x = CoordinatesConverter.MotionEventToOpenGL_X(glrenderer, point_of_touch.new_x);
					y = CoordinatesConverter.MotionEventToOpenGL_Y(glrenderer, point_of_touch.new_y);
				}
					
				GameObjectText.DrawText(game_object, x - game_object.location.x, y - game_object.location.y);
			}
			if (glrenderer.player != null) {
				// Elevation drops by half of change_y and is clamped to ±CAMERA_ELEVATION_HORIZON,
				// and change_x turns the player by a fifth of its value. Example: change_y 4 and
				// change_x -1 lower elevation by 2, before the clamp, and add 0.2 to rotation.
				TouchEngine.camera_elevation = TouchEngine.camera_elevation - ( point_of_touch.change_y / 2.0f );
				if (TouchEngine.camera_elevation > CAMERA_ELEVATION_HORIZON) {
					TouchEngine.camera_elevation = CAMERA_ELEVATION_HORIZON;
				}
				if (TouchEngine.camera_elevation < -CAMERA_ELEVATION_HORIZON) {
					TouchEngine.camera_elevation = -CAMERA_ELEVATION_HORIZON;
				}
				glrenderer.player.location.rotation = glrenderer.player.location.rotation - (point_of_touch.change_x / 5.0f);
			} else if (TouchEngine.touch_engine_mode == 0) {
				// Rotates the eye around the centre in the x-z plane by -change_x/5 radians using
				// the standard 2D rotation. It also raises eye and centre together by change_y,
				// which keeps their height difference the same.
				float x1 = (TouchEngine.eye_x - TouchEngine.center_x) * (float)(Math.cos(-point_of_touch.change_x / 5.0f)) - (TouchEngine.eye_z - TouchEngine.center_z) * (float)(Math.sin(-point_of_touch.change_x / 5.0f));
				float y1 = (TouchEngine.eye_x - TouchEngine.center_x) * (float)(Math.sin(-point_of_touch.change_x / 5.0f)) + (TouchEngine.eye_z - TouchEngine.center_z) * (float)(Math.cos(-point_of_touch.change_x / 5.0f));
				TouchEngine.eye_x = TouchEngine.center_x + x1;
				TouchEngine.eye_z = TouchEngine.center_z + y1;
				TouchEngine.eye_y = TouchEngine.eye_y + point_of_touch.change_y;
				TouchEngine.center_y = TouchEngine.center_y + point_of_touch.change_y;
			}
		}
		
	}
	
	/**
	 * Handles the move control. The touch's offset from the button gives a direction and a
	 * strength capped at 0.12. The player moves along that direction turned by the player's
	 * rotation, and when blocked tries directions 0.5 rad to either side. Without a player, in
	 * touch_engine_mode 0, the offset pans a free camera instead. With no touch, last_moved_at is
	 * reset to 0.
	 */
	private static void MoveButton(final GLRenderer glrenderer, final GameObject game_object, final List<GameObject> list_of_game_objects, final long current_time) {
		if (point_of_touch != null ) {
			if (game_object.list_of_touchable_areas.size() > 0 ) {
				float x = 0.0f;
				float y = 0.0f;
				TouchableArea t = game_object.list_of_touchable_areas.get(0);
				if (point_of_touch.new_x > t.x_left_motion_event && point_of_touch.new_x < t.x_right_motion_event && point_of_touch.new_y > t.y_up_motion_event && point_of_touch.new_y < t.y_down_motion_event) {
					x = CoordinatesConverter.MotionEventToOpenGL_X(glrenderer, point_of_touch.new_x);
					y = CoordinatesConverter.MotionEventToOpenGL_Y(glrenderer, point_of_touch.new_y);
				}
					
				GameObjectText.DrawText(game_object, x - game_object.location.x, y - game_object.location.y);
			}
			// These are the offsets from the button's location to the touch in OpenGL units,
			// shifted by 0.225 and -0.21. The same pair drives both the player and the free
			// camera.
			float x = game_object.location.x - (CoordinatesConverter.MotionEventToOpenGL_X(glrenderer, point_of_touch.new_x)) + 0.225f;
			float y = game_object.location.y - (CoordinatesConverter.MotionEventToOpenGL_Y(glrenderer, point_of_touch.new_y)) - 0.21f;
			if (glrenderer.player != null) {
				final float distance_horizon = 0.12f;
				final float movement_modifier = 0.1f;
				// Capped at 100 ms, so the first move after a reset to 0, or after a stall,
				// advances at most one capped step.
				long time_modifier = current_time - glrenderer.player.last_moved_at; 
				if (time_modifier > 100) {
					time_modifier = 100;
				}
				glrenderer.player.last_moved_at = current_time;
				
				// Only the offset's length matters here, since a 3D distance with y fixed at 0
				// equals the 2D length, capped at 0.12. Each call moves the player time × strength
				// × 0.1, at most 100 × 0.12 × 0.1 = 1.2 units.
				float fragment_distance = VectorMath.DistanceBetweenPoints3D(x, 0, y, 0, 0, 0);
				if (fragment_distance > distance_horizon) {
					fragment_distance = distance_horizon;
				}
				
				// A step sound plays each time the accumulated time × strength passes 80. At full
				// strength with 100 ms frames that adds 12 per call, so the sound plays roughly
				// every seventh call.
				if (glrenderer.player_distance_traveled > 80.0f ) {
					glrenderer.main_activity.PlaySoundEffect(R.raw.sound_effect_7);
					glrenderer.player_distance_traveled = 0.0f;
				}
				
				// Passing (y, x) puts the vertical part of the screen offset first before it is
				// turned by the player's rotation. Normalize then receives the 2D result as (x, y,
				// 0), and its y output stands for z.
				VectorMath.Rotate2D(y, x, glrenderer.player.location.rotation);
				x = VectorMath.x;
				y = VectorMath.z;
				VectorMath.Normalize(x, y, 0);
				float unit_player_vector_x = VectorMath.x;
				float unit_player_vector_y = VectorMath.y;
				
				// The left fallback is the direction turned by 0.5 rad. Turning that by -1.0 gives
				// the right fallback, at -0.5 rad from the direction.
				VectorMath.Rotate2D(unit_player_vector_x, unit_player_vector_y, 0.5f);
				float unit_player_vector_side_left_x = VectorMath.x;
				float unit_player_vector_side_left_y = VectorMath.z;
				
				VectorMath.Rotate2D(unit_player_vector_side_left_x, unit_player_vector_side_left_y, -1.0f);
				float unit_player_vector_side_right_x = VectorMath.x;
				float unit_player_vector_side_right_y = VectorMath.z;
				
				// The first direction that can be moved in wins. Each move snaps y to the terrain
				// with CalculateAverageY and adds to player_distance_traveled. When all three are
				// blocked, the player stays where it is.
				if (CanMove(glrenderer, glrenderer.player, unit_player_vector_x, unit_player_vector_y) == true) {
					glrenderer.player.location.x = glrenderer.player.location.x + (( time_modifier * unit_player_vector_x ) * fragment_distance * movement_modifier);
					glrenderer.player.location.z = glrenderer.player.location.z + (( time_modifier * unit_player_vector_y ) * fragment_distance * movement_modifier);
					glrenderer.player.location.y = CalculateAverageY(glrenderer.player.location.x, glrenderer.player.location.y, glrenderer.player.location.z);
					glrenderer.player_distance_traveled = glrenderer.player_distance_traveled + ( time_modifier  * fragment_distance);
				} else if (CanMove(glrenderer, glrenderer.player, unit_player_vector_side_left_x, unit_player_vector_side_left_y) == true) {
					glrenderer.player.location.x = glrenderer.player.location.x + (( time_modifier * unit_player_vector_side_left_x ) * fragment_distance * movement_modifier);
					glrenderer.player.location.z = glrenderer.player.location.z + (( time_modifier * unit_player_vector_side_left_y ) * fragment_distance * movement_modifier);
					glrenderer.player.location.y = CalculateAverageY(glrenderer.player.location.x, glrenderer.player.location.y, glrenderer.player.location.z);
					glrenderer.player_distance_traveled = glrenderer.player_distance_traveled + ( time_modifier  * fragment_distance);
				} else if (CanMove(glrenderer, glrenderer.player, unit_player_vector_side_right_x, unit_player_vector_side_right_y) == true) {
					glrenderer.player.location.x = glrenderer.player.location.x + (( time_modifier * unit_player_vector_side_right_x ) * fragment_distance * movement_modifier);
					glrenderer.player.location.z = glrenderer.player.location.z + (( time_modifier * unit_player_vector_side_right_y ) * fragment_distance * movement_modifier);
					glrenderer.player.location.y = CalculateAverageY(glrenderer.player.location.x, glrenderer.player.location.y, glrenderer.player.location.z);
					glrenderer.player_distance_traveled = glrenderer.player_distance_traveled + ( time_modifier  * fragment_distance);
				}
			} else if (TouchEngine.touch_engine_mode == 0) {
				// Free-camera pan. x moves eye and centre together along the perpendicular of the
				// view direction and y moves them along it, so the view direction is kept. The
				// view vector is not normalized, so pan speed grows with the distance from eye to
				// centre.
				float unit_camera_vector_x = TouchEngine.center_x - TouchEngine.eye_x;
				float unit_camera_vector_y = TouchEngine.center_z - TouchEngine.eye_z;
				TouchEngine.eye_x = TouchEngine.eye_x - ( -(x * unit_camera_vector_y) );
				TouchEngine.eye_z = TouchEngine.eye_z - ( x * unit_camera_vector_x );
				TouchEngine.center_x = TouchEngine.center_x - ( -(x * unit_camera_vector_y) );
				TouchEngine.center_z = TouchEngine.center_z - ( x * unit_camera_vector_x );
				
				TouchEngine.eye_x = TouchEngine.eye_x - ( y * unit_camera_vector_x );
				TouchEngine.eye_z = TouchEngine.eye_z - ( y * unit_camera_vector_y );
				TouchEngine.center_x = TouchEngine.center_x - ( y * unit_camera_vector_x );
				TouchEngine.center_z = TouchEngine.center_z - ( y * unit_camera_vector_y );
				
			}
		} else if (glrenderer.player != null && point_of_touch == null) {
			// With last_moved_at at 0, the next touch sees a very large time gap, which the 100 ms
			// cap then limits.
			glrenderer.player.last_moved_at = 0;
		}
	}

	/**
	 * Fires the player's current weapon along the camera's direction from eye to centre.
	 * current_animation 0 spawns a projectile that OnFrameSmallGun moves. current_animation 1
	 * casts an instant 224-unit ray that damages whatever it meets. Both need at least 4 energy,
	 * and the ray charges that energy only on a hit.
	 */
	private static void ShootButton(final GLRenderer glrenderer, final GameObject game_object, List<GameObject> list_of_game_objects, final long current_time) {
		if (glrenderer.player != null 
				&& (glrenderer.player.created_at + 500 < current_time || glrenderer.player.created_at > current_time)) {
			// Together the two time tests allow a shot only when created_at is more than 500 ms
			// from now in either direction, the same window in which ON_FRAME_PLAYER applies its
			// rotation adjustment. Example: created_at 300 ms ahead blocks the shot, while 800 ms
			// ahead or 600 ms ago allows it.
			if ( (glrenderer.player.created_at > current_time + 500 || glrenderer.player.created_at < current_time) && glrenderer.player.list_of_animations_triangles.size() >= 2) {
				
				float vector_projectile_x = TouchEngine.center_x - TouchEngine.eye_x;
				float vector_projectile_y = TouchEngine.center_y - TouchEngine.eye_y;
				float vector_projectile_z = TouchEngine.center_z - TouchEngine.eye_z;
				boolean vector_check = false;
				VectorMath.Normalize(vector_projectile_x, vector_projectile_y, vector_projectile_z);
				vector_projectile_x = VectorMath.x;
				vector_projectile_y = VectorMath.y;
				vector_projectile_z = VectorMath.z;
				if (Float.isNaN(vector_projectile_x) == false && Float.isNaN(vector_projectile_y) == false && Float.isNaN(vector_projectile_z) == false) {
					vector_check = true;
				}
				
				// The projectile spawns slightly to the side of the player, but flies along the camera direction
				VectorMath.Rotate2D(vector_projectile_x, vector_projectile_z, 0.5f);
				// The spawn point is 4 units from the player along the aim turned 0.5 rad, at 4.5
				// above the player. The flight direction remains the unturned aim.
				float spawn_adjustment_x = VectorMath.x;
				float spawn_adjustment_z = VectorMath.z;
				float spawn_field_x = glrenderer.player.location.x + (4.0f * spawn_adjustment_x);
				float spawn_field_y = glrenderer.player.location.y + 4.5f;
				float spawn_field_z = glrenderer.player.location.z + (4.0f * spawn_adjustment_z);
				// Projectile weapon. It needs the visual_effect_2 object, and the 4 energy is
				// charged only once the projectile has been created.
				if (glrenderer.player.current_animation == 0 && vector_check == true && glrenderer.current_mv >= 4) {
					
					GameObject original_visual_effect = GetGameObjectByName("visual_effect_2", list_of_game_objects);
					if (original_visual_effect != null) {
						GameObject game_object_light = new GameObject(spawn_field_x, spawn_field_y, spawn_field_z, 0.15f, "light_vfx", 0, GameObject.OBJECT_TYPE_LIGHT_SOURCE, glrenderer, glrenderer.list_of_game_objects_being_worked_on,0, 0, 0, 0 ,0, 0, 0);
						game_object_light.NewLightSourceGameObject();
						game_object_light.Destroy(9000);
						
						GameObject game_object_visual_effect = new GameObject(original_visual_effect, glrenderer, list_of_game_objects);
						game_object_visual_effect.OnFrame = ON_FRAME_VISUAL_EFFECT_SMALL_GUN;
						game_object_visual_effect.tagged_game_object = game_object_light;
						game_object_visual_effect.location.x = game_object_light.location.x;
						game_object_visual_effect.location.y = game_object_light.location.y;
						game_object_visual_effect.location.z = game_object_light.location.z;
						game_object_visual_effect.direction_x = vector_projectile_x;
						game_object_visual_effect.direction_y = vector_projectile_y;
						game_object_visual_effect.direction_z = vector_projectile_z;
						game_object_visual_effect.last_moved_at = current_time;
						
						game_object_visual_effect.Destroy(9000);
						glrenderer.current_mv = glrenderer.current_mv - 4;
						glrenderer.main_activity.PlaySoundEffect(R.raw.sound_effect_3);
						Vibrate(glrenderer);
					}
				} else if (glrenderer.player.current_animation == 1 && vector_check == true && glrenderer.current_mv >= 4) {
					// Ray weapon. It needs the visual_effect_1 object, and without it a tap does
					// nothing and costs nothing.
					GameObject original_visual_effect = GetGameObjectByName("visual_effect_1", list_of_game_objects);
					if (original_visual_effect != null) {
						float distance_traveled = 0;
												
						boolean can_move_further = true;
										
						boolean got_target = false;
										
						// Same ray march as Monster1Logic, starting from the spawn point. Every
						// living animated object other than the player within 8 units of a step
						// takes 10 damage, so two targets close together can both be hit on the
						// same step.
						while (distance_traveled < 224 && can_move_further == true) {
							spawn_field_x = spawn_field_x + ( 8 * vector_projectile_x );
							spawn_field_y = spawn_field_y + ( 8 * vector_projectile_y );
							spawn_field_z = spawn_field_z + ( 8 * vector_projectile_z );
										
							for (GameObject i : list_of_game_objects) {
								if (i != null	&& i != glrenderer.player && i.object_type == GameObject.OBJECT_TYPE_ANIMATED_OBJECT  && i.life_points > 0) {
									float distance_between_objects = VectorMath.DistanceBetweenPoints3D(spawn_field_x, spawn_field_y, spawn_field_z, i.location.x, i.location.y, i.location.z);
									if (distance_between_objects < 8) {							
										DoDamage(i, glrenderer, 10);
										can_move_further = false;
										got_target = true;
									}
								}
							}
										
							if (!CanMoveProjectile(spawn_field_x, spawn_field_y, spawn_field_z)) {
								can_move_further = false;
							}
							distance_traveled = distance_traveled + 8;
						}
										
						// On a hit, the light is placed 6 units back from the last ray point and 6
						// units higher, and the effect 6 units back at ray height. Both are passed
						// Destroy(150), and the effect drifts back along the ray through
						// ON_FRAME_VISUAL_EFFECT_BIG_GUN.
						if (got_target == true) {
							//Create visual effect object to show where there was a hit
												
							final Random random = new Random();
							GameObject light_projectile_light = new GameObject(spawn_field_x - (6.0f * vector_projectile_x), 6.0f + (spawn_field_y - ( 6.0f * vector_projectile_y)), spawn_field_z - (6.0f * vector_projectile_z), 0.4f, "light_vfx", 0, GameObject.OBJECT_TYPE_LIGHT_SOURCE, glrenderer, glrenderer.list_of_game_objects_being_worked_on,0, 0, 0, 0 ,0, 0, 0);
							light_projectile_light.NewLightSourceGameObject();
							light_projectile_light.Destroy(150);
										
							GameObject game_object_visual_effect = new GameObject(original_visual_effect, glrenderer, list_of_game_objects);
							game_object_visual_effect.OnFrame = ON_FRAME_VISUAL_EFFECT_BIG_GUN;
							game_object_visual_effect.spin = random.nextBoolean();
							game_object_visual_effect.tagged_game_object = light_projectile_light;
							game_object_visual_effect.location.x = light_projectile_light.location.x;
							game_object_visual_effect.location.y = (light_projectile_light.location.y) - 6.0f;
							game_object_visual_effect.location.z = light_projectile_light.location.z;
							game_object_visual_effect.location.rotation = glrenderer.player.location.rotation + (3.17f);
							game_object_visual_effect.direction_x = vector_projectile_x;
							game_object_visual_effect.direction_y = vector_projectile_y;
							game_object_visual_effect.direction_z = vector_projectile_z;
							game_object_visual_effect.last_moved_at = current_time;
										
							game_object_visual_effect.Destroy(150);
										
							glrenderer.current_mv = glrenderer.current_mv - 4;
											
							glrenderer.main_activity.PlaySoundEffect(R.raw.sound_effect_4);
										
							Vibrate(glrenderer);
						} else {
							// A miss costs no energy and plays a different sound.
							glrenderer.main_activity.PlaySoundEffect(R.raw.sound_effect_11);
							Vibrate(glrenderer);
						}
									
					}
				} 
			}
		}
	}

	/**
	 * Shows a single line of text for a set time. It destroys every earlier one-liner in the
	 * working list, builds a new text pop-up shifted left by 0.015 per character, adds the icon
	 * after the text, and passes the given time to Destroy. Example: a 41-character line is
	 * shifted 0.615 left of one_liner_x.
	 */
	final static protected void OneLiner(GLRenderer glrenderer, final int icon, final long destroy_in_milliseconds, final int string_id) {
		/*
		 * Destroy any earlier one liners
		 */
		for (GameObject i : glrenderer.list_of_game_objects_being_worked_on) {
			if (i.object_type == GameObject.OBJECT_TYPE_TEXT_POP_UP && i.name.equals("one_liner") == true) {
				i.Destroy(1);
			}
		}
			
		// The leading space adds one character, which widens the pop-up and moves both the left
		// shift and the icon column by one.
		final String text = " " + glrenderer.main_activity.getString(string_id);
		// Shifting left in proportion to length places longer lines further left of one_liner_x.
		float adjustment = ((float) text.length() ) * 0.015f;
		GameObject game_object = new GameObject(text.length(), 1 //
				, glrenderer.one_liner_x - adjustment
				, glrenderer.one_liner_y
				, text
				, "one_liner"
				, glrenderer
				, glrenderer.list_of_game_objects_being_worked_on
				, GameObjectText.NO_BOX
				, 0);
		// The icon sits at column text.length() on row -1. The 0 in the script position means a
		// tap on it matches no case in Run.
		game_object.AddButton(glrenderer, text.length(), -1, icon, 0, "one_liner", 8.0f, 4.0f);
		game_object.Destroy(destroy_in_milliseconds); 
		glrenderer.main_activity.PlaySoundEffect(R.raw.sound_effect_8);
		Vibrate(glrenderer);
	}

	/**
	 * Rebuilds the expanded player inventory. It destroys the current box, creates a new one
	 * raised 0.24, adds the toggle button whose script is TOUCHABLE_AREA_INVENTORY, adds one
	 * button per held item, and refreshes the status text. Item buttons use the item id as both
	 * icon and script, so a tap runs that item's case, where DragItemToPlayerInventory returns
	 * true for this box.
	 */
	final static protected void OpenPlayerInventory(GLRenderer glrenderer) {
		if (glrenderer.player_inventory != null) {
			glrenderer.player_inventory.Destroy(1);
		}
		glrenderer.player_inventory = new GameObject(40														//
				, 12
				, glrenderer.player_inventory_x
				, glrenderer.player_inventory_y + 0.24f
				, ""
				, "player_inventory"
				, glrenderer
				, glrenderer.list_of_game_objects_being_worked_on
				, GameObjectText.INVENTORY_BOX
				, 0);
		glrenderer.player_inventory.AddButton(glrenderer, 16, 0, TOUCHABLE_AREA_PLAYER_INVENTORY_EXPANDED, TOUCHABLE_AREA_INVENTORY, "player_inventory", 8.0f, 4.0f);
		// Sets created_at 30000000000 ms past the current uptime.
		glrenderer.player_inventory.created_at = 30000000000L + SystemClock.uptimeMillis();
		
		is_character_inventory_open  = true;
		int count_character = 0;
		int count_line = 4;
		
		if (Script.character_inventory != null) {
			// Items are laid out in columns 0, 8, 16, 24 and 32, starting at row 4. After column
			// 32 the next item wraps to column 0, four rows lower. Example: the sixth item lands
			// at column 0, row 8.
			for (Integer i : Script.character_inventory) {
				glrenderer.player_inventory.AddButton(glrenderer, count_character, count_line, i, i, "inventory_item", 8.0f, 4.0f);
			
				count_character = count_character + 8;
				if (count_character > 32) {
					count_character = 0;
					count_line = count_line + 4;
				}
			}
		}
		UpdatePlayerInventoryText(glrenderer);
	}
	
	/**
	 * Replaces the box with the collapsed one at the unraised position, clears the open flag and
	 * refreshes the text. No item buttons are added.
	 */
	protected static final void ClosePlayerInventory(final GLRenderer glrenderer) {
		if (glrenderer.player_inventory != null) {
			glrenderer.player_inventory.Destroy(1);
		}
		glrenderer.player_inventory = new GameObject(24														//
				, 4
				, glrenderer.player_inventory_x
				, glrenderer.player_inventory_y
				, ""
				, "player_inventory"
				, glrenderer
				, glrenderer.list_of_game_objects_being_worked_on
				, GameObjectText.INVENTORY_BOX
				,0);
		glrenderer.player_inventory.AddButton(glrenderer, 16, 0, TOUCHABLE_AREA_PLAYER_INVENTORY_COLLAPSED, TOUCHABLE_AREA_INVENTORY, "player_inventory", 8.0f, 4.0f);
		glrenderer.player_inventory.created_at = 30000000000L + SystemClock.uptimeMillis();
		is_character_inventory_open = false;
		
		UpdatePlayerInventoryText(glrenderer);
	}
	
	/**
	 * Writes four lines of 23 characters joined by ^: the name, energy as current/maximum MW,
	 * life, and a blank line. Nothing is written while the player or the box is null.
	 */
	final static protected void UpdatePlayerInventoryText(final GLRenderer glrenderer) {
		if (glrenderer.player_inventory != null && glrenderer.player != null) {
			final String adjustment = "                        ";
			final String line_one = " " + glrenderer.main_activity.getString(R.string.june_dahn) + adjustment;
			final String line_two = " " + glrenderer.main_activity.getString(R.string.energy) + " " + glrenderer.current_mv + "/" + glrenderer.maximum_mv + " MW" + adjustment;
			final String line_three = " " + glrenderer.main_activity.getString(R.string.life) + " " + glrenderer.player.life_points + adjustment;
			final String line_four = adjustment;
		
			// Each line is padded with 24 spaces before substring(0, 23), so every line is long
			// enough to cut, and any text longer than 23 characters is truncated. Example: a life
			// of 90 gives a space, the life label, " 90" and spaces, cut at 23.
			final String text = line_one.substring(0, 23) + "^" + line_two.substring(0, 23) + "^" + line_three.substring(0, 23) + "^" + line_four.substring(0, 23);
			glrenderer.player_inventory.ReplaceText(text);
		}
	}
	
	/**
	 * Returns the first text pop-up whose tagged_game_object is the given object, or null.
	 * Per-frame scripts use it so they do not open a second pop-up for the same source.
	 */
	private static GameObject GetInventoryShowing(final GLRenderer glrenderer, final GameObject game_object) {
		if (glrenderer.list_of_game_objects_being_worked_on != null) {
			for (final GameObject i : glrenderer.list_of_game_objects_being_worked_on) {
				if (i.object_type == GameObject.OBJECT_TYPE_TEXT_POP_UP && i.tagged_game_object != null && i.tagged_game_object == game_object) {
					return i;
				}
			}
		}
		return null;
	}
	
	/**
	 * Calculates modified y coordinate based upon connection strength with the height map points.
	 */
	final static private float CalculateAverageY(final float location_x, final float location_y, final float location_z) {
		// Starts from the current height and adds, for each kind-2 heightmap point near the
		// location, its height difference weighted by closeness: (7 - horizontal distance) / 7,
		// with a minimum weight of 0.001. Example: at y 3, a single point 3.5 away at height 5
		// gives 3 + 2 × 0.5 = 4.
		float y = location_y;
		final List<float[]> floor_fragment = KinematicEngine.CreateHeightmapFragment(location_x, location_y, location_z, DISTANCE_HORIZON, UP_HORIZON, DOWN_HORIZON, 2);
		for (float[] i : floor_fragment) {
			// Passing location_y for both points removes the vertical component, so this distance
			// is horizontal only.
			final float distance_between_player_and_heightmap_point = VectorMath.DistanceBetweenPoints3D(i[0], location_y, i[2], location_x, location_y, location_z);
			float distance_now = DISTANCE_HORIZON - distance_between_player_and_heightmap_point;
				float y_difference = i[1] - location_y;
				// A point more than 7 units away would give a weight of zero or less, so the
				// weight is floored at 0.001 and such a point still pulls slightly.
				if (distance_now < 0.001f) {
					distance_now = 0.001f;
				}
				y = y + (y_difference * distance_now / DISTANCE_HORIZON);
		}
		// Contributions from several points add up and can overshoot, so the result is clamped to
		// 6 units above or below the input height.
		if (y > UP_HORIZON + location_y) {
			y = location_y + UP_HORIZON;
		}
		if (y < location_y - DOWN_HORIZON) {
			y = location_y - DOWN_HORIZON;
		}
		boolean return_new_y = false;
		// If no point lies strictly within 6 units of the new height, or the fragment is empty,
		// the input height is returned unchanged.
		for (float[] i : floor_fragment) {
			if (i[1] < UP_HORIZON + y && i[1] > y - DOWN_HORIZON) {
				return_new_y = true;
			}
		}
		if (!return_new_y) {
			y = location_y;
		}
		return y;
	}
	
	/**
	 * Probes one point 6.5 units along the given direction, at the object's current height.
	 * Movement is refused if another living animated object is within 8 units of that point, or if
	 * the kind-2 query finds no points in the 7/6/6 box around it. The 6.5 is in world units only
	 * when the direction is a unit vector.
	 */
	final static private boolean CanMove(final GLRenderer glrenderer, final GameObject game_object, float vector_x, float vector_z) {
		/**
		 * This methods goal is to examine whether the front of the model or the side of the model intersects with anything
		 */
		final float distance_horizon = 6.5f;
		
		final float location_x = game_object.location.x + (vector_x * distance_horizon);
		final float location_y = game_object.location.y;
		final float location_z = game_object.location.z + (vector_z * distance_horizon);
		boolean npc_ahead = false;
		for (GameObject i : glrenderer.list_of_game_objects_being_worked_on) {
			// The mover itself is skipped, so an object is never blocked by its own body. The
			// player is not skipped, so monsters stop short of the player.
			if 	(i != null && i != game_object && i.object_type == GameObject.OBJECT_TYPE_ANIMATED_OBJECT && i.life_points > 0) {
					float distance_between_objects = VectorMath.DistanceBetweenPoints3D(location_x, location_y, location_z, i.location.x, i.location.y, i.location.z);
					if (distance_between_objects < 8) {
						
						npc_ahead = true;
					}
				}
		}
		boolean return_value = true;
		final List<float[]> floor_fragment = KinematicEngine.CreateHeightmapFragment(location_x, location_y, location_z, DISTANCE_HORIZON, UP_HORIZON, DOWN_HORIZON, 2);
		// An empty floor fragment blocks movement, so nothing can walk off the heightmap.
		if (floor_fragment.size() <= 0 ) {
			return_value = false;
		} 

		if (npc_ahead == true)	{
			return_value = false;
		}
		return return_value;
	}
	
	/**
	 * Works the opposite way to CanMove: a projectile may continue only when both the kind-2
	 * (floor) query and the kind-1 (wall) query return no points in the 8-unit box. The wall query
	 * runs only when the floor query found none.
	 */
	final static private boolean CanMoveProjectile(final float location_x, final float location_y, final float location_z) {
		boolean return_value = true;
		final List<float[]> floor_fragment = KinematicEngine.CreateHeightmapFragment(location_x, location_y, location_z, DISTANCE_HORIZON_PROJECTILE, UP_HORIZON_PROJECTILE, DOWN_HORIZON_PROJECTILE, 2);
		if (floor_fragment.size() > 0 ) {
			return_value = false;
		} 
		if (return_value == true) {
			final List<float[]> wall_fragment = KinematicEngine.CreateHeightmapFragment(location_x, location_y , location_z, DISTANCE_HORIZON_PROJECTILE, UP_HORIZON_PROJECTILE, DOWN_HORIZON_PROJECTILE, 1);
			if (wall_fragment.size() > 0 ) {
				return_value = false;
			} 
		}
		return return_value;
	}
	
	/**
	 * Returns the Game Object by name
	 */
	final static protected GameObject GetGameObjectByName(final String name, final List<GameObject> list_of_game_objects) {
		// A linear scan that returns the first non-null object whose name equals the argument, or
		// null, so later objects with the same name are never returned. The name argument must be
		// non-null. Each call costs a pass over the list, and several per-frame scripts make such
		// calls.
		for (int i = 0; i < list_of_game_objects.size(); i++) {
			GameObject game_object = list_of_game_objects.get(i);
			if (game_object != null && name.equals(game_object.name)) {
				return game_object;
			}
		}
		return null;
	}
	
	/**
	 * Returns the Game Object by tag
	 */
	final static protected GameObject GetGameObjectByTag(final String tag, final List<GameObject> list_of_game_objects) {
		// The same scan as GetGameObjectByName, matching on tag instead of name.
		for (int i = 0; i < list_of_game_objects.size(); i++) {
			GameObject game_object = list_of_game_objects.get(i);
			if (game_object != null && tag.equals(game_object.tag)) {
				return game_object;
			}
		}
		return null;
	}
	
	/**
	 * Appends a DelayedScript holding the object, the script id and the delay to
	 * ScriptEngine.scripts_to_execute.
	 */
	final static protected void DelayedRun(final GameObject game_object, final int script_id, final long delay_in_milliseconds) {
		ScriptEngine.scripts_to_execute.add(new DelayedScript(game_object, script_id, delay_in_milliseconds));
	}
	
	/**
	 * Vibrates for 40 ms when the activity has a vibrator and skips it when vibrator is null.
	 */
	final static private void Vibrate(final GLRenderer glrenderer) {
		if (glrenderer.main_activity.vibrator != null) {
			final long milliseconds = 40;
			glrenderer.main_activity.vibrator.vibrate(milliseconds);
		}
	}
	
	/**
	 * Vibrates for 100 ms. DoDamage uses it when the player is hit.
	 */
	final static private void VibrateLong(final GLRenderer glrenderer) {
		if (glrenderer.main_activity.vibrator != null) {
			final long milliseconds = 100;
			glrenderer.main_activity.vibrator.vibrate(milliseconds);
		}
	}
	
}
