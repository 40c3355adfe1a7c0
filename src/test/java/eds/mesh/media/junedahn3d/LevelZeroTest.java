/*
 * Drives level 0 of the game through Device, a simulated screen that steps frames and turns taps,
 * holds and drags into touches, then checks the result in the game objects, the pop-ups, the
 * stored preferences and the sounds played. Most tests make a fresh Device, often call calm()
 * first, move the player with place() and then step frames so that the renderer's per-frame
 * scripts act. Shared helpers find the monster carrying the computer code item, read the code off
 * its dialog and type it on the keypad. The last tests feed hand-written level text to the
 * renderer's gol and bad streams.
 */
package eds.mesh.media.junedahn3d;

import static org.junit.Assert.*;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.SystemClock;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Level 0 and the play on it, through the HUD, the dialogs and the game's frames. */
@RunWith(RobolectricTestRunner.class)
public class LevelZeroTest {
    /**
     * Screen points that the tests press: the move pad's forward spot and the shoot button; PI is
     * the turn at which forward walks along +x.
     */
    static final float FORWARD_X = 1101, FORWARD_Y = 60, SHOOT_X = 214, SHOOT_Y = 500;
    static final float PI = 3.14159f;

    @Test
    public void startBuildsLevelZeroWithHud() {
        Device d = new Device();
        d.frame();
        assertNotNull(d.popup("game_logo"));
        assertNotNull(d.object("player"));
        // Each HUD pop-up must exist after the first frame; the name is the assert message, so a
        // failure names the missing one.
        for (String hud : new String[] {"game_menu", "crosshair", "move", "move_camera", "shoot", "load_level"}) {
            assertNotNull(hud, d.popup(hud));
        }
        String status = d.popup("player_inventory").text;
        assertTrue(status, status.contains("June Dahn") && status.contains("/20 MW") && status.contains("life 100"));
        assertEquals(6, d.objects("monster_0").size());
        assertEquals(R.raw.june_dahn_theme_0, d.music());
        SharedPreferences settings = d.activity.getPreferences(0);
        assertEquals("june_dahn_3d_level_0.gol", settings.getString("file_level_gol", null));
        assertEquals("june_dahn_3d_level_0.bad", settings.getString("file_level_bad", null));
        d.frames(80);
        assertNull("the logo goes after 3 s", d.popup("game_logo"));
        assertNull(d.popup("one_liner"));
        d.frames(25);
        // The one-liner must match one of the numbered albert_level_0_one_liner_ strings, compared
        // after trimming.
        assertTrue(oneOf(d, "albert_level_0_one_liner_").contains(d.popup("one_liner").text.trim()));
    }

    /**
     * Builds the list of prefix0 to prefix12 string resources. A missing name gives id 0 from
     * getIdentifier and becomes "", so the list always has 13 entries and lookups never fail.
     */
    static List<String> oneOf(Device d, String prefix) {
        String[] lines = new String[13];
        for (int i = 0; i < lines.length; i++) {
            int id = d.activity.getResources().getIdentifier(prefix + i, "string", d.activity.getPackageName());
            lines[i] = id == 0 ? "" : d.activity.getString(id);
        }
        return Arrays.asList(lines);
    }

    @Test
    public void movePadWalksThePlayerOverTheFloor() {
        Device d = new Device();
        GameObject player = d.object("player");
        d.hold(FORWARD_X, FORWARD_Y, 50);
        // Fifty frames of holding forward at turn PI must carry the player past x 215 while z
        // stays near 8, so the walk follows the floor's line.
        assertTrue("walked forward, along +x at turn pi: " + player.location.x, player.location.x > 215);
        assertEquals(8, player.location.z, 0.5);
        assertTrue("footsteps", d.played(R.raw.sound_effect_7) > 0);
    }

