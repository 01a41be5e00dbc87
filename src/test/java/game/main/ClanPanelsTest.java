/*
 * Drives the clan tab, the player action menu, the top list and the flag list through the shared
 * harness. Each test writes a server message field by field with DataOutputStream, then hands it
 * to MessageHandler under the matching command. It steps frames so the panel opens, presses keys,
 * and checks the panel's fields and the packets the local server records. The helpers have an
 * order: message() must come first, because it replaces the buffer that apply() reads. setUp gives
 * the current player id 1001, which the clan message lists as its first member, and tearDown
 * clears the static dialog and popup so no test starts with something open.
 */
package game.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import game.Cache;
import game.ClanPanels;
import game.MenuScreen;
import game.MessageHandler;
import game.NetClient;
import game.Packet;
import game.Player;
import game.Strings;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The clan tab, the player action menu, the top list and the flag list, opened by the server's
 * messages as the stand-in writes them and used through keys.
 */
public class ClanPanelsTest
{
    /**
     * Feeds key presses and steps frames, so panels open, animate and close as they do in the
     * game.
     */
    private PanelHarness game;

    /**
     * Records the packets the game sends; await(n) returns the next one for command n as text, or
     * null when none came.
     */
    private PanelHarness.Server server;

    /**
     * Buffer of the message being built; message() replaces it, and apply() sends whatever it
     * holds.
     */
    private ByteArrayOutputStream bytes;

    private DataOutputStream out;


    @Before
    public void setUp() throws Exception
    {
        game = new PanelHarness(false);
        // Id 1001 is the first member written by clan(true), so that message makes the player a
        // member of the clan.
        Player.current().id = 1001;
        server = new PanelHarness.Server();
    }


    @After
    public void tearDown() throws Exception
    {
        server.close();
        // Game.dialog and the popup are static, so without this reset they would carry into the
        // next test.
        Game.dialog = null;
        Game.popupMenu.active = false;
    }


    private DataOutputStream message()
    {
        // A fresh buffer for each message keeps bytes from an earlier message out of the next
        // packet.
        bytes = new ByteArrayOutputStream();
        out = new DataOutputStream(bytes);
        return out;
    }


    private void apply(int command)
    {
        MessageHandler.handle(new Packet(command, bytes.toByteArray()));
        // 25 frames let the panel the message opens finish opening before the assertions read its
        // fields.
        game.frames(25);
    }


    /**
     * Writes one member record in the order the CLAN message reads it; only the id, name and rank
     * vary, and no assertion reads the other fixed values.
     */
    private static void member(DataOutputStream p, int id, String name, int rank) throws Exception
    {
        p.writeInt(id);
        p.writeUTF(name);
        p.writeUTF("Member");
        p.writeByte(2);
        p.writeByte(rank);
        p.writeShort(1);
        p.writeInt(100);
        p.writeByte(0);
        for (int i = 0; i < 4; i++)
        {
            p.writeInt(10);
        }
        p.writeByte(5);
        p.writeByte(5);
    }


    private void clan(boolean member) throws Exception
    {
        DataOutputStream p = message();
        // The first boolean is written as true in every case; the second says whether the player
        // belongs to a clan, and only a member gets the clan body below.
        p.writeBoolean(true);
        p.writeBoolean(member);
        if (member)
        {
            // The clan id 7 written here comes back as the last four bytes of the invite packet
            // the test expects.
            p.writeInt(7);
            p.writeUTF("Wolf Pack");
            p.writeByte(0);
            p.writeShort(0);
            p.writeUTF("Hunters.");
            p.writeInt(5200);
            p.writeInt(3);
            p.writeShort(4);
            p.writeShort(10);
            p.writeInt(5);
            // Two members, so entryList ends up with 2 entries.
            p.writeShort(2);
            member(p, 1001, "ann", 0);
            member(p, 1002, "bran", 1);
            // One event, sent by player 1005 with the two answer labels Yes and No; it gives the
            // tab its third row.
            p.writeShort(1);
            p.writeInt(3);
            p.writeByte(2);
            p.writeInt(0);
            p.writeInt(1005);
            p.writeUTF("Dell asks to join");
            p.writeByte(0);
            p.writeByte(2);
            p.writeUTF("Yes");
            p.writeUTF("No");
            p.writeInt(0);
            p.writeInt(0);
        }
        apply(MessageHandler.CLAN);
    }


