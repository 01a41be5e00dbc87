package game.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import game.Font;
import game.GameScreen;
import game.GameState;
import game.InventoryItem;
import game.MenuScreen;
import game.MessageDialog;
import game.MessageHandler;
import game.Member;
import game.Packet;
import game.Player;
import game.Quest;
import game.Strings;
import game.TextStyle;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The panels the server opens (shop, market, stall, quests, player info, pick lists, questions):
 * the server's message applied by the message handler, then the panel's actions as they reach a
 * loopback server.
 */
public class ServerPanelsTest
{
    private PanelHarness game;

    private PanelHarness.Server server;


    @Before
    public void setUp() throws Exception
    {
        game = new PanelHarness(false);
        // A soft key another test left held would answer the dialogs at once.
        java.util.Arrays.fill(Game.keyHeld, false);
        // Not logged in: a connection not yet open is not a lost one.
        MessageHandler.inGame = false;
        Player player = Player.current();
        player.name = "ann";
        player.money = 5000;
        // The worn sword and the potion in the bag become the two rows of the shop's last tab,
        // checked below.
        player.items = new InventoryItem[] { PanelHarness.item(1, "Sword", 0, (byte) 0) };
        player.bag = new InventoryItem[] { PanelHarness.item(3, "Potion", -1, (byte) 0) };
        server = new PanelHarness.Server();
    }


    @After
    public void tearDown() throws Exception
    {
        server.close();
        // These are static, so whatever one test leaves open would still be open in the next.
        Game.dialog = null;
        Game.popupMenu.active = false;
    }


    /**
     * Collects a message body and hands it to the message handler as one packet of the given
     * command.
     */
    private static final class Message
    {
        final ByteArrayOutputStream bytes = new ByteArrayOutputStream();

        final DataOutputStream out = new DataOutputStream(bytes);

        void apply(int command)
        {
            MessageHandler.handle(new Packet((byte) command, bytes.toByteArray()));
        }
    }


    /** Goods as SHOP and MARKET write them. */
    private static void goods(DataOutputStream p, int id, String name, int category, int count, int gold, int gems,
            int lock) throws Exception
    {
        // true marks a filled slot. The empty-slot tests write false alone.
        p.writeBoolean(true);
        // Market actions send this id back (goods 204 go out as 7204 = 0x1C24, bytes 0 0 28 36).
        // The shop's buy sends the short id that follows.
        p.writeInt(7000 + id);
        p.writeShort(id);
        p.writeUTF(name);
        p.writeShort(120);
        p.writeByte(category);
        p.writeShort(count);
        p.writeInt(gold);
        p.writeInt(gems);
        p.writeLong(0);
        p.writeBoolean(false);
        p.writeInt(0);
        p.writeInt(3);
        p.writeInt(0);
        p.writeByte(lock);
        p.writeInt(gold);
        p.writeInt(0);
        p.writeByte(0);
        p.writeShort(count);
        p.writeByte(0);
    }


    /**
     * Moves row steps down from the current selection, not from the top, then fires and waits for
     * the popup.
     */
    private MenuScreen choose(int row)
    {
        game.press(PanelHarness.DOWN, row);
        game.press(PanelHarness.FIRE);
        game.frames(10);
        return Game.mainMenu;
    }


    // The shop opens on the SHOP message; buying with gold sends the item's id.
    @Test
    public void shopOpensWithItsGoodsAndBuysWithGold() throws Exception
    {
        Message m = new Message();
        m.out.writeByte(0);
        m.out.writeByte(1);
        // Two goods follow. rowCount2 below counts them.
        m.out.writeShort(2);
        goods(m.out, 110, "Bronze sword", 0, 1, 1200, 0, 0);
        goods(m.out, 111, "Hunter's bow", 0, 1, 2600, 15, 0);
        m.apply(MessageHandler.SHOP);
        game.frames(25);

        MenuScreen panel = Game.mainMenu;
        assertTrue(panel.enabled);
        assertEquals(1, panel.listType);
        assertEquals(0, panel.selectedIndex);
        assertEquals(2, panel.rowCount2);

        choose(1);
        assertTrue(Game.popupMenu.active);
        // FIRE takes the popup's first entry, which buys with gold.
        game.press(PanelHarness.FIRE);
        game.frames(10);
        // SHOP op 0 (gold), item 111.
        assertEquals("13:0 0 0 0 111", server.await(13));

        // The last tab: what the player wears (the sword), then the bag (the potion).
        game.frames(30);
        // The thirty frames let the popup slide out. LEFT from the first tab wraps to the last
        // tab.
        game.press(PanelHarness.LEFT);
        assertEquals(2, panel.rowCount2);
        choose(1);
        assertTrue(Game.popupMenu.active);
    }