    @Test
    public void canMoveStopsAtTheFloorsEdgeAndAtALivingCreature() {
        Device d = new Device();
        d.calm();
        GameObject player = d.object("player");
        // At x 452 facing +x, the floor ends before x 460, so thirty frames of walking must stop
        // short of it.
        d.place(player, 452, 8, PI);
        d.hold(FORWARD_X, FORWARD_Y, 30);
        assertTrue("no floor ahead: " + player.location.x, player.location.x < 460);

        d.place(player, 200, 8, PI);
        GameObject monster = d.objects("monster_0").get(0);
        // The monster is 12 units ahead of the player on the same line, so the player must stop
        // before x 203.
        d.place(monster, 212, 8, 0);
        d.hold(FORWARD_X, FORWARD_Y, 20);
        assertTrue("blocked by the monster: " + player.location.x, player.location.x < 203);
        // Setting life to zero is enough for the monster to stop blocking; no death frames are
        // needed.
        monster.life_points = 0;
        d.hold(FORWARD_X, FORWARD_Y, 20);
        assertTrue("a dead creature does not block: " + player.location.x, player.location.x > 203);
    }

    @Test
    public void moveCameraPadTurnsThePlayerAndTheCamera() {
        Device d = new Device();
        GameObject player = d.object("player");
        d.frame();
        float eye_z = TouchEngine.eye_z;
        // A 150-pixel drag to the left over 5 steps turns the player by 0.3, that is 0.002 per
        // pixel, and also moves the camera's eye.
        d.drag(300, 200, 150, 200, 5);
        assertEquals(PI - 0.3f, player.location.rotation, 0.02);
        assertNotEquals(eye_z, TouchEngine.eye_z, 0.5);
        // One step of 370 pixels counts as a jump, and the turn stays at PI - 0.3.
        d.drag(30, 200, 400, 200, 1);
        assertEquals("a jump of 300 pixels or more does not turn", PI - 0.3f, player.location.rotation, 0.02);
    }

    @Test
    public void shootFiresTheSmallGunAndHurtsAMonster() {
        Device d = new Device();
        GameObject target = codeCarrier(d);
        d.calm();
        GameObject player = d.object("player");
        d.place(player, 355, 8, PI);
        d.frames(15);
        // With 10 energy the shot can fire; after it the energy must be below 8.
        d.renderer.current_mv = 10;
        d.tap(SHOOT_X, SHOOT_Y);
        assertTrue(d.renderer.current_mv < 8);
        assertEquals("the template and the shot", 2, d.objects("visual_effect_2").size());
        assertTrue(d.played(R.raw.sound_effect_3) > 0);
        d.frames(10);
        // One hit from the small gun takes 10 life from the 100 asserted for the player, leaving
        // 90.
        assertEquals(90, target.life_points);

        d.frames(20);
        int shots = d.objects("visual_effect_2").size();
        d.renderer.current_mv = 3;
        // Marks the last life and energy change as now, so the once-a-second refill cannot raise
        // the 3 before the tap.
        player.life_and_mw_last_change = SystemClock.uptimeMillis();
        d.tap(SHOOT_X, SHOOT_Y);
        assertEquals("too little energy: nothing fires", shots, d.objects("visual_effect_2").size());
    }

    /**
     * Returns the first monster_0 whose inventory_item_0 is the level 0 computer code item; if
     * none has it, the AssertionError fails the test.
     */
    static GameObject codeCarrier(Device d) {
        for (GameObject monster : d.objects("monster_0")) {
            if (monster.inventory_item_0 == Script.INVENTORY_ITEM_LEVEL_0_COMPUTER_CODE) {
                return monster;
            }
        }
        throw new AssertionError("no monster carries item 13");
    }

