/*
 * Checks level 2's doors, its key monster and final boss, the tokamak's final dialog, and a frame
 * run with no player. levelTwo() loads the level, runs one frame and calms the living creatures,
 * so no creature script runs until a test or the level starts one. Positions are set with
 * LevelOneTest.stand and time passes in 40 ms frames.
 */
package eds.mesh.media.junedahn3d;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** Level 2: its doors, the key monster, the final boss, the tokamak and the final dialog. */
@RunWith(RobolectricTestRunner.class)
public class LevelTwoTest {
    static final float TO_PLUS_Z = LevelOneTest.TO_PLUS_Z;

    static Device levelTwo() {
        Device d = new Device();
        d.renderer.LoadLevel2();
        d.frame();
        d.calm();
        return d;
    }

    @Test
    public void levelTwoIsSavedAndPlaysMusicAndItsOneLiner() {
        Device d = levelTwo();
        assertNotNull(d.object("level_2"));
        assertEquals("june_dahn_3d_level_2.gol", d.activity.getPreferences(0).getString("file_level_gol", null));
        assertEquals(9, d.objects("monster_1").size() + d.objects("key_monster").size());
        d.frames(40);
        assertNotEquals(0, d.music());
        d.frames(70);
        assertTrue(LevelZeroTest.oneOf(d, "albert_level_2_one_liner_").contains(d.popup("one_liner").text.trim()));
    }

    @Test
    public void theLevelsFrameRunsWithoutAPlayer() {
        Device d = levelTwo();
        // The player is taken out of both the object list and renderer.player; two frames must
        // then log no script exception under the message tag.
        d.renderer.list_of_game_objects_being_worked_on.remove(d.renderer.player);
        d.renderer.player = null;
        ShadowLog.clear();
        d.frames(2);
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("message")) {
            assertFalse(item.msg, item.msg.startsWith("Exception in ScriptEngine"));
        }
    }

    @Test
    public void doorsOpenWithin30AndCloseBeyond40() {
        Device d = levelTwo();
        // Eleven doors share the name door_v1_0; d.object picks one of them, and the z values
        // below apply to that one.
        assertEquals(11, d.objects("door_v1_0").size());
        assertNotNull(d.object("final_door"));
        GameObject door = d.object("door_v1_0");
        LevelOneTest.stand(d, 0, 0, 275, TO_PLUS_Z);
        d.frames(15);
        assertEquals(1, door.current_animation);
        assertTrue(d.played(R.raw.sound_effect_6) > 0);
        LevelOneTest.stand(d, 0, 0, 265, TO_PLUS_Z);
        d.frames(5);
        assertEquals(1, door.current_animation);
        LevelOneTest.stand(d, 0, 0, 255, TO_PLUS_Z);
        d.frames(15);
        assertEquals(2, door.current_animation);
    }

    @Test
    public void killingTheKeyMonsterNearbyBringsTheFinalBossOnce() {
        Device d = levelTwo();
        GameObject key = d.object("key_monster");
        GameObject boss = d.object("monster_2");
        // The final boss dialog needs the key monster dead and the player near (-37, 900); killing
        // it from (-30, 870) alone does not open it.
        LevelOneTest.stand(d, -37, 0, 900, TO_PLUS_Z);
        d.frames(15);
        assertNull("the key monster lives", d.activity.dialog);
        key.life_points = 10;
        LevelOneTest.stand(d, -30, 0, 870, TO_PLUS_Z);
        d.frames(15);
        // As in level 1, a 600 ms wait and current_mv 10 come before the shot that brings the key
        // monster's 10 life to 0.
        d.renderer.current_mv = 10;
        d.tap(LevelZeroTest.SHOOT_X, LevelZeroTest.SHOOT_Y);
        d.frames(15);
        assertEquals(0, key.life_points);
        assertNull("too far", d.activity.dialog);
        LevelOneTest.stand(d, -37, 0, 900, TO_PLUS_Z);
        d.frame();
        assertTrue(d.texts().contains(d.activity.getString(R.string.final_boss)));
        d.click(0);
        // The boss stays idle for 140 frames, 5.6 s, and within 20 more frames it starts
        // ON_FRAME_MONSTER_2 at z 640; the dialog does not come back.
        d.frames(140);
        assertEquals(0, boss.OnFrame);
        d.frames(20);
        assertEquals(Script.ON_FRAME_MONSTER_2, boss.OnFrame);
        assertEquals(640, boss.location.z, 0.1);
        assertNull("once", d.activity.dialog);

        GameObject player = d.object("player");
        // Each frame the player is put back at (-41, -32, 680) with 1000 life, so a drop to
        // exactly 900 marks one 100-point hit. The loop ends once a second visual_effect_3, that
        // hit and a move away from z 640 have all been seen, or after 600 frames.
        LevelOneTest.stand(d, -41, -32, 680, TO_PLUS_Z);
        boss.location.rotation = 1.5f;
        boolean shot = false, hit = false;
        for (int i = 0; i < 600 && !(shot && hit && boss.location.z != 640); i++) {
            player.life_points = 1000;
            d.frame();
            shot |= d.objects("visual_effect_3").size() > 1;
            hit |= player.life_points == 900;
            LevelOneTest.stand(d, -41, -32, 680, TO_PLUS_Z);
        }
        assertTrue("turned toward the player", Math.abs(boss.location.rotation) < 1);
        assertTrue("walked", boss.location.z != 640);
        assertTrue("its shot does 100 damage", shot && hit);
    }

    @Test
    public void theTokamakOpensTheFinalDialogWhoseButtonsLoadLevelZeroOrTwo() {
        Device d = levelTwo();
        // At z 970 the tokamak is taken and the final dialog opens; load_level_2 reloads the
        // level, which takes the tokamak away again.
        LevelOneTest.stand(d, 0, 0, 970, TO_PLUS_Z);
        d.frames(2);
        d.tap("inventory", Script.INVENTORY_ITEM_TOKAMAK);
        assertTrue(d.renderer.HasItemInCharacterInventory(Script.INVENTORY_ITEM_TOKAMAK));
        assertTrue(d.texts().contains(d.activity.getString(R.string.final_dialog)));
        d.click(d.activity.getString(R.string.load_level_2));
        d.frame();
        assertNotNull(d.object("level_2"));
        assertFalse("level 2 takes its tokamak back", d.renderer.HasItemInCharacterInventory(Script.INVENTORY_ITEM_TOKAMAK));

        // The tokamak is handed back directly; opening the player's inventory and tapping it shows
        // the dialog again, and its load_level_0 button loads level 0 and saves that level's .gol
        // name.
        d.renderer.AddToCharacterInventory(Script.INVENTORY_ITEM_TOKAMAK);
        d.tap("player_inventory", Script.TOUCHABLE_AREA_INVENTORY);
        d.tap("player_inventory", Script.INVENTORY_ITEM_TOKAMAK);
        d.click(d.activity.getString(R.string.load_level_0));
        d.frame();
        assertNotNull(d.object("level_0"));
        assertEquals("june_dahn_3d_level_0.gol", d.activity.getPreferences(0).getString("file_level_gol", null));
    }
}
