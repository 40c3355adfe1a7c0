/*
 * Plays parts of level 1 on the host Device and checks monster_1's shots, the computers, the door
 * to level 2, the overpass, the big gun and capacitors, and the doors and lights. levelOne()
 * builds a fresh game, calls LoadLevel1 and runs one frame so the level is in place. Each test
 * then calms the creatures and moves the player with stand() before letting 40 ms frames pass.
 * Single objects are driven by setting their fields directly: OnFrame to start one script,
 * life_points to shorten a fight, current_mv before a shot.
 */
package eds.mesh.media.junedahn3d;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Level 1: monster_1, the computers, the overpass, the big gun, capacitors, doors and lights. */
@RunWith(RobolectricTestRunner.class)
public class LevelOneTest {
    static final float PI = LevelZeroTest.PI, TO_PLUS_Z = -PI / 2;

    static Device levelOne() {
        Device d = new Device();
        d.renderer.LoadLevel1();
        d.frame();
        return d;
    }

    /**
     * place() sets only x, z and rotation, so the height is written here; callers in this file
     * pass 0, except for the stand on the platform at 51.
     */
    static void stand(Device d, float x, float y, float z, float rotation) {
        GameObject player = d.object("player");
        d.place(player, x, z, rotation);
        player.location.y = y;
    }

    @Test
    public void levelOneIsSavedAndPlaysItsThemeAndOneLiner() {
        Device d = levelOne();
        assertNotNull(d.object("level_1"));
        assertEquals(4, d.objects("monster_0").size());
        assertEquals(3, d.objects("monster_1").size());
        d.calm();
        // 40 frames give 1.6 s for the theme to start; 70 more frames, 2.8 s, pass before the
        // one-liner pop-up is matched against level 1's lines.
        d.frames(40);
        assertEquals(R.raw.june_dahn_theme_1, d.music());
        d.frames(70);
        assertTrue(LevelZeroTest.oneOf(d, "albert_level_1_one_liner_").contains(d.popup("one_liner").text.trim()));

        // A second Device starts from the launcher without clearing preferences, so it comes back
        // to the saved level; a player with no life then offers the restart_level button.
        Device next = new Device();
        assertNotNull("the next start comes back to level 1", next.object("level_1"));
        next.object("player").life_points = 0;
        next.frame();
        next.click(next.activity.getString(R.string.restart_level));
        next.frame();
        assertNotNull("a restart comes back to level 1", next.object("level_1"));
    }

    /** The one monster_1 that acts, 40 south of the player; NaN keeps its own turn. */
    static GameObject shooterFacing(Device d, float rotation) {
        // calm() zeroes the OnFrame of every living creature except the player, so setting it back
        // on the first monster_1 leaves that one acting alone.
        d.calm();
        GameObject shooter = d.objects("monster_1").get(0);
        shooter.OnFrame = Script.ON_FRAME_MONSTER_1;
        if (!Float.isNaN(rotation)) {
            shooter.location.rotation = rotation;
        }
        stand(d, shooter.location.x, 0, shooter.location.z - 40, TO_PLUS_Z);
        return shooter;
    }

    @Test
    public void monsterOneFiresItsInstantShotThenDiesAndTheOneOnThePlatformGivesItem31() {
        Device d = levelOne();
        GameObject shooter = shooterFacing(d, Float.NaN);
        GameObject player = d.object("player");
        // Up to 200 frames, 8 s, wait for the first hit; the loop stops as soon as life leaves
        // 100, and that one hit must take 60.
        for (int i = 0; i < 200 && player.life_points == 100; i++) {
            d.frame();
        }
        assertEquals(40, player.life_points);
        assertEquals("the hit shows a visual_effect_1 copy", 2, d.objects("visual_effect_1").size());
        assertTrue(d.played(R.raw.sound_effect_4) > 0);

        GameObject carrier = null;
        // The carrier is the monster_1 standing higher than 50, on the platform; if several
        // matched, the last one found would be kept.
        for (GameObject monster : d.objects("monster_1")) {
            if (monster.location.y > 50) {
                carrier = monster;
            }
        }
        assertEquals(Script.INVENTORY_ITEM_LEVEL_1_COMPUTER_CODE, carrier.inventory_item_0);
        // Only the carrier acts now. It has 10 life so that one shot ends it, and the player gets
        // 1000 life to survive its fire.
        shooter.OnFrame = 0;
        carrier.OnFrame = Script.ON_FRAME_MONSTER_1;
        carrier.life_points = 10;
        player.life_points = 1000;
        stand(d, -40, 51, 45, TO_PLUS_Z);
        // 15 frames, 600 ms, let the debounce run out before the tap, and current_mv 10 is set
        // just before the shot.
        d.frames(15);
        d.renderer.current_mv = 10;
        d.tap(LevelZeroTest.SHOOT_X, LevelZeroTest.SHOOT_Y);
        d.frames(10);
        assertEquals(0, carrier.life_points);
        assertEquals(3, carrier.current_animation);
        d.tap("inventory", Script.INVENTORY_ITEM_LEVEL_1_COMPUTER_CODE);
        assertTrue(d.renderer.HasItemInCharacterInventory(Script.INVENTORY_ITEM_LEVEL_1_COMPUTER_CODE));
    }