    @Test
    public void clanReplyOpensTheClanTabOnItsEvents() throws Exception
    {
        clan(true);

        MenuScreen panel = Game.mainMenu;
        assertTrue(panel.enabled);
        assertEquals(5, panel.menuLabels.length);
        // The reply opens the main menu on tab index 3, in edit mode.
        assertEquals(3, panel.selectedIndex);
        assertTrue(panel.editMode);
        // Buttons, the title row, one event.
        assertEquals(3, panel.rowCount2);
        assertEquals("Wolf Pack", Player.current().guild.name);
        assertEquals(2, panel.entryList.size());

        // Row 0's third button opens the members view; there its third, Invite, asks for the name
        // of a player to invite, and the form it goes to closes.
        game.press(PanelHarness.DOWN);
        // Two presses move from the row's first button to its third.
        game.press(PanelHarness.RIGHT, 2);
        game.press(PanelHarness.FIRE);
        game.frames(10);
        assertTrue(panel.buyMode2);
        game.press(PanelHarness.FIRE);
        game.frames(10);
        assertEquals(Strings.PROMPT_TEXT, panel.dialog.title);
        panel.dialog.panel.setText("Ula");
        panel.dialog.okButton.activate();
        // CLAN_ACTION op 1, "Ula", the clan's id.
        assertEquals("8:0 0 0 1 0 3 85 108 97 0 0 0 7", server.await(8));
        assertFalse(panel.dialog.visible);
        game.frames(25);
        // The form the prompt fed has closed after the extra frames.
        assertFalse(panel.chatHandler.visible);
    }


    /** CLAN_LIST with one clan, Stone Guard: 12 members of 20. */
    private void clanList() throws Exception
    {
        DataOutputStream p = message();
        // One clan; its member count 12 and limit 20 are what the info box later shows as 12/20.
        p.writeShort(1);
        p.writeInt(8);
        p.writeUTF("Stone Guard");
        p.writeUTF("Haldor");
        p.writeShort(12);
        p.writeShort(20);
        p.writeUTF("Keepers.");
        p.writeShort(6);
        p.writeInt(8100);
        p.writeInt(2);
        p.writeInt(10);
        apply(MessageHandler.CLAN_LIST);
    }


    // Without a clan: the clans to join are listed, each with its info; Find sends the name typed
    // and the clan tab lists the answer.
    @Test
    public void withoutAClanTheTabAsksForTheClansAndListsThem() throws Exception
    {
        clan(false);

        // Without a clan, the tab sends command 32 by itself before any key is pressed.
        assertEquals("32:0 0", server.await(32));
        MenuScreen panel = Game.mainMenu;
        assertTrue(panel.emptyMode);
        // Two rows before any list arrives; the one clan in clanList adds a third.
        assertEquals(2, panel.rowCount2);

        clanList();
        assertEquals(3, panel.rowCount2);
        assertEquals("Stone Guard", panel.cards[0].title);
        // No row is chosen yet; the clan is the third row.
        game.press(PanelHarness.DOWN, 3);
        game.press(PanelHarness.FIRE);
        game.frames(10);
        // The info box joins the card cost label with the member count and the limit written by
        // clanList.
        assertTrue(PanelJobsTest.text(panel.currentMessage).indexOf(Strings.cardCostLabel + ": 12/20") >= 0);

        // Closing the info popup and dropping the recorded packets means the next await(32) sees
        // only the packet sent by Find, not the first request.
        Game.popupMenu.active = false;
        server.messages.removeAllElements();
        // Row 0's second button: Find.
        game.press(PanelHarness.UP, 2);
        game.press(PanelHarness.RIGHT);
        game.press(PanelHarness.FIRE);
        game.frames(10);
        assertEquals(Strings.guildSearchLabel, panel.dialog.title);
        panel.dialog.panel.setText("Guard");
        panel.dialog.okButton.activate();
        // PARTY_QUERY "Guard".
        assertEquals("32:0 5 71 117 97 114 100", server.await(32));
        // The answer to the search is listed again: still three rows, and the prompt has gone.
        clanList();
        assertFalse(panel.chatHandler.visible);
        assertEquals(3, panel.rowCount2);
    }


    @Test
    public void theActionMenuOffersTheClanInviteOnlyToAClanMember() throws Exception
    {
        // Id 1002 and the name bran match the second member in clan(true).
        Player other = new Player();
        other.id = 1002;
        other.name = "bran";

        ClanPanels.openTargetMenu(other);
        // Before any clan message, the menu has listType 10 with three rows; after the clan reply
        // it has one more, the invite.
        assertEquals(10, Game.mainMenu.listType);
        assertEquals(3, Game.mainMenu.rowCount2);

        clan(true);
        ClanPanels.openTargetMenu(other);
        assertEquals(4, Game.mainMenu.rowCount2);
    }