    // Shop paging: moving down past the last row of a page asks for the next page.
    @Test
    public void marketAsksForTheNextPagePastTheLastRow() throws Exception
    {
        Message m = new Message();
        m.out.writeByte(0);
        // The first short is the page: this message is page 0, and the reply below is page 1. The
        // last short is the number of goods.
        m.out.writeShort(0);
        m.out.writeShort(2);
        m.out.writeShort(2);
        goods(m.out, 301, "Steel sword", 0, 1, 4000, -1, 0);
        goods(m.out, 112, "Iron axe", 0, 1, 3100, 25, 0);
        m.apply(MessageHandler.MARKET);
        game.frames(25);

        MenuScreen panel = Game.mainMenu;
        assertEquals(1, panel.listType);
        assertEquals(2, panel.rowCount2);

        // With two rows, one step down reaches the last row and the second step goes past it.
        game.press(PanelHarness.DOWN, 2);
        // MARKET op 4, no item, tab 0, page 1, no count.
        assertEquals("12:4 -1 -1 -1 -1 0 0 0 0 1 -1 -1 -1 -1", server.await(12));

        m = new Message();
        m.out.writeByte(0);
        m.out.writeShort(1);
        m.out.writeShort(2);
        m.out.writeShort(1);
        goods(m.out, 113, "Rune blade", 0, 1, -1, 90, 0);
        m.apply(MessageHandler.MARKET);
        // The new page replaces the rows: one row, held in inventory[0][0].
        assertEquals(1, panel.rowCount2);
        assertEquals(1, panel.itemCounts2[0]);
        assertEquals("Rune blade", Player.current().inventory[0][0].template.name);
    }


    // Stall: selling part of a stack asks how many, then the price, and sends both.
    @Test
    public void stallSellsPartOfAStackAtThePriceTyped() throws Exception
    {
        Message m = new Message();
        // Tab 4 is the stall tab, which the selectedIndex check below expects.
        m.out.writeByte(4);
        m.out.writeShort(0);
        m.out.writeShort(1);
        m.out.writeShort(1);
        // A stack of 6, so the count prompt below accepts 4 and refuses 9.
        goods(m.out, 204, "Wolf fang", 0, 6, 0, 0, 2);
        m.apply(MessageHandler.MARKET);
        m = new Message();
        m.out.writeByte(17);
        m.apply(MessageHandler.OPEN_LIST);
        game.frames(25);

        // A narrow screen shows the stall as the market's last tab.
        MenuScreen panel = Game.mainMenu;
        assertEquals(1, panel.listType);
        assertEquals(4, panel.selectedIndex);
        assertEquals(1, panel.rowCount2);
        choose(0);
        // FIRE takes the popup's first entry, which sells.
        game.press(PanelHarness.FIRE);
        game.frames(5);
        assertTrue(panel.dialog.visible);

        // More than the stack is refused and the prompt stays.
        panel.dialog.panel.setText("9");
        panel.dialog.okButton.activate();
        assertTrue(Game.dialog instanceof MessageDialog);
        // The refusal dialog is cleared so the next OK reaches the prompt.
        Game.dialog = null;

        panel.dialog.panel.setText("4");
        panel.dialog.okButton.activate();
        assertFalse(panel.dialog.visible);
        // The count prompt closes first, and the price prompt reopens after the slide.
        game.frames(25);
        assertTrue(panel.dialog.visible);
        assertEquals(Strings.sellOne, panel.dialog.title.trim());

        panel.dialog.panel.setText("75");
        panel.dialog.okButton.activate();
        // MARKET op 0, item 7204, kind 0, price 75, count 4.
        assertEquals("12:0 0 0 28 36 0 0 0 0 75 0 0 0 4", server.await(12));

        // A text prompt after it takes more than the price's nine digits.
        Game.gameScreen = new GameScreen();
        Game.gameScreen.enter();
        GameScreen.openChat();
        panel.dialog.panel.setText("hello all!");
        panel.dialog.okButton.activate();
        // The chat text goes out as a UTF string: the length 10 in two bytes, then the ten
        // character codes.
        assertEquals("2:0 10 104 101 108 108 111 32 97 108 108 33", server.await(2));
    }


