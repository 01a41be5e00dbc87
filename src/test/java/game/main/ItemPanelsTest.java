package game.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import game.InventoryItem;
import game.MenuScreen;
import game.MessageDialog;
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
 * Storage, item combining and its animation, and trade: the server's messages applied by the
 * message handler, then the panels' actions as they reach a loopback server.
 */
public class ItemPanelsTest
{
    private PanelHarness game;

    private PanelHarness.Server server;

    private int width;

    private int height;


    @Before
    public void setUp() throws Exception
    {
        // The canvas size is static, so it is saved here and restored in tearDown; 320 wide gives
        // the narrow layout, where the bag is a tab rather than a side panel.
        game = new PanelHarness(false);
        width = Game.screenWidth;
        height = Game.screenHeight;
        game.canvas.sizeChanged(320, 480);
        // Game.keyHeld is static, so a key still held from another test would move the selection.
        java.util.Arrays.fill(Game.keyHeld, false);
        MessageHandler.inGame = false;
        Player player = Player.current();
        player.id = 1001;
        player.name = "ann";
        player.money = 1000;
        player.items = new InventoryItem[] { PanelHarness.item(1, "Sword", 0, (byte) 0) };
        // The bag as the server sends it: Potion x1, Fang x12.
        Message bag = new Message();
        // Container 1 is the bag; openStorage writes 2 for storage.
        bag.out.writeByte(1);
        // Slot count, followed by one item record for each slot.
        bag.out.writeShort(2);
        item(bag.out, 203, "Potion", 1);
        item(bag.out, 204, "Fang", 12);
        bag.apply(MessageHandler.ITEMS);
        // Built after the bag is applied. It disconnects the client and points NetClient at its
        // own port, so each test reads only its own messages.
        server = new PanelHarness.Server();
    }


    @After
    public void tearDown() throws Exception
    {
        server.close();
        game.canvas.sizeChanged(width, height);
        // Dialog, popup and side panel are static; cleared so the next test does not start inside
        // them.
        Game.dialog = null;
        Game.popupMenu.active = false;
        Game.partnerMenu = null;
    }


    /**
     * A server message body built with DataOutputStream. apply hands it to the handler as a Packet
     * with that command byte.
     */
    private static final class Message
    {
        final ByteArrayOutputStream bytes = new ByteArrayOutputStream();

        final DataOutputStream out = new DataOutputStream(bytes);

        /**
         * The cast keeps only the low byte of command, so values outside -128..127 wrap.
         */
        void apply(int command)
        {
            MessageHandler.handle(new Packet((byte) command, bytes.toByteArray()));
        }
    }


    /** An item as ITEMS writes it. */
    private static void item(DataOutputStream p, int id, String name, int count) throws Exception
    {
        // true marks a filled slot; an empty slot is the single false that openStorage writes. The
        // field order must match what the handler reads; for id 203 the int written is 2203.
        p.writeBoolean(true);
        p.writeInt(2000 + id);
        p.writeShort(id);
        p.writeUTF(name);
        p.writeShort(120);
        p.writeByte(-1);
        p.writeShort(count);
        p.writeByte(0);
    }


    /** The storage list (ITEMS of container 2: a sword, an empty slot, boots), then STORAGE. */
    private void openStorage(boolean extended) throws Exception
    {
        // Three slots with the middle one empty, so the boots are slot 2 and every slot still has
        // a row.
        Message items = new Message();
        items.out.writeByte(2);
        items.out.writeShort(3);
        item(items.out, 301, "Steel sword", 1);
        items.out.writeBoolean(false);
        item(items.out, 302, "Old boots", 1);
        items.apply(MessageHandler.ITEMS);
        Message m = new Message();
        m.out.writeBoolean(extended);
        m.out.writeShort(2);
        m.apply(MessageHandler.STORAGE);
        // 25 frames get past the 20 frames during which the panel ignores closing.
        game.frames(25);
    }


    private void openTrade() throws Exception
    {
        // The partner, id 2002 and named Bella, whom the panel's listener must show.
        Message m = new Message();
        m.out.writeInt(2002);
        m.out.writeUTF("Bella");
        m.out.writeShort(14);
        m.out.writeByte(1);
        m.out.writeInt(600);
        m.out.writeInt(1000);
        m.out.writeLong(300);
        m.out.writeUTF("Looking for a sword");
        m.apply(MessageHandler.TRADE);
        game.frames(25);
    }


    /**
     * Two items and an amount of money. locked decides whether the partner has locked the offer.
     */
    private static void partnerOffer(int money, boolean locked) throws Exception
    {
        Message m = new Message();
        m.out.writeShort(2);
        item(m.out, 401, "Elk antler", 2);
        item(m.out, 402, "Bronze helmet", 1);
        m.out.writeInt(money);
        m.out.writeBoolean(locked);
        m.apply(MessageHandler.TRADE_OFFER);
    }