    @Test
    public void damageStopsAtZeroAndTheMonsterDiesAndOffersItsLoot() {
        Device d = new Device();
        GameObject target = codeCarrier(d);
        assertEquals(385, target.location.x, 0.1);
        assertEquals(8, target.location.z, 0.1);
        d.calm();
        // After calm(), only the target gets the monster frame script again, so it alone can play
        // the death steps checked below.
        target.OnFrame = Script.ON_FRAME_MONSTER_0;
        d.object("player").life_points = 1000;
        d.place(d.object("player"), 355, 8, PI);
        d.frames(15);
        target.life_points = 5;
        d.renderer.current_mv = 10;
        d.tap(SHOOT_X, SHOOT_Y);
        d.frames(10);
        // 5 life minus a 10-point hit would be -5; the game must clamp it to 0.
        assertEquals("damage never takes life below zero", 0, target.life_points);
        d.frames(10);
        assertEquals("death animation", 3, target.current_animation);
        assertTrue(d.played(R.raw.sound_effect_10) > 0);
        // While the player stands far from the body, no inventory button for its loot exists yet.
        assertNull(d.button("inventory", Script.INVENTORY_ITEM_LEVEL_0_COMPUTER_CODE));
        // Standing 12 units short of the body, facing it, brings the loot button up after two
        // frames.
        d.place(d.object("player"), target.location.x - 12, target.location.z, PI);
        d.frames(2);
        d.tap("inventory", Script.INVENTORY_ITEM_LEVEL_0_COMPUTER_CODE);
        assertTrue(d.renderer.HasItemInCharacterInventory(Script.INVENTORY_ITEM_LEVEL_0_COMPUTER_CODE));
        assertEquals(0, target.inventory_item_0);
    }

    @Test
    public void monstersNoticeTurnWalkShootAndHurtThePlayer() {
        Device d = new Device();
        GameObject player = d.object("player");
        d.place(player, 300, 8, PI);
        StringBuilder before = new StringBuilder();
        for (GameObject monster : d.objects("monster_0")) {
            before.append(monster.location.x).append(monster.location.z);
        }
        // The player is pinned at (300, 8) each frame for up to 400 frames, or until the first
        // hit, so the monsters always see the same target.
        for (int i = 0; i < 400 && player.life_points == 100; i++) {
            d.frame();
            player.location.x = 300;
            player.location.z = 8;
        }
        assertTrue("the player is hit", player.life_points < 100);
        assertTrue("a monster shot", d.played(R.raw.sound_effect_5) > 0);
        assertTrue(oneOf(d, "albert_on_damage_one_liner_").contains(d.popup("one_liner").text.trim()));
        // Extra life lets the next 30 frames run without a death menu while the monsters' walking
        // is checked.
        player.life_points = 1000;
        d.frames(30);
        StringBuilder after = new StringBuilder();
        for (GameObject monster : d.objects("monster_0")) {
            after.append(monster.location.x).append(monster.location.z);
        }
        // The positions are joined into one string before and after, so a move by any one monster
        // makes the strings differ.
        assertNotEquals("the monsters walked", before.toString(), after.toString());
        assertTrue(d.played(R.raw.sound_effect_9) > 0);
    }

    @Test
    public void energyAndLifeComeBackEachSecondUpToTheirCaps() {
        Device d = new Device();
        GameObject player = d.object("player");
        // Thirty frames add one energy unit and one life point: 98 becomes 99, then 100, and then
        // stays at 100.
        player.life_points = 98;
        int energy = d.renderer.current_mv;
        d.frames(30);
        assertEquals(energy + 1, d.renderer.current_mv);
        assertEquals(99, player.life_points);
        d.frames(30);
        assertEquals(100, player.life_points);
        d.frames(30);
        assertEquals("life stops at 100", 100, player.life_points);
        d.renderer.current_mv = 20;
        d.frames(30);
        assertEquals("energy stops at the cap", 20, d.renderer.current_mv);
        assertTrue(d.popup("player_inventory").text.contains("energy 20/20 MW"));
    }

    @Test
    public void deathOpensTheDeathMenuAndRestartReloadsTheLevel() {
        Device d = new Device();
        d.object("player").life_points = 0;
        d.frame();
        assertTrue(d.texts().contains(d.activity.getString(R.string.player_is_dead_name)));
        d.click(d.activity.getString(R.string.restart_level));
        assertNull(d.activity.dialog);
        d.frame();
        assertEquals(100, d.object("player").life_points);
        d.object("player").life_points = 0;
        // 190 frames after a restart, a second death must open the menu again.
        d.frames(190);
        assertTrue("a death soon after the restart gets its menu too", d.texts().contains(d.activity.getString(R.string.player_is_dead_name)));
    }

