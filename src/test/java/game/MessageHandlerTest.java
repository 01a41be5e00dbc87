/*
 * Builds server payloads with DataOutputStream, feeds them to MessageHandler.handle, and checks
 * the state left in Player, Game and MenuScreen. Each payload has to list its fields in exactly
 * the order the handler reads them. setUp starts every test from an emulated device, a canvas, no
 * dialog and an entered login screen. logIn sends LOGIN_OK and then the bag as an ITEMS message,
 * and the skills test builds on that state.
 */
package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import game.main.Game;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

import org.junit.Before;
import org.junit.Test;

/**
 * The login reply and a list after it, built as the stand-in server writes them, applied by the
 * message handler.
 */
public class MessageHandlerTest
{
    @Before
    public void setUp() throws Exception
    {
        Device.setUp();
        // The canvas is built but not kept.
        new Game();
        // Clears a dialog that an earlier test may have left in the static field.
        Game.dialog = null;
        Game.login = new LoginScreen();
        Game.login.enter();
    }


    /** The LOGIN_OK payload of a level 12 player "ann" with 25400 money, then her bag. */
    private static void logIn() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream p = new DataOutputStream(bytes);
        p.writeInt(1001);
        p.writeUTF("ann");
        p.writeShort(12);
        p.writeByte(0);
        p.writeByte(0);
        p.writeLong(25400);
        for (int i = 0; i < 9; i++)
        {
            p.writeInt(10 + i); // gems, energy, coins, health, max health, attack, max attack, defence, speed
        }
        p.writeByte(6);
        p.writeInt(350);
        p.writeInt(1000);
        p.writeLong(1520);
        p.writeUTF("Hunting");
        p.writeInt(87);
        p.writeInt(45210);
        p.writeInt(1200);
        p.writeShort(30);
        p.writeBoolean(false);
        p.writeInt(20);
        MessageHandler.handle(new Packet(MessageHandler.LOGIN_OK, bytes.toByteArray()));

        bytes = new ByteArrayOutputStream();
        p = new DataOutputStream(bytes);
        // The bag is container 1, and it has two slots.
        p.writeByte(1);
        p.writeShort(2);
        // true marks a filled slot. The false written for the second slot leaves bag[1] null.
        p.writeBoolean(true);
        p.writeInt(1000);
        p.writeShort(201);
        p.writeUTF("Health potion");
        p.writeShort(300);
        p.writeByte(-1);
        p.writeShort(5);
        p.writeByte(1);
        p.writeShort(10);
        // The # is filled with the value written next, 50, so describe() gives "Heals 50".
        p.writeUTF("Heals #");
        p.writeInt(50);
        p.writeBoolean(false);
        MessageHandler.handle(new Packet(MessageHandler.ITEMS, bytes.toByteArray()));
    }


    @Test
    public void loginReplyFillsThePlayerAndShowsTheGameScreen() throws Exception
    {
        logIn();

        Player player = Player.current();
        assertEquals("ann", player.name);
        assertEquals(25400, player.money);
        assertEquals(10, player.gems);
        // The nine stat ints are written as 10 + i, so the fourth one (i = 3) is 13.
        assertEquals(13, player.firstStatValue);
        assertEquals(2, player.bag.length);
        assertEquals("Health potion", player.bag[0].template.name);
        assertEquals("Heals 50", player.bag[0].effects[0].describe());
        assertNull(player.bag[1]);
        assertSame(player, Game.player);
        assertTrue(Game.currentScreen instanceof GameScreen);
    }


    /** SKILLS: each level carries its values; the learned level is that level's record. */
    @Test
    public void skillsReplyFillsEachLevelAndTheExtraUpgradeRow() throws Exception
    {
        logIn();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream p = new DataOutputStream(bytes);
        // Five entries, each an int, the value 2 and a text.
        for (int i = 0; i < 5; i++)
        {
            p.writeInt(i);
            p.writeInt(2);
            p.writeUTF("+2 a level");
        }
        // This name becomes MenuScreen.defaultName.
        p.writeUTF("Training hall");
        // One skill follows.
        p.writeShort(1);
        p.writeInt(1);
        p.writeUTF("Fire bolt");
        p.writeShort(400);
        // Two level records, which gives maxLevel 2.
        p.writeByte(2);
        for (int level = 1; level <= 2; level++)
        {
            // Level 2 writes 200, 40 and 10, the cost, shortcut and maxLength checked on
            // levels[1].
            p.writeInt(100 * level);
            p.writeShort(20 * level);
            p.writeInt(5 * level);
            p.writeInt(3);
        }
        p.writeUTF("Throws a bolt of fire.");
        p.writeUTF("Deals # fire damage");
        // Level 1 is learned. Levels count from 1 in the message but from 0 in the array, so it
        // resolves to levels[0].
        p.writeByte(1);
        MessageHandler.handle(new Packet(MessageHandler.SKILLS, bytes.toByteArray()));

        Font skill = Player.current().stats.skills[0];
        assertEquals(2, skill.maxLevel);
        assertEquals("Deals # fire damage", skill.template);
        TextStyle next = skill.levels[1];
        assertEquals(200, next.cost);
        assertEquals(40, next.shortcut);
        assertEquals(10, next.maxLength);
        assertEquals("Fire bolt", next.label);
        assertSame(skill.levels[0], Player.current().getSkillLevel(skill));
        assertEquals("Training hall", MenuScreen.defaultName);
    }
}
