/*
 * Each test drives the shared menu panel through PanelHarness key presses and frame steps, and
 * feeds server messages straight into MessageHandler.handle as packets built with
 * DataOutputStream. It then checks the panel's list type and row count, and what the loopback
 * server received. server.await(n) gives the message with command n as "command:payload bytes",
 * each byte printed as a signed decimal, or null when none came. Several tests depend on the
 * cursor staying where the last chooseRow left it.
 */
package game.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import game.Assets;
import game.GameScreen;
import game.HelpScreen;
import game.MenuScreen;
import game.MessageDialog;
import game.MessageHandler;
import game.NetClient;
import game.Packet;
import game.Player;
import game.Strings;
import game.WorldListScreen;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The social list, friends, friend requests, the chat log, list 22 and the world list: the
 * server's messages applied by the message handler, and what the rows send reaching a loopback
 * server.
 */
public class SocialJobsTest
{
    /**
     * Rebuilt before every test; its canvas takes the typed characters and its press calls move
     * the panel's cursor.
     */
    private PanelHarness game;

    /**
     * Loopback server that records what the client sends; closed in tearDown so the next test's
     * server starts fresh.
     */
    private PanelHarness.Server server;


    @Before
    public void setUp() throws Exception
    {
        game = new PanelHarness(false);
        // A key another test left held would press the text dialogs' OK.
        java.util.Arrays.fill(Game.keyHeld, false);
        // Player, Assets and WorldListScreen are reached through static members, so they are reset
        // here or a value set by an earlier test would carry over.
        Player.current().id = 1001;
        Player.current().name = "ann";
        Assets.hasExtra = false;
        // Cleared so the world-list test can tell that its two worlds came from the WORLDS message
        // handled during the test.
        WorldListScreen.worlds = null;
        server = new PanelHarness.Server();
        // Logged in: the client is connected.
        NetClient.instance().connect();
    }


    @After
    public void tearDown() throws Exception
    {
        server.close();
        Assets.hasExtra = false;
        // Static dialog and popup state would otherwise still be open at the start of the next
        // test.
        Game.dialog = null;
        Game.popupMenu.active = false;
    }


    /** The main panel's menu tab, row 6: the social list. */
    private MenuScreen openSocialList()
    {
        MenuScreen panel = game.openMainPanel();
        game.press(PanelHarness.LEFT);
        game.press(PanelHarness.DOWN, 6);
        game.press(PanelHarness.FIRE);
        game.frames(5);
        return panel;
    }


    /**
     * DOWN is pressed row times from wherever the cursor already is, so row is an offset, not an
     * absolute index; chooseRow(1) followed by chooseRow(0) chooses the same row twice.
     */
    private void chooseRow(int row)
    {
        game.press(PanelHarness.DOWN, row);
        game.press(PanelHarness.FIRE);
        game.frames(10);
    }


    /** Chooses the popup menu's entry at this position (entries left to right). */
    private void choosePopupEntry(int entry)
    {
        assertTrue(Game.popupMenu.active);
        // RIGHT is pressed entry times from the popup's first entry, so entry 0 means FIRE alone.
        game.press(PanelHarness.RIGHT, entry);
        game.press(PanelHarness.FIRE);
        game.frames(30);
    }


    /** Types into the open text dialog and presses its OK (left soft key). */
    private void type(String text)
    {
        for (int i = 0; i < text.length(); i++)
        {
            // Each character is pressed, held for one frame, then released, so the dialog sees
            // every key separately.
            game.canvas.keyPressed(text.charAt(i));
            game.frames(1);
            game.canvas.keyReleased(text.charAt(i));
        }
        game.press(PanelHarness.LEFT_SOFT);
    }