    @Test
    public void lootMovesAnItemIntoTheInventoryAndItsDialogsOpen() {
        Device d = new Device();
        d.calm();
        GameObject player = d.object("player");
        // The point (240, -10) is close enough to the light beacon's loot for its inventory button
        // to show after two frames.
        d.place(player, 240, -10, PI);
        d.frames(2);
        d.tap("inventory", Script.INVENTORY_ITEM_LIGHT_BEACON);
        // The inventory is stored as a set of item numbers written as decimal strings.
        assertTrue(d.activity.getPreferences(0).getStringSet("character_inventory", null).contains("11"));
        assertTrue(Script.is_character_inventory_open);

        d.tap("player_inventory", Script.INVENTORY_ITEM_ALBERT);
        assertTrue(d.texts().contains(d.activity.getString(R.string.albert_dialog)));
        // Index 0 is the first clickable view on the open dialog; here it closes the dialog.
        d.click(0);
        d.tap("player_inventory", Script.INVENTORY_ITEM_SMALL_GUN);
        assertFalse("on the small gun: no switch", d.texts().contains(d.activity.getString(R.string.switch_to_weapon)));
        d.click(0);
        // A nonzero animation stands for another weapon, so the small gun's dialog now offers the
        // switch, which returns the animation to 0 within 8 frames.
        player.current_animation = 1;
        d.tap("player_inventory", Script.INVENTORY_ITEM_SMALL_GUN);
        d.click(d.activity.getString(R.string.switch_to_weapon));
        d.frames(8);
        assertEquals(0, player.current_animation);

        d.place(player, 200, 8, PI);
        d.frames(2);
        d.tap("player_inventory", Script.INVENTORY_ITEM_LIGHT_BEACON);
        d.click(d.activity.getString(R.string.use_it));
        // "light_beaacon" is the name the game gives the placed beacon; type 9 marks it as placed
        // in the world.
        GameObject beacon = d.object("light_beaacon");
        assertEquals(9, beacon.object_type);
        assertFalse(d.renderer.HasItemInCharacterInventory(Script.INVENTORY_ITEM_LIGHT_BEACON));
        d.frames(2);
        d.tap("inventory", Script.INVENTORY_ITEM_LIGHT_BEACON);
        assertTrue(d.renderer.HasItemInCharacterInventory(Script.INVENTORY_ITEM_LIGHT_BEACON));
        d.frames(10);
        assertNull("picked up again", d.object("light_beaacon"));
    }

    @Test
    public void inventoryButtonOpensAndClosesAndTheStoredSetHoldsEachItemOnce() {
        Device d = new Device();
        d.tap("player_inventory", Script.TOUCHABLE_AREA_INVENTORY);
        assertTrue(Script.is_character_inventory_open);
        assertNotNull(d.button("player_inventory", Script.INVENTORY_ITEM_SMALL_GUN));
        d.tap("player_inventory", Script.TOUCHABLE_AREA_INVENTORY);
        assertFalse(Script.is_character_inventory_open);
        assertNull(d.button("player_inventory", Script.INVENTORY_ITEM_SMALL_GUN));

        // Adding the same item twice must store it once: the two starting items plus 33 make
        // three.
        d.renderer.AddToCharacterInventory(33);
        d.renderer.AddToCharacterInventory(33);
        assertEquals(3, Script.character_inventory.length);
        d.renderer.RemoveFromCharacterInventory(33);
        // After the removal, the stored set is back to the two starting items.
        assertEquals(2, d.activity.getPreferences(0).getStringSet("character_inventory", null).size());
        assertFalse(d.renderer.HasItemInCharacterInventory(33));
    }

    /** Shows a computer code item from the inventory and returns the code that it shows. */
    static String viewCode(Device d, int item) {
        // The item is added, the inventory is opened and the item is tapped; the dialog shows
        // computer_code_0 followed by two line breaks, and click 0 closes it.
        d.renderer.AddToCharacterInventory(item);
        d.tap("player_inventory", Script.TOUCHABLE_AREA_INVENTORY);
        d.tap("player_inventory", item);
        String code = Integer.toString(d.renderer.computer_code_0);
        assertTrue(d.texts().contains(code + "\n\n"));
        d.click(0);
        return code;
    }