    @Test
    public void monsterOneTurnsBeforeFiringAndDoesNotFireBeyondItsRange() {
        Device d = levelOne();
        GameObject shooter = shooterFacing(d, 0);
        GameObject player = d.object("player");
        d.frames(3);
        // Starting from rotation 0, three frames must bring the absolute rotation to about 0.785,
        // within 0.001, with no shot fired yet.
        assertEquals("a quarter turn toward the player", 0.785f, Math.abs(shooter.location.rotation), 0.001);
        assertEquals(100, player.life_points);

        // Moving 230 units along x puts the player out of range; with pause_animation_until
        // cleared, 100 frames, 4 s, must pass with no hit and no change of rotation at all.
        stand(d, shooter.location.x - 230, 0, shooter.location.z - 40, TO_PLUS_Z);
        shooter.pause_animation_until = 0;
        float rotation = shooter.location.rotation;
        d.frames(100);
        assertEquals(100, player.life_points);
        assertEquals(rotation, shooter.location.rotation, 0);
    }

    @Test
    public void itemThirtyOneGivesTheCodeThatOpensDoorV2AndTheDoorLeadsToLevelTwo() {
        Device d = levelOne();
        d.calm();
        GameObject player = d.object("player");
        GameObject door = d.object("door_v2_0");
        String code = LevelZeroTest.viewCode(d, Script.INVENTORY_ITEM_LEVEL_1_COMPUTER_CODE);

        // Facing π, holding forward for 20 frames from x 148 must leave the player short of x 156
        // while the door is shut.
        stand(d, 148, 0, 5, PI);
        d.hold(LevelZeroTest.FORWARD_X, LevelZeroTest.FORWARD_Y, 20);
        assertTrue("shut: no way east", player.location.x < 156);
        // At the computer the menu-two button opens the code dialog; entering the code that item
        // 31 shows sets door_v2_0 to animation 1.
        stand(d, 135, 0, -14, PI);
        d.frames(2);
        d.tap("inventory", Script.INVENTORY_POP_UP_LEVEL_TWO_COMPUTER_MENU_TWO);
        assertTrue(d.texts().contains(d.activity.getString(R.string.computer_two_level_two_dialog)));
        LevelZeroTest.enter(d, code);
        assertEquals(1, door.current_animation);
        // 20 frames let the door open; 60 frames of walking from the same spot then save level 2's
        // .gol name, and the next frame loads it.
        d.frames(20);
        stand(d, 148, 0, 5, PI);
        d.hold(LevelZeroTest.FORWARD_X, LevelZeroTest.FORWARD_Y, 60);
        assertEquals("june_dahn_3d_level_2.gol", d.activity.getPreferences(0).getString("file_level_gol", null));
        d.frame();
        assertNotNull(d.object("level_2"));
    }

    @Test
    public void theOverpassComputerCyclesTheOverpassAndItsFloor() {
        Device d = levelOne();
        d.calm();
        GameObject overpass = d.object("overpass");
        GameObject computer = d.object("computer_0");
        stand(d, -40, 0, -140, TO_PLUS_Z);
        d.frames(2);
        // The three overpass choices take the overpass through animations 1, 2 and back to 0, and
        // CreateHeightmapFragment must find pieces with 3 after the first choice and with 6 after
        // the second.
        d.tap("inventory", Script.INVENTORY_POP_UP_LEVEL_TWO_COMPUTER_MENU_ONE);
        d.click(d.activity.getString(R.string.overpass_0));
        assertEquals(1, overpass.current_animation);
        assertEquals(1, computer.current_animation);
        assertTrue(KinematicEngine.CreateHeightmapFragment(-20, 3, -150, 1, 1, 1, 2).size() > 0);
        d.click(d.activity.getString(R.string.overpass_1));
        assertEquals(2, overpass.current_animation);
        assertTrue(KinematicEngine.CreateHeightmapFragment(-20, 6, -150, 1, 1, 1, 2).size() > 0);
        d.click(d.activity.getString(R.string.overpass_2));
        assertEquals(0, overpass.current_animation);
        assertEquals(1, computer.current_animation);
        assertTrue(d.texts().contains(d.activity.getString(R.string.overpass_0)));
    }