    // Stall on a wide screen: alone, it is the right-hand panel; its empty slot offers nothing,
    // and it closes.
    @Test
    public void wideStallClosesFromTheRight() throws Exception
    {
        // On an 800 by 480 screen the stall opens as Game.partnerMenu instead of a tab of the main
        // panel.
        game.canvas.sizeChanged(800, 480);
        // The main panel was open before and has been closed.
        game.openMainPanel().resetState();
        game.frames(30);
        Message m = new Message();
        m.out.writeByte(4);
        m.out.writeShort(0);
        m.out.writeShort(1);
        m.out.writeShort(1);
        m.out.writeBoolean(false);
        m.apply(MessageHandler.MARKET);
        m = new Message();
        m.out.writeByte(17);
        m.apply(MessageHandler.OPEN_LIST);
        game.frames(25);
        MenuScreen stall = Game.partnerMenu;
        assertEquals(17, stall.listType);
        game.press(PanelHarness.FIRE);
        game.frames(10);
        // FIRE on the empty slot opens no popup.
        assertFalse(Game.popupMenu.active);

        game.press(PanelHarness.RIGHT_SOFT);
        game.frames(25);
        // The soft key closes the stall, and once the slide ends partnerMenu is null.
        assertNull(Game.partnerMenu);
    }


    // An empty market slot offers nothing.
    @Test
    public void emptyStallSlotOffersNothing() throws Exception
    {
        Message m = new Message();
        m.out.writeByte(4);
        m.out.writeShort(0);
        m.out.writeShort(1);
        m.out.writeShort(1);
        m.out.writeBoolean(false);
        m.apply(MessageHandler.MARKET);
        m = new Message();
        m.out.writeByte(17);
        m.apply(MessageHandler.OPEN_LIST);
        game.frames(25);

        choose(0);
        assertFalse(Game.popupMenu.active);
        // Nothing was chosen, so the main panel stays enabled.
        assertTrue(Game.mainMenu.enabled);
    }


    /**
     * Sets one quest: its row text in playerList and its finished and claimed flags in quests,
     * both at index 0.
     */
    private static void quests(boolean finished, boolean claimed)
    {
        Member row = new Member();
        row.name = "Lost sheep";
        row.status = "Bring back five sheep";
        Quest quest = new Quest();
        quest.finished = finished;
        quest.claimed = claimed;
        Player.current().playerList = new Member[] { row };
        Player.current().quests = new Quest[] { quest };
    }


    // The quest list opens on OPEN_LIST 9; a finished quest is claimed.
    @Test
    public void finishedQuestIsClaimed() throws Exception
    {
        quests(true, false);
        Message m = new Message();
        m.out.writeByte(9);
        m.apply(MessageHandler.OPEN_LIST);
        game.frames(25);
        assertEquals(9, Game.mainMenu.listType);
        assertEquals(1, Game.mainMenu.rowCount2);
        // The quest list has one tab of its own: RIGHT keeps it.
        game.press(PanelHarness.RIGHT);
        assertEquals(0, Game.mainMenu.selectedIndex);

        choose(0);
        // The claim carries one int, 0, for the only quest.
        assertEquals("20:0 0 0 0", server.await(20));
    }


    // A quest already claimed (or not finished) sends nothing.
    @Test
    public void claimedQuestIsNotClaimedAgain() throws Exception
    {
        quests(true, true);
        Message m = new Message();
        m.out.writeByte(9);
        m.apply(MessageHandler.OPEN_LIST);
        game.frames(25);

        // The first choose is on a claimed quest. The second, after the flags are changed, is on a
        // quest not finished. Neither may send 20.
        choose(0);
        Player.current().quests[0].claimed = false;
        Player.current().quests[0].finished = false;
        choose(0);
        // Waits before checking that nothing arrived.
        game.frames(5);
        assertNull(server.await(20));
    }