    /** Chooses a row of the shown list by keys, then the popup's entry at index entry. */
    private void choose(int row, int entry)
    {
        game.press(PanelHarness.DOWN, row);
        game.press(PanelHarness.FIRE);
        game.frames(10);
        assertTrue(Game.popupMenu.active);
        game.press(PanelHarness.RIGHT, entry);
        game.press(PanelHarness.FIRE);
        game.frames(10);
    }


    // Storage opens on the STORAGE message with one row a slot; taking out sends the row.
    @Test
    public void storageOpensWithItsSlotsAndTakesAnItemOut() throws Exception
    {
        openStorage(false);

        MenuScreen panel = Game.mainMenu;
        assertTrue(panel.enabled);
        assertEquals(2, panel.listType);
        assertEquals(0, panel.selectedIndex);
        // Three rows, one for each slot, the empty one included.
        assertEquals(3, panel.rowCount2);
        assertEquals(2, panel.pageCount);

        // Row 2 is the boots: the empty slot before them still takes a row. The payload is op 0
        // then that row.
        choose(2, 0);
        // ITEM_ACTION op 0 (take out), storage row 2.
        assertEquals("3:0 2", server.await(3));
    }


    // Storage on a wide screen: the bag is a side panel; its row stores the item (op 1, bag
    // slot).
    @Test
    public void wideStorageStoresFromTheBagBesideIt() throws Exception
    {
        // 640 wide gives the wide layout: the bag leaves the storage tabs for Game.partnerMenu.
        game.canvas.sizeChanged(640, 480);
        openStorage(true);

        MenuScreen side = Game.partnerMenu;
        // With the bag moved aside, storage keeps a single tab.
        assertEquals(1, Game.mainMenu.labelSets[2].length);
        assertEquals(7, side.listType);
        assertTrue(side.enabled);

        // The bag side panel takes the tap: the first bag row follows the equipped one.
        int x = side.originX + side.panelWidth / 2;
        // Rows are 24 high: +24 skips the equipped row and +12 hits the middle of the first bag
        // row.
        int y = side.originY + 24 + 12;
        game.canvas.pointerPressed(x, y);
        game.frames(1);
        game.canvas.pointerReleased(x, y);
        game.frames(30);
        assertTrue(Game.popupMenu.active);
        game.press(PanelHarness.FIRE);
        game.frames(10);
        assertEquals("3:1 0", server.await(3));
    }


    // Combining opens empty; the add row sends the chosen items' bag places (Packet
    // -81); the server's reply runs the animation on the main panel until it ends by itself.
    @Test
    public void combineSendsTheChosenItemsAndTheReplyRunsTheAnimation() throws Exception
    {
        Message m = new Message();
        m.out.writeByte(1);
        m.out.writeUTF("Combine items");
        m.out.writeByte(1);
        m.out.writeUTF("Choose items in your bag");
        m.apply(MessageHandler.COMBINE);
        game.frames(25);

        MenuScreen panel = Game.mainMenu;
        assertEquals(12, panel.listType);
        assertEquals(0, panel.combineItems.size());
        assertEquals("Choose items in your bag", panel.emptyText[0]);
        // -1 means no animation is running.
        assertEquals(-1, panel.stage);

        // The bag tab: rows after the equipped sword, Fang then Potion.
        game.press(PanelHarness.RIGHT);
        choose(2, 0);
        game.press(PanelHarness.UP, 2);
        choose(1, 0);
        game.press(PanelHarness.LEFT);
        assertEquals(2, panel.combineItems.size());
        // Two entries plus the add row.
        assertEquals(3, panel.rowCount2);

        // Logged in, the client is connected: the raw packet goes out on the open connection.
        NetClient.instance().connect();
        // The add row is the last of the three.
        game.press(PanelHarness.DOWN, 2);
        game.press(PanelHarness.FIRE);
        game.frames(10);
        // op 1, two items, bag places 1 and 0.
        assertEquals("-81:1 2 1 0", server.await(-81));

        // The first byte is the mode, here 0. The short 150 becomes centerX and the int 1001, the
        // player's id, becomes cursorX.
        m = new Message();
        m.out.writeByte(0);
        m.out.writeByte(1);
        m.out.writeShort(150);
        m.out.writeShort(210);
        m.out.writeInt(1001);
        m.apply(MessageHandler.COMBINE_RESULT);
        assertEquals(1, panel.stage);
        assertEquals(150, panel.centerX);
        assertEquals(1001, panel.cursorX);
        assertFalse(panel.done);

        // Bounded at 2000 frames, so an animation that never ends fails the assertion instead of
        // hanging the test.
        for (int i = 0; i < 2000 && panel.stage != -1; i++)
        {
            game.frames(1);
        }
        assertEquals(-1, panel.stage);
        assertTrue(panel.done);
    }