    @Test
    public void bigGunAndCapacitorsRaiseTheEnergyCapAndTheBigGunShotComesBack() {
        Device d = levelOne();
        d.calm();
        GameObject player = d.object("player");
        // At (100, -140) the big gun is taken and maximum_mv becomes 30 after 30 frames; the small
        // capacitor then adds 15 to reach 45, and the big one adds 30 to reach 75.
        stand(d, 100, 0, -140, TO_PLUS_Z);
        d.frames(2);
        d.tap("inventory", Script.INVENTORY_ITEM_BIG_GUN);
        d.frames(30);
        assertEquals(30, d.renderer.maximum_mv);
        stand(d, 100, 0, -112, TO_PLUS_Z);
        d.frames(10);
        d.tap("inventory", Script.INVENTORY_ITEM_CAPACITOR_SMALL);
        d.frames(30);
        assertEquals(45, d.renderer.maximum_mv);
        d.tap("inventory", Script.INVENTORY_ITEM_CAPACITOR_BIG);
        d.frames(30);
        assertEquals(75, d.renderer.maximum_mv);

        // From the player's inventory each capacitor shows its dialog, which the first clickable
        // dismisses; the big gun's dialog offers switch_to_weapon, which shows as player animation
        // 1.
        d.tap("player_inventory", Script.INVENTORY_ITEM_CAPACITOR_SMALL);
        assertTrue(d.texts().contains(d.activity.getString(R.string.capacitor_small_dialog)));
        d.click(0);
        d.tap("player_inventory", Script.INVENTORY_ITEM_CAPACITOR_BIG);
        assertTrue(d.texts().contains(d.activity.getString(R.string.capacitor_big_dialog)));
        d.click(0);
        d.tap("player_inventory", Script.INVENTORY_ITEM_BIG_GUN);
        d.click(d.activity.getString(R.string.switch_to_weapon));
        d.frames(10);
        assertEquals("the big gun", 1, player.current_animation);

        // Standing 40 units before the second monster_0 with current_mv 10, one shot must take
        // exactly 10 life at the tap, before any frame runs.
        GameObject monster = d.objects("monster_0").get(1);
        stand(d, monster.location.x, 0, monster.location.z - 40, TO_PLUS_Z);
        d.frames(15);
        d.renderer.current_mv = 10;
        int life = monster.life_points;
        d.tap(LevelZeroTest.SHOOT_X, LevelZeroTest.SHOOT_Y);
        assertEquals(life - 10, monster.life_points);
        GameObject shot = d.objects("visual_effect_1").get(1);
        float z = shot.location.z;
        d.frame();
        assertTrue("toward the shooter", shot.location.z < z);
    }

    @Test
    public void doorOpensNearAndClosesFarAndTheBulbLightsNearAndGoesFar() {
        Device d = levelOne();
        d.calm();
        GameObject door = d.object("door_0");
        // At z -95, door_0 reaches frame 5 of animation 1 within 15 frames and plays
        // sound_effect_6; z -75 closes it as animation 2, and z -85 keeps whichever state it had.
        stand(d, -40, 0, -95, TO_PLUS_Z);
        d.frames(15);
        assertEquals(1, door.current_animation);
        assertEquals(5, door.current_frame);
        assertTrue(d.played(R.raw.sound_effect_6) > 0);
        stand(d, -40, 0, -85, TO_PLUS_Z);
        d.frames(5);
        assertEquals("between 20 and 30 it stays open", 1, door.current_animation);
        stand(d, -40, 0, -75, TO_PLUS_Z);
        d.frames(15);
        assertEquals(2, door.current_animation);
        stand(d, -40, 0, -85, TO_PLUS_Z);
        d.frames(5);
        assertEquals("between 20 and 30 it stays closed", 2, door.current_animation);

        GameObject bulb = d.object("bulb");
        // The bulb tags a light of object type 9 only once the player is near enough. After 30
        // more frames that light runs LIGHT_2 with a rotation between 0.13 and 0.2, and walking
        // away removes it from the list.
        stand(d, 20, 0, -105, TO_PLUS_Z);
        d.frames(3);
        assertNull("45 away: no light yet", bulb.tagged_game_object);
        stand(d, 20, 0, -120, TO_PLUS_Z);
        d.frames(3);
        GameObject light = bulb.tagged_game_object;
        assertEquals(9, light.object_type);
        d.frames(30);
        assertEquals("after its flicks it pulses", Script.LIGHT_2, light.OnFrame);
        assertTrue(light.location.rotation >= 0.13f && light.location.rotation <= 0.2f);
        stand(d, 20, 0, -90, TO_PLUS_Z);
        d.frames(3);
        assertNull(bulb.tagged_game_object);
        assertFalse(d.renderer.list_of_game_objects_being_worked_on.contains(light));

        GameObject lamp = d.object("lamp");
        int dark = 0, flashes = 0;
        // 80 frames are 3.2 s: on every frame the lamp's rotation must be 0 or 0.5, with one or
        // two frames at 0.5.
        for (int i = 0; i < 80; i++) {
            d.frame();
            dark += lamp.location.rotation == 0 ? 1 : 0;
            flashes += lamp.location.rotation == 0.5f ? 1 : 0;
        }
        assertTrue("one flash in 3 s, dark between: " + flashes + " " + dark, flashes >= 1 && flashes <= 2 && dark + flashes == 80);
    }
}