    /** A FRIENDS message as the stand-in writes it: list 0 friends, 1 friend requests. */
    private static void receiveFriends(int list, String[] names) throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream p = new DataOutputStream(bytes);
        // Payload order: list byte, entry count as a short, then for each name an int id, the name
        // as UTF, a short, a boolean, an int and a UTF text.
        p.writeByte(list);
        p.writeShort(names.length);
        for (int i = 0; i < names.length; i++)
        {
            // Ids start at 2001, so row i has id 2001 + i; the expected payloads rely on this
            // (2002 = 0x7D2 gives the bytes 0 0 7 -46).
            p.writeInt(2001 + i);
            p.writeUTF(names[i]);
            p.writeShort(3);
            p.writeBoolean(i == 0);
            p.writeInt(100 * i);
            p.writeUTF("Level " + (10 + i));
        }
        MessageHandler.handle(new Packet(MessageHandler.FRIENDS, bytes.toByteArray()));
    }


    private static void receiveChat(int id, String name, String text) throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream p = new DataOutputStream(bytes);
        // Chat payload order: int id, UTF name, a short, a boolean, then the UTF text.
        p.writeInt(id);
        p.writeUTF(name);
        p.writeShort(2);
        p.writeBoolean(false);
        p.writeUTF(text);
        MessageHandler.handle(new Packet(MessageHandler.CHAT, bytes.toByteArray()));
    }


    @Test
    public void socialListRowsAskForFriendsAndFriendRequests() throws Exception
    {
        MenuScreen panel = openSocialList();
        assertEquals(20, panel.listType);
        // Five rows while Assets.hasExtra is false; extraRowOpensListTwentyTwo shows the sixth row
        // it adds.
        assertEquals(5, panel.rowCount2);

        chooseRow(1);
        // FRIEND_ACTION op 0, player -1.
        assertEquals("4:0 -1 -1 -1 -1", server.await(4));

        // The cursor is still on row 1, so this moves it to row 2, which sends message 27 with op
        // 0 and player -1.
        chooseRow(1);
        assertEquals("27:0 -1 -1 -1 -1", server.await(27));
        // Choosing these rows only sends the requests; the panel stays on the social list until a
        // FRIENDS message arrives.
        assertEquals(20, panel.listType);
    }


    @Test
    public void codeRowSendsASixDigitCodeAndRefusesOtherLengths() throws Exception
    {
        MenuScreen panel = openSocialList();
        // FIRE with the cursor on row 0 opens the code dialog.
        game.press(PanelHarness.FIRE);
        game.frames(5);
        assertTrue(panel.dialog.visible);
        assertEquals(Strings.codeTitle, panel.dialog.title);

        type("12345");
        assertTrue(Game.dialog instanceof MessageDialog);
        // A five-digit code shows a MessageDialog and sends nothing, so await finds no -104
        // message.
        assertEquals(null, server.await(-104));

        // The error dialog is closed and the list reopened, so the second attempt starts from row
        // 0 with no dialog on top.
        Game.dialog = null;
        panel = openSocialList();
        game.press(PanelHarness.FIRE);
        game.frames(5);
        type("123456");
        // 123456 = 0x0001E240.
        assertEquals("-104:0 1 -30 64", server.await(-104));
    }


    @Test
    public void topUpRowOpensTheHelpScreenOnlyWithMoreThanTenCoins()
    {
        // Exactly 10 coins is refused; 11 is the first amount that opens the HelpScreen.
        Player.current().stats.coins = 10;
        openSocialList();
        chooseRow(4);
        assertTrue(Game.dialog instanceof MessageDialog);
        assertFalse(Game.currentScreen instanceof HelpScreen);

        Game.dialog = null;
        Player.current().stats.coins = 11;
        openSocialList();
        chooseRow(4);
        assertTrue(Game.currentScreen instanceof HelpScreen);
    }


    @Test
    public void friendListFromTheServerOpensAndItsRowsSendTheirActions() throws Exception
    {
        MenuScreen panel = openSocialList();
        // List 0 in the FRIENDS message switches the open panel to list 11, with one row per name.
        receiveFriends(0, new String[] { "Mira", "Tobin", "Sela" });
        game.frames(2);
        assertEquals(11, panel.listType);
        assertEquals(3, panel.rowCount2);

        // Tobin: remove.
        chooseRow(1);
        // Entry 1 sends op 2 with Tobin's id 2002, that is 0x000007D2 written as the bytes 0 0 7
        // -46.
        choosePopupEntry(1);
        assertEquals("4:2 0 0 7 -46", server.await(4));

        // Tobin: invite (the game's message 18).
        chooseRow(0);
        choosePopupEntry(2);
        assertEquals("18:0 0 7 -46", server.await(18));

        // Tobin: whisper "hi".
        chooseRow(0);
        choosePopupEntry(0);
        assertEquals(Strings.whisperTitle, panel.dialog.title);
        type("hi");
        // writeUTF puts the length 2 first, then 'h' = 104 and 'i' = 105, then Tobin's id.
        assertEquals("6:0 2 104 105 0 0 7 -46", server.await(6));
        assertFalse(panel.dialog.visible);
    }


    @Test
    public void friendRequestsFromTheServerAreAcceptedOrRefused() throws Exception
    {
        MenuScreen panel = openSocialList();
        // List 1 switches the panel to list 16 instead; Garrick gets id 2001 and Ula 2002.
        receiveFriends(1, new String[] { "Garrick", "Ula" });
        game.frames(2);
        assertEquals(16, panel.listType);
        assertEquals(2, panel.rowCount2);

        chooseRow(0);
        choosePopupEntry(0);
        // FRIEND_REQUEST answer 1 (accept), player 2001 = 0x7D1.
        assertEquals("15:1 0 0 7 -47", server.await(15));

        // Clears the recorded messages so the next await(15) can only match the refusal, not the
        // acceptance recorded above.
        server.messages.removeAllElements();
        chooseRow(1);
        choosePopupEntry(1);
        // Popup entry 1 sends answer 2 for Ula, id 2002.
        assertEquals("15:2 0 0 7 -46", server.await(15));
    }


    @Test
    public void backFromTheFriendListReturnsToTheSocialList() throws Exception
    {
        MenuScreen panel = openSocialList();
        // An empty list still switches to list 11, with zero rows.
        receiveFriends(0, new String[0]);
        game.frames(2);
        assertEquals(11, panel.listType);
        assertEquals(0, panel.rowCount2);

        // An empty list offers no actions.
        game.press(PanelHarness.FIRE);
        game.frames(10);
        assertFalse(Game.popupMenu.active);

        game.frames(25);
        game.press(PanelHarness.RIGHT_SOFT);
        assertEquals(20, panel.listType);
    }


    @Test
    public void chatLinesFromTheServerFillTheOpenChatLog() throws Exception
    {
        MenuScreen panel = openSocialList();
        chooseRow(3);
        assertEquals(8, panel.listType);
        // Before any chat arrives the log shows one row.
        assertEquals(1, panel.rowCount2);

        receiveChat(2001, "Mira", "Hello");
        receiveChat(2003, "Sela", "Market today?");
        game.frames(2);
        // Each handled chat line adds a row to the chat log, which is already open.
        assertEquals(3, panel.rowCount2);

        // Row 1 is the newest line: Sela's. Ignore her.
        chooseRow(1);
        choosePopupEntry(1);
        // FRIEND_ACTION op 1, player 2003 = 0x7D3.
        assertEquals("4:1 0 0 7 -45", server.await(4));
    }


    @Test
    public void chatLogKeepsTheTwentyNewestLines() throws Exception
    {
        MenuScreen panel = game.openMainPanel();
        // All 25 lines are handled before the chat log is opened, so only the log's trimming
        // decides what shows.
        for (int i = 0; i < 25; i++)
        {
            receiveChat(3000 + i, "P" + i, "line " + i);
        }
        panel.openGdMenu();
        game.frames(2);
        // 21 rows: the one row an empty log has, plus the 20 newest lines; P0 to P4 are dropped.
        assertEquals(21, panel.rowCount2);

        // The newest line (P24, 3024 = 0xBD0) is on top: whisper "ok" to it.
        game.press(PanelHarness.DOWN);
        game.press(PanelHarness.FIRE);
        game.frames(10);
        choosePopupEntry(0);
        assertEquals(Strings.whisperTitle, panel.dialog.title);
        type("ok");
        // 3024 = 0x00000BD0, giving the bytes 0 0 11 -48; 111 and 107 are 'o' and 'k'.
        assertEquals("6:0 2 111 107 0 0 11 -48", server.await(6));
    }


    @Test
    public void sayDialogSendsChat() throws Exception
    {
        Game.gameScreen = new GameScreen();
        Game.gameScreen.enter();
        GameScreen.openChat();
        MenuScreen panel = Game.mainMenu;
        // 25 frames for the chat dialog to appear on the main menu panel before the checks and the
        // typing.
        game.frames(25);
        assertEquals(8, panel.listType);
        assertEquals(Strings.chatTitle, panel.dialog.title);

        type("yo");
        // Message 2 carries only the UTF text: length 2, then 'y' = 121 and 'o' = 111.
        assertEquals("2:0 2 121 111", server.await(2));
        assertFalse(panel.dialog.visible);
    }


    @Test
    public void extraRowOpensListTwentyTwo()
    {
        Assets.hasExtra = true;
        MenuScreen panel = openSocialList();
        // Assets.hasExtra adds a sixth row to the social list; row 5 is that row.
        assertEquals(6, panel.rowCount2);
        chooseRow(5);
        assertEquals(22, panel.listType);
        assertEquals(1, panel.rowCount2);
    }


    // The world list
    @Test
    public void worldsFromTheServerArePickedByTheirId() throws Exception
    {
        Game.gameScreen = new GameScreen();
        Game.gameScreen.enter();
        WorldListScreen.get().show();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream p = new DataOutputStream(bytes);
        // WORLDS payload: a short count, then an int id and a UTF name for each world.
        p.writeShort(2);
        p.writeInt(7);
        p.writeUTF("Green Valley");
        p.writeInt(9);
        p.writeUTF("Stone Coast");
        MessageHandler.handle(new Packet(MessageHandler.WORLDS, bytes.toByteArray()));
        game.frames(2);
        assertEquals(2, WorldListScreen.worlds.size());

        // One DOWN selects the second world, Stone Coast, so the request carries its id 9 with
        // page 0.
        game.press(PanelHarness.DOWN);
        game.press(PanelHarness.FIRE);
        // WORLD_LIST page 0, world 9.
        assertEquals("25:0 0 0 0 0 0 0 9", server.await(25));
        // Picking a world sends the request but does not change the current screen.
        assertSame(Game.gameScreen, Game.currentScreen);
    }
}