    // S30: startMode knows modes 0-3 only; a reply with another mode starts nothing.
    @Test
    public void combineReplyWithAnUnknownModeIsIgnored() throws Exception
    {
        Message open = new Message();
        open.out.writeByte(0);
        open.out.writeByte(0);
        open.apply(MessageHandler.COMBINE);
        game.frames(5);

        Message m = new Message();
        // Mode 5 lies outside 0-3.
        m.out.writeByte(5);
        m.out.writeByte(1);
        m.out.writeShort(150);
        m.out.writeShort(210);
        m.out.writeInt(1001);
        m.apply(MessageHandler.COMBINE_RESULT);
        game.frames(5);

        assertEquals(-1, Game.mainMenu.stage);
        assertTrue(Game.mainMenu.done);
    }


    // The trade opens with the partner; their offer fills the third tab; an item and money
    // are offered, then the lock; once both are locked the trade is confirmed.
    @Test
    public void tradeShowsThePartnersOfferAndSendsOfferLockAndConfirm() throws Exception
    {
        openTrade();
        partnerOffer(1500, false);

        MenuScreen panel = Game.mainMenu;
        assertEquals(13, panel.listType);
        assertEquals("Bella", panel.listener.name);
        assertEquals(2, panel.altItemList.size());
        assertEquals(1500, panel.cursorPos);
        // The main panel stays hidden while the partner's offer is unlocked; it shows once the
        // partner locks.
        assertFalse(panel.visible);

        // Bag tab: Potion (a single item) is offered with its count.
        choose(1, 0);
        assertEquals("10:2 -1 -1 -1 -1 0 0 0 0 1", server.await(10));
        // await returns the oldest matching message, so earlier command-10 messages are removed
        // before the next check.
        server.messages.removeAllElements();

        // My offer: the item, then money, lock and confirm rows.
        game.press(PanelHarness.RIGHT);
        // The offered item plus the money, lock and confirm rows.
        assertEquals(4, panel.rowCount2);
        game.press(PanelHarness.DOWN);
        game.press(PanelHarness.FIRE);
        game.frames(5);
        assertEquals(Strings.INPUT_TITLE, panel.dialog.title);
        panel.dialog.panel.setText("700");
        panel.dialog.okButton.activate();
        game.frames(5);
        // 700 goes out as a big-endian int, 0 0 2 188, and the recorder prints 188 as the signed
        // byte -68.
        assertEquals("10:2 -1 -1 -1 -1 -1 0 0 2 -68", server.await(10));
        server.messages.removeAllElements();

        game.press(PanelHarness.DOWN);
        game.press(PanelHarness.FIRE);
        game.frames(5);
        // Op 5 is the lock.
        assertEquals("10:5 -1 -1 -1 -1 -1 -1 -1 -1 -1", server.await(10));
        server.messages.removeAllElements();

        // The partner locks: the confirm row asks, and yes sends op 7 and closes the trade.
        partnerOffer(1500, true);
        assertTrue(panel.visible);
        game.press(PanelHarness.DOWN);
        game.press(PanelHarness.FIRE);
        game.frames(5);
        assertTrue(Game.dialog instanceof MessageDialog);
        ((MessageDialog) Game.dialog).leftKey.activate();
        game.frames(5);
        assertEquals("10:7 -1 -1 -1 -1 -1 -1 -1 -1 -1", server.await(10));
    }


    // Trade on a wide screen: the partner's offer shows on its own panel beside the trade.
    @Test
    public void wideTradeShowsThePartnersOfferOnTheSidePanel() throws Exception
    {
        game.canvas.sizeChanged(640, 480);
        openTrade();
        partnerOffer(250, true);

        MenuScreen side = Game.partnerMenu;
        assertEquals(13, side.listType);
        // Both panels show the same partner.
        assertSame(Game.mainMenu.listener, side.listener);
        assertEquals(2, side.altItemList.size());
        assertEquals(5, side.rowCount2);
        assertEquals(250, side.cursorPos);
        assertTrue(side.visible);
        assertTrue(Game.mainMenu.visible);
    }


    // Trade rules: money above the player's limit is refused; no item is offered once locked.
    @Test
    public void tradeRefusesTooMuchMoneyAndOffersAfterTheLock() throws Exception
    {
        openTrade();
        MenuScreen panel = Game.mainMenu;

        game.press(PanelHarness.RIGHT);
        game.press(PanelHarness.FIRE);
        game.frames(5);
        // 5000 is more than the player's 1000, so nothing is sent.
        panel.dialog.panel.setText("5000");
        panel.dialog.okButton.activate();
        game.frames(5);
        // await gives null after waiting its two seconds.
        assertNull(server.await(10));
        Game.dialog = null;

        game.press(PanelHarness.DOWN);
        game.press(PanelHarness.FIRE);
        game.frames(5);
        // The row after the money row locks; once locked, offering from the bag below is refused.
        assertEquals("10:5 -1 -1 -1 -1 -1 -1 -1 -1 -1", server.await(10));
        server.messages.removeAllElements();
        game.press(PanelHarness.LEFT);
        choose(1, 0);
        assertEquals(0, panel.equipItems.size());
        assertTrue(Game.dialog instanceof MessageDialog);
        assertNull(server.await(10));
    }
}