    /** Presses the keypad's digit buttons (0 to 5) in the code's order, then open (6). */
    static void enter(Device d, String code) {
        for (char digit : code.toCharArray()) {
            d.click(digit - '1');
        }
        d.click(6);
    }

    @Test
    public void theCodeOpensTheExitAndTheExitLoadsLevelOne() {
        Device d = new Device();
        d.calm();
        GameObject player = d.object("player");
        GameObject exit = d.object("exit");
        String code = viewCode(d, Script.INVENTORY_ITEM_LEVEL_0_COMPUTER_CODE);

        // At (440, -8) the level one computer's button is in reach after two frames.
        d.place(player, 440, -8, PI);
        d.frames(2);
        d.tap("inventory", Script.INVENTORY_POP_UP_LEVEL_ONE_COMPUTER_MENU);
        assertTrue(d.texts().contains(d.activity.getString(R.string.computer_level_one_dialog)));
        // The reversed code holds the same digits in the wrong order, so it must not open the
        // exit.
        enter(d, new StringBuilder(code).reverse().toString());
        assertEquals("a wrong order leaves the exit shut", 0, exit.current_animation);
        d.tap("inventory", Script.INVENTORY_POP_UP_LEVEL_ONE_COMPUTER_MENU);
        enter(d, code);
        assertEquals(1, exit.current_animation);
        d.frames(20);
        // The opened exit is crossed by walking forward from the floor's edge, and this loads
        // level 1 and stores its file names.
        d.place(player, 452, 8, PI);
        d.hold(FORWARD_X, FORWARD_Y, 40);
        assertEquals("june_dahn_3d_level_1.gol", d.activity.getPreferences(0).getString("file_level_gol", null));
        d.frame();
        assertNotNull(d.object("level_1"));
    }

    @Test
    public void theLampPulsesBetweenItsBounds() {
        Device d = new Device();
        d.calm();
        GameObject lamp = d.object("lamp");
        // low starts above and high below the asserted range, so the first frame sets both.
        float low = 1, high = 0;
        for (int i = 0; i < 150; i++) {
            d.frame();
            low = Math.min(low, lamp.location.rotation);
            high = Math.max(high, lamp.location.rotation);
        }
        // The lamp's rotation field must stay within 0.05 to 0.3 and swing by more than 0.1 over
        // 150 frames.
        assertTrue(low + " " + high, low >= 0.05f && high <= 0.3f && high - low > 0.1f);
    }

    @Test
    public void generatedCodesUseEachKeypadDigitOnce() {
        Device d = new Device();
        for (int i = 0; i < 300; i++) {
            d.renderer.GenerateCode();
            // Sorting the digits of each of 300 codes must give 123456, so each code is a
            // permutation of the keypad digits 1 to 6.
            char[] digits = Integer.toString(d.renderer.computer_code_0).toCharArray();
            Arrays.sort(digits);
            assertEquals("123456", new String(digits));
        }
    }

    /** A floor with a point of type 0, a light with no animation and a player of one triangle. */
    static final String PLAIN_LEVEL = "texture_0 a.pngtexture_1 b.pngtexture_2 c.pngtexture_3 d.pngtexture_10 e.pnglight_color 1 1 1 diffuse_light 0.3 camera_elevation 0 camera_distance 1 camera_type 0 "
            + "game_object(0 0 0 0 0 0 floor 0 0 0 0 0 0 0 p2 p2 p2 p0 t0 1 2 t0 2 3 a1 }"
            + "game_object(10 5 0 0.2 9 0 lamp 0 112 0 0 0 0 0 p0 p0 p0 t0 1 2 }"
            + "game_object(0 0 0 3.142 2 100 player 0 120 0 0 0 0 0 p0 p0 p0 t0 1 2 a1 }";
    /** The length of its .bad: 51 floats. */
    static final int PLAIN_LEVEL_BAD = 204;