    // The player info opens on PLAYER_INFO; the channel tab's rows set the channel.
    @Test
    public void playerInfoOpensAndItsChannelTabSetsTheChannel() throws Exception
    {
        // The main panel was open before and has been closed.
        game.openMainPanel().resetState();
        game.frames(30);
        Message m = new Message();
        m.out.writeInt(2001);
        m.out.writeUTF("Mira");
        m.out.writeShort(14);
        m.out.writeByte(0);
        m.out.writeByte(1);
        m.out.writeLong(900);
        m.out.writeBoolean(true);
        m.out.writeShort(0);
        m.out.writeUTF("Hunting");
        for (int i = 0; i < 8; i++)
        {
            m.out.writeInt(10 * (i + 1));
        }
        m.out.writeShort(1);
        m.out.writeBoolean(true);
        m.out.writeInt(5000);
        m.out.writeShort(101);
        m.out.writeUTF("Iron sword");
        m.out.writeShort(120);
        m.out.writeByte(0);
        m.out.writeShort(1);
        m.out.writeByte(0);
        // Mira's skills: level 2 of skill 7 from the skills tab's table.
        Font skill = new Font();
        skill.id = 7;
        skill.name = "Fire bolt";
        skill.levels = new TextStyle[] { new TextStyle(), new TextStyle() };
        skill.levels[1].font = skill;
        skill.levels[1].level = 2;
        // The catalog holds skill 7 before the message is applied. Skill 7 at level 2 then
        // resolves to levels[1], which the assertSame below checks.
        GameState.getInstance().catalog.entries = new Font[] { skill };
        m.out.writeShort(1);
        m.out.writeInt(7);
        m.out.writeByte(2);
        m.apply(MessageHandler.PLAYER_INFO);
        game.frames(25);

        MenuScreen panel = Game.mainMenu;
        assertTrue(panel.enabled);
        // Slid in, not left where the closed panel was.
        assertEquals(0, panel.anchorIndex);
        assertEquals(21, panel.listType);
        assertEquals("Mira", Player.viewed().name);
        // The info tab lists Mira's worn items, then her skills.
        assertEquals(2, panel.rowCount2);
        assertSame(skill.levels[1], Player.viewed().skills[0]);
        // Her sword is inspected, whatever the player wears; her skill row has no action.
        Player.current().items = new InventoryItem[0];
        choose(0);
        assertTrue(Game.popupMenu.active);
        // Cleared so the next check sees only what row 1 opens.
        Game.popupMenu.active = false;
        choose(1);
        assertFalse(Game.popupMenu.active);

        // RIGHT moves to tab 1, the channel tab.
        game.press(PanelHarness.RIGHT);
        assertEquals(1, panel.selectedIndex);
        choose(2);
        // Row 2 sends channel 2 as one byte.
        assertEquals("35:2", server.await(35));
    }


    // List 14's rows come from the server; the row picked goes back after the slide-out.
    @Test
    public void pickListSendsTheRowPickedAfterItCloses() throws Exception
    {
        Message m = new Message();
        m.out.writeByte(14);
        // Three rows, each a label and a description. buttonLabels holds the labels.
        m.out.writeShort(3);
        for (int i = 0; i < 3; i++)
        {
            m.out.writeUTF("Place " + i);
            m.out.writeUTF("About place " + i);
        }
        m.apply(MessageHandler.PICK_LIST);
        game.frames(25);
        MenuScreen panel = Game.mainMenu;
        assertEquals(14, panel.listType);
        assertEquals(3, panel.rowCount2);
        assertEquals("Place 1", panel.buttonLabels[1]);

        choose(1);
        game.frames(30);
        assertFalse(panel.enabled);
        // The pick is sent only after the panel has closed. Row 1 goes out as an int: 0 0 0 1.
        assertEquals("37:0 0 0 1", server.await(37));
    }


    // List 3 counts the rows its painter draws, and a player without money picks nothing.
    @Test
    public void rankingPickListSendsNothingWithoutMoney() throws Exception
    {
        // With no money, picking a row sends nothing (no message 34).
        Player.current().money = 0;
        Message m = new Message();
        m.out.writeByte(3);
        m.out.writeShort(2);
        for (int i = 0; i < 2; i++)
        {
            m.out.writeInt(i + 1);
            m.out.writeByte(i);
            m.out.writeInt(10);
            m.out.writeInt(50);
            m.out.writeUTF("");
            m.out.writeInt(0);
            m.out.writeUTF("");
            m.out.writeInt(0);
        }
        m.apply(MessageHandler.PICK_LIST);
        game.frames(25);
        MenuScreen panel = Game.mainMenu;
        assertEquals(3, panel.listType);
        assertEquals(2, panel.rowCount2);

        choose(0);
        game.frames(30);
        assertFalse(panel.enabled);
        assertNull(server.await(34));
    }


    // The server's question; yes sends the container and position back.
    @Test
    public void serverQuestionYesSendsItsPosition() throws Exception
    {
        Message m = new Message();
        m.out.writeByte(0);
        m.out.writeByte(1);
        m.out.writeUTF("Move the item to your storage?");
        m.out.writeByte(1);
        m.out.writeByte(2);
        m.apply(MessageHandler.PROMPT);
        assertTrue(Game.dialog instanceof MessageDialog);

        // The left soft key answers yes.
        game.press(PanelHarness.LEFT_SOFT);
        game.frames(5);
        // CONTAINER_ACTION op 2 (code 1), container 1, position 2, value -1.
        assertEquals("11:2 1 2 -1 -1", server.await(11));

        m = new Message();
        m.out.writeByte(1);
        m.out.writeByte(3);
        m.out.writeUTF("Open the gate?");
        // 300 = 0x012C, so it goes out as the bytes 1 44.
        m.out.writeShort(300);
        m.apply(MessageHandler.PROMPT);
        game.press(PanelHarness.LEFT_SOFT);
        game.frames(5);
        // SLOT_ACTION op 1, mode 3, position 300.
        assertEquals("7:1 3 1 44", server.await(7));
    }
}