    @Test
    public void aChosenActionRunsOnceThePanelHasClosed() throws Exception
    {
        // NEARBY with one player, id 1002, named bran; the message opens the popup and fills
        // ClanPanels.nearby.
        DataOutputStream p = message();
        p.writeShort(1);
        p.writeInt(1002);
        p.writeUTF("bran");
        p.writeShort(14);
        p.writeByte(0);
        p.writeUTF("Fishing");
        apply(MessageHandler.NEARBY);
        assertTrue(Game.popupMenu.active);
        assertEquals(1, ClanPanels.nearby.length);
        // The popup is closed by hand so the key presses below reach the action menu.
        Game.popupMenu.active = false;

        ClanPanels.openTargetMenu(ClanPanels.nearby[0]);
        game.frames(25);
        // Row 0: view the player.
        game.press(PanelHarness.FIRE);
        // 30 frames let the panel close, and the chosen action runs after that.
        game.frames(30);

        // Command 24 carries the name bran as a length prefix and then its bytes.
        assertEquals("24:0 4 98 114 97 110", server.await(24));
        // No action is left queued once it has run.
        assertEquals(0, Game.mainMenu.actions.size());
    }


    private void topList(boolean pick, int rows) throws Exception
    {
        // TOP_LIST: a title, whether rows can be picked, the row count, then each row's id 1010+i,
        // its name p+i, the value i+1, two texts and four shorts.
        DataOutputStream p = message();
        p.writeUTF("Rivals");
        p.writeBoolean(pick);
        p.writeShort(rows);
        for (int i = 0; i < rows; i++)
        {
            p.writeInt(1010 + i);
            p.writeUTF("p" + i);
            p.writeInt(i + 1);
            p.writeUTF("title");
            p.writeUTF("text");
            p.writeShort(1);
            p.writeShort(2);
            p.writeShort(3);
            p.writeShort(4);
        }
        apply(MessageHandler.TOP_LIST);
    }


    @Test
    public void aPickFromTheTopListGoesBackWithTheListTitle() throws Exception
    {
        // The raw packet goes out on the connection the login opened.
        NetClient.instance().connect();
        topList(true, 2);
        assertEquals(15, Game.mainMenu.listType);
        assertEquals(2, Game.mainMenu.rowCount2);

        game.press(PanelHarness.DOWN);
        game.press(PanelHarness.FIRE);
        game.frames(10);

        // The pick carries the list title Rivals, as a length prefix and its bytes, followed by
        // the pick.
        assertEquals("-96:0 6 82 105 118 97 108 115 1", server.await(-96));
    }


    @Test
    public void anEmptyTopListSendsNoPick() throws Exception
    {
        // With zero rows, FIRE must neither send a pick nor open a popup, so await returns null.
        topList(true, 0);
        assertEquals(0, Game.mainMenu.rowCount2);

        game.press(PanelHarness.FIRE);
        game.frames(10);

        assertNull(server.await(-96));
        assertFalse(Game.popupMenu.active);
    }


    @Test
    public void aFlagIsUsedByItsRow() throws Exception
    {
        DataOutputStream p = message();
        // Two flag entries: ids 3000 and 3001, and icons 330 and 331.
        p.writeShort(2);
        for (int i = 0; i < 2; i++)
        {
            p.writeBoolean(true);
            p.writeInt(3000 + i);
            p.writeShort(501 + i);
            p.writeUTF("flag " + i);
            p.writeShort(330 + i);
            p.writeByte(-1);
            p.writeShort(1);
            p.writeByte(0);
        }
        // Emptying the cache first means an icon found afterwards was loaded by this FLAGS
        // message.
        Cache.clear();
        apply(MessageHandler.FLAGS);
        MenuScreen panel = Game.mainMenu;
        assertEquals(18, panel.listType);
        assertEquals(2, panel.rowCount2);
        // A flag without stats still shows its icon.
        assertNotNull(Cache.images.get(new Integer(331)));

        game.press(PanelHarness.DOWN);
        game.press(PanelHarness.FIRE);
        game.frames(10);
        assertTrue(Game.popupMenu.active);
        // Answers the open popup by calling onResult directly with code 10030, instead of pressing
        // a key.
        panel.onResult(10030, null);

        assertEquals("14:1 1", server.await(14));
        assertNotNull(panel);
    }
}