    @Test
    public void aLevelWithAnUnanimatedLightAPointOfTypeZeroAndASlotOfOneTriangleLoadsAndDraws() {
        Device d = new Device();
        // A surface as a new process first makes it, before any frame has been drawn.
        Device.setStatic(DrawFrame.class, "texture_2_normals_final_array", null);
        Device.setStatic(DrawFrame.class, "texture_2_coloring_final_array", null);
        d.renderer.onSurfaceCreated(null, null);
        d.renderer.gol = new ByteArrayInputStream(PLAIN_LEVEL.getBytes());
        // Zero bytes of the right length are enough for the loader to read the level.
        d.renderer.bad = new ByteArrayInputStream(new byte[PLAIN_LEVEL_BAD]);
        d.frames(3);
        assertNotNull(d.object("player"));
        assertEquals(0, d.object("lamp").list_of_animations_triangles.size());
        // Only the floor's three points of type 2 enter the heightmap.
        assertEquals("the heightmap holds the points of a type above zero", 3, KinematicEngine.heightmap.length);
    }

    @Test
    public void aLineBreakStartsALineThatHoldsAsManyLettersAsTheFirst() {
        Device d = new Device();
        // '^' breaks the line, so "AB" is the first line and "CDEF" wraps after as many letters as
        // the first line holds.
        GameObject text = new GameObject(4, 3, 0.5f, 0.5f, "AB^CDEF", "text", d.renderer, d.renderer.list_of_game_objects_being_worked_on, -1, 0);
        float[] quads = text.triangle_array[0][0];
        // Each letter takes 18 floats, so 2 * 18 is C's start once the caret is skipped and 5 * 18
        // is F's; offset 1 is the height the asserts compare.
        assertTrue("C is on the second line", quads[2 * 18 + 1] < quads[1]);
        assertEquals("so is F", quads[2 * 18 + 1], quads[5 * 18 + 1], 0);
    }

    @Test
    public void aFontPictureWhoseSidesAreNoPowerOfTwoIsDrawnOnDefaultMiniAndSavedAtItsSize() throws IOException {
        Device d = new Device();
        File picture = new File(d.activity.getFilesDir(), "font.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // A 100 by 100 picture has sides that are no power of two.
            Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 90, out);
        }
        LoadGLESTexture.LoadTexture(d.renderer, 10, picture, Color.WHITE, Color.BLACK, 12f, Typeface.DEFAULT);
        BitmapFactory.Options size = new BitmapFactory.Options();
        size.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(new File(d.activity.getFilesDir(), "font_mini.png_edited").getPath(), size);
        // The saved mini font is 4 pixels wide, a quarter of default_mini's 16.
        assertEquals("a quarter of default_mini's 16", 4, size.outWidth);
    }

    @Test
    public void aMissingHeaderFieldOrAMalformedValueLoadsAnEmptyLevelWithTheHud() {
        // The first header lacks diffuse_light; the second gives camera_type the value 1.5 where a
        // whole number is read.
        for (String header : new String[] {
                "texture_0 a.pngtexture_1 b.pngtexture_2 c.pngtexture_3 d.pngtexture_10 e.pnglight_color 1 1 1 camera_elevation 0 camera_distance 1 camera_type 0 ",
                "texture_0 a.pngtexture_1 b.pngtexture_2 c.pngtexture_3 d.pngtexture_10 e.pnglight_color 1 1 1 diffuse_light 0.3 camera_elevation 0 camera_distance 1 camera_type 1.5 "}) {
            Device d = new Device();
            d.renderer.gol = new ByteArrayInputStream((header + "game_object(0 0 0 0 2 100 player 0 120 0 0 0 0 0 p0 p0 p0 t0 1 2 a1 }").getBytes());
            d.renderer.bad = new ByteArrayInputStream(new byte[60]);
            d.frame();
            // A bad header loads no objects from the file, yet the HUD pop-ups are still built.
            assertNull(d.object("player"));
            assertNull(d.object("floor"));
            assertNotNull(d.popup("move"));
            assertNotNull(d.popup("player_inventory"));
        }
    }
}
