/*
 * Runs the main menu panel's tabs and rows the way the game does: it opens the panel through the
 * harness, moves with key presses, steps frames, then checks list types, row counts, info text,
 * dialogs, stored settings and sent packets. setUp gives the current player money, one worn item,
 * two bag items, a skill with two levels and one quest, and empties the static news list. Only the
 * tests that check packets create the server; tearDown closes it when it exists and clears the
 * static dialog and popup. text() and storedSetting() read results straight from the info boxes
 * and from the record store, so assertions do not depend on how the panel draws them.
 */
package game.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import game.Assets;
import game.Build;
import game.InfoBubble;
import game.Font;
import game.GameState;
import game.InventoryItem;
import game.MenuScreen;
import game.MessageDialog;
import game.MessageHandler;
import game.NetClient;
import game.OptionLabels;
import game.Packet;
import game.Player;
import game.Quest;
import game.Settings;
import game.Strings;
import game.TextEntry;
import game.TextStyle;
import game.WorldListScreen;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The main panel's jobs run the way the game runs them: opened, stepped and painted frame by
 * frame, with tabs and rows chosen by keys.
 */
public class PanelJobsTest
{
    private PanelHarness game;

    /**
     * Stays null unless a test creates it, which is why tearDown checks before closing it.
     */
    private PanelHarness.Server server;


    @Before
    public void setUp() throws Exception
    {
        game = new PanelHarness(false);
        Player player = Player.current();
        player.money = 5000;
        // The worn sword is the first row of tab 1, and the bag's shield and potion follow it.
        player.items = new InventoryItem[] { PanelHarness.item(1, "Sword", 0, (byte) 0) };
        player.bag = new InventoryItem[] { PanelHarness.item(2, "Shield", 1, (byte) 0),
                PanelHarness.item(3, "Potion", -1, (byte) 1) };
        // The skill entry is a Font whose levels are TextStyle objects; with maxLevel 2, level 2
        // is the highest one the upgrade tab offers.
        Font skill = new Font();
        skill.id = 1;
        skill.name = "Strike";
        skill.maxLevel = 2;
        TextStyle first = new TextStyle();
        first.font = skill;
        first.level = 1;
        TextStyle second = new TextStyle();
        second.font = skill;
        second.level = 2;
        skill.levels = new TextStyle[] { first, second };
        player.stats.skills = new Font[] { skill };
        Quest quest = new Quest();
        quest.lines = new String[] { "Find the lost ring." };
        quest.names = new String[] { "Wolves" };
        quest.counts = new int[] { 5 };
        player.quests = new Quest[] { quest };
        // Makes this quest the current one.
        player.selectedItem = quest;
        // emptyList is static and holds the news entries, so clearing it keeps entries from other
        // tests out of the news list.
        MenuScreen.emptyList.removeAllElements();
    }


    @After
    public void tearDown() throws Exception
    {
        if (server != null)
        {
            server.close();
        }
        Game.dialog = null;
        Game.popupMenu.active = false;
    }


    @Test
    public void mainPanelTabsBuildTheirLists()
    {
        // The panel opens with listType 0, on tab 0.
        MenuScreen panel = game.openMainPanel();
        assertEquals(0, panel.listType);
        assertTrue(panel.enabled);

        game.press(PanelHarness.RIGHT);
        assertEquals(1, panel.selectedIndex);
        // Tab 1 lists three rows: the worn sword, then the two bag items.
        assertEquals(3, panel.rowCount2);

        game.press(PanelHarness.RIGHT);
        assertEquals(2, panel.selectedIndex);
        assertEquals(1 + 6, panel.rowCount2);

        // From tab 2, two presses right wrap round to tab 0, and left from tab 0 wraps to tab 3,
        // so the tabs run 0 to 3 in a ring.
        game.press(PanelHarness.RIGHT, 2);
        assertEquals(0, panel.selectedIndex);
        game.press(PanelHarness.LEFT);
        assertEquals(3, panel.selectedIndex);
        assertTrue(panel.rowCount2 > 0);
    }


    // Main panel tab 2: an upgrade row's info shows the price its buttons ask; a skill row's buttons
    // and info read the level they carry, up to the highest level.
    @Test
    public void upgradeTabRowsShowWhatTheirButtonsDo() throws Exception
    {
        Player player = Player.current();
        player.money = 20000;
        player.healthUpgrades = 4;
        MenuScreen panel = game.openMainPanel();
        game.press(PanelHarness.RIGHT, 2);
        game.press(PanelHarness.FIRE);
        game.frames(10);
        assertTrue(Game.popupMenu.active);
        assertTrue(text(panel.currentMessage).indexOf("1004") >= 0);

        Game.popupMenu.active = false;
        Font skill = player.stats.skills[0];
        // The player owns level 1 and level 2 costs 250, so the info shows 250 and buying it opens
        // a dialog naming Strike, level 2.
        skill.levels[1].label = "Strike";
        skill.levels[1].cost = 250;
        player.skills = new TextStyle[] { skill.levels[0] };
        panel = game.openMainPanel();
        game.press(PanelHarness.RIGHT, 2);
        game.press(PanelHarness.DOWN, 6);
        game.press(PanelHarness.FIRE);
        game.frames(10);
        assertTrue(text(panel.currentMessage).indexOf("250") >= 0);
        game.press(PanelHarness.FIRE);
        game.frames(30);
        assertTrue(Game.dialog instanceof MessageDialog);
        assertTrue(text(Game.dialog).indexOf("Strike, level 2") >= 0);

        Game.dialog = null;
        Game.popupMenu.active = false;
        // Assets.clear() means a skill in Assets.skill afterwards can only have come from this
        // press.
        Assets.clear();
        // At the highest level, the info shows sameStyleText and FIRE selects the skill instead of
        // buying it.
        player.skills = new TextStyle[] { skill.levels[1] };
        panel = game.openMainPanel();
        game.press(PanelHarness.RIGHT, 2);
        game.press(PanelHarness.DOWN, 6);
        game.press(PanelHarness.FIRE);
        game.frames(10);
        assertTrue(text(panel.currentMessage).indexOf(Strings.sameStyleText) >= 0);
        game.press(PanelHarness.FIRE);
        game.frames(30);
        assertEquals(skill, Assets.skill);

        // Speed level 1 costs 600,000: with less gold the upgrade is not offered.
        Game.dialog = null;
        player.money = 100000;
        player.speedUpgrades = 1;
        panel = game.openMainPanel();
        game.press(PanelHarness.RIGHT, 2);
        game.press(PanelHarness.DOWN, 3);
        game.press(PanelHarness.FIRE);
        game.frames(30);
        assertTrue(text(Game.dialog).indexOf("gold") >= 0);
        assertTrue(text(Game.dialog).indexOf("600,000") >= 0);
    }


    // Without a current quest the tab says whom to talk to, and where; the map marks that
    // place and names the one under its cursor.
    @Test
    public void questTabButtonOpensTheMapAndBackReturnsToThePanel() throws Exception
    {
        // QUESTS: none, none current; they lead to Hunter's Camp (6) and Hunter Bram (1).
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeByte(0);
        out.writeBoolean(false);
        out.writeShort(6);
        out.writeByte(1);
        // The QUESTS message alone sets the target place and the label index in Assets, before any
        // panel is open.
        MessageHandler.handle(new Packet(MessageHandler.QUESTS, bytes.toByteArray()));
        assertEquals(6, Assets.getTargetPlace());
        assertEquals(1, Assets.labelIndex());
        // The key cursor starts on the player's place, Valley Gate (21).
        Build.tileId = 21;
        MenuScreen panel = game.openMainPanel();
        game.press(PanelHarness.FIRE);
        game.frames(3);
        // tileId is reset once the map has opened, so later tests do not start the cursor on
        // Valley Gate.
        Build.tileId = -1;
        // listType 4 is the map the quest tab's button opened.
        assertEquals(4, panel.listType);

        game.press(PanelHarness.DOWN);
        // The right soft key leaves the map and goes back to list 0, with the panel still enabled.
        game.press(PanelHarness.RIGHT_SOFT);
        assertEquals(0, panel.listType);
        assertTrue(panel.enabled);
    }


    @Test
    public void bagRowActionSendsItsMessage() throws Exception
    {
        server = new PanelHarness.Server();
        int bottom = Game.layoutBottom;
        // The long run of newlines makes the potion's info box taller than the screen.
        Player.current().bag[1].template.description = "Heals.\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n.";
        MenuScreen panel = game.openMainPanel();
        game.press(PanelHarness.RIGHT);
        // Rows: the worn sword, then the bag's shield and potion.
        game.press(PanelHarness.DOWN, 2);
        game.press(PanelHarness.FIRE);
        game.frames(10);
        assertTrue(Game.popupMenu.active);
        // An info box taller than the screen moves down to 10, not the layout's bottom.
        assertEquals(10, panel.currentMessage.y);
        // Placing the tall box leaves the shared layoutBottom as it was.
        assertEquals(bottom, Game.layoutBottom);

        game.press(PanelHarness.FIRE);
        game.frames(30);

        // Use the potion: container 1 (bag), index 1, no target.
        assertEquals("11:0 1 1 -1 -1", server.await(11));
        // After the use packet the panel is back on list 0.
        assertEquals(0, panel.listType);
    }


    @Test
    public void mainMenuRowsOpenTheWorldListAndAskTheServer() throws Exception
    {
        server = new PanelHarness.Server();
        MenuScreen panel = game.openMainPanel();
        // Left from tab 0 wraps to tab 3, the menu tab.
        game.press(PanelHarness.LEFT);
        assertEquals(3, panel.selectedIndex);

        game.press(PanelHarness.FIRE);
        game.frames(5);
        // The first row replaces the current screen with the world list and sends command 25.
        assertTrue(Game.currentScreen instanceof WorldListScreen);
        assertNotNull(server.await(25));

        // The panel is opened again, because the world list has replaced it as the current screen.
        panel = game.openMainPanel();
        game.press(PanelHarness.LEFT);
        game.press(PanelHarness.DOWN, 3);
        game.press(PanelHarness.FIRE);
        game.frames(5);
        assertEquals("31:0 -1", server.await(31));
        // Command 31 leaves the panel enabled.
        assertTrue(panel.enabled);
    }


    // A privileged player's extra row is labelled and sent; the channel message row needs
    // level 5 and sends the text typed.
    @Test
    public void mainMenuExtraRowAndChannelMessage() throws Exception
    {
        server = new PanelHarness.Server();
        // Negative commands such as -107 and -71 go out on the connection connect() opens, so it
        // is opened before the panel is.
        NetClient.instance().connect();
        Player.current().privileged = true;
        MenuScreen panel = game.openMainPanel();
        game.press(PanelHarness.LEFT);
        // Only a privileged player gets the menuPet label in row 3, and choosing it sends -107
        // with no payload.
        assertEquals(Strings.menuPet, MenuScreen.menuLabels2[3]);
        game.press(PanelHarness.DOWN, 3);
        game.press(PanelHarness.FIRE);
        assertEquals("-107:", server.await(-107));

        Player.current().privileged = false;
        // At level 4, below the required 5, the row shows a message dialog and no prompt opens.
        Player.current().level = 4;
        panel = game.openMainPanel();
        game.press(PanelHarness.LEFT);
        game.press(PanelHarness.DOWN, 5);
        game.press(PanelHarness.FIRE);
        assertTrue(Game.dialog instanceof MessageDialog);
        assertTrue(panel.dialog == null || !panel.dialog.visible);

        Game.dialog = null;
        // The selection is kept, so after level 5 is set the same FIRE opens the channel prompt
        // without the panel being reopened.
        Player.current().level = 5;
        game.press(PanelHarness.FIRE);
        assertEquals(Strings.channelTitle, panel.dialog.title);
        panel.dialog.panel.setText("hi");
        panel.dialog.okButton.activate();
        game.frames(2);
        // The typed text hi goes out as its two-byte length, 0 2, then its bytes.
        assertEquals("-71:0 2 104 105", server.await(-71));
        assertFalse(panel.dialog.visible);
    }


    @Test
    public void newsRowOpensItsTextAndIsRememberedAsRead() throws Exception
    {
        for (int i = 0; i < 3; i++)
        {
            TextEntry news = new TextEntry();
            // Kinds 70, 71 and 72; reading entry 1 saves its kind 71 as a settings key with the
            // value 1.
            news.kind = (short) (70 + i);
            news.title = "News " + i;
            news.text = "The market opens at noon on the square by the old well, every day.";
            MenuScreen.emptyList.addElement(news);
        }
        MenuScreen panel = game.openMainPanel();
        game.press(PanelHarness.LEFT);
        game.press(PanelHarness.DOWN, 2);
        game.press(PanelHarness.FIRE);
        game.frames(5);
        // List 23 has one row for each of the three news entries.
        assertEquals(23, panel.listType);
        assertEquals(3, panel.rowCount2);

        game.press(PanelHarness.DOWN);
        game.press(PanelHarness.FIRE);
        game.frames(5);

        // List 24 shows the entry's text, which wraps to more than one row.
        assertEquals(24, panel.listType);
        assertTrue(panel.rowCount2 > 1);
        // Only the entry that was read is marked; entry 0 stays unmarked.
        assertTrue(((TextEntry) MenuScreen.emptyList.elementAt(1)).enabled);
        assertFalse(((TextEntry) MenuScreen.emptyList.elementAt(0)).enabled);
        assertEquals("1", storedSetting("71"));

        // Back returns to list 23 with all three entries.
        game.press(PanelHarness.RIGHT_SOFT);
        assertEquals(23, panel.listType);
        assertEquals(3, panel.rowCount2);
    }


    @Test
    public void settingsRowIsStoredInTheRecordStore() throws Exception
    {
        MenuScreen panel = game.openMainPanel();
        game.press(PanelHarness.LEFT);
        game.press(PanelHarness.DOWN, 7);
        game.press(PanelHarness.FIRE);
        game.frames(5);
        // The settings row opens list 19.
        assertEquals(19, panel.listType);

        game.press(PanelHarness.DOWN);
        game.press(PanelHarness.FIRE);
        game.frames(5);

        // The choice is written to the record store and also read back through Settings, and it
        // shows a dialog.
        assertEquals("1", storedSetting("lowGraphic"));
        assertEquals(1, Settings.getInt("lowGraphic", -1));
        assertNotNull(Game.dialog);

        // On a touch screen the first row switches between the two qualities.
        Game.touchMode = true;
        // In touch mode each press on row 0 switches the value: from 1 the first press gives 0,
        // and the second gives 1 again.
        for (int expected = 0; expected < 2; expected++)
        {
            Game.dialog = null;
            // selectedRow is set to 0 on each pass so the press always lands on the first row.
            panel.selectedRow = 0;
            game.press(PanelHarness.FIRE);
            assertEquals(expected, Settings.getInt("lowGraphic", -1));
        }
    }


    @Test
    public void helpTabsListTheirRows()
    {
        // The first help tab gets two rows and the second gets one; the icon and text arrays have
        // the same shape.
        Player.current().inventory[0] = new InventoryItem[] { new InventoryItem(), new InventoryItem() };
        Player.current().inventory[1] = new InventoryItem[] { new InventoryItem() };
        GameState.getInstance().tabIcons = new int[][] { { 1, 2 }, { 3 } };
        GameState.getInstance().tabTexts = new String[][] { { "Keys 2 and 8 choose a row.", "5 opens it." },
                { "Tap a tab to open it." } };
        MenuScreen panel = new MenuScreen();
        Game.mainMenu = panel;
        // Index 25 holds the labels of the two help tabs, Keys and Touch.
        panel.labelSets[25] = new String[][] { { "Keys", "" }, { "Touch", "" } };
        panel.openHelpMenu();
        panel.start();
        game.frames(25);
        assertEquals(2, panel.rowCount2);

        game.press(PanelHarness.RIGHT);
        assertEquals(1, panel.selectedIndex);
        assertEquals(1, panel.rowCount2);

        // View only: choosing a row opens nothing.
        game.press(PanelHarness.FIRE);
        game.frames(5);
        assertEquals(25, panel.listType);
        assertFalse(Game.popupMenu.active);
        assertEquals(null, Game.dialog);
    }


    @Test
    public void listTwentySixOpensOnTheServersValuesAndClosesOnChoice() throws Exception
    {
        MenuScreen panel = game.openMainPanel();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        // VALUES: a count of 2, then label and value pairs; the second value, 128, ends up in
        // OptionLabels.values[1].
        out.writeShort(2);
        out.writeUTF("World");
        out.writeUTF("Green Valley");
        out.writeUTF("Players online");
        out.writeUTF("128");
        MessageHandler.handle(new Packet(MessageHandler.VALUES, bytes.toByteArray()));
        game.frames(2);
        assertEquals(26, panel.listType);
        assertEquals("128", OptionLabels.values[1]);
        assertTrue(panel.enabled);

        game.press(PanelHarness.FIRE);
        game.frames(30);

        // Choosing any row closes the list, so the panel is no longer enabled.
        assertFalse(panel.enabled);
    }


    /** The text of an info bubble or a message dialog, its lines joined. */
    static String text(Object box) throws Exception
    {
        // Reads the private lines field by reflection, which works for InfoBubble and
        // MessageDialog alike.
        java.lang.reflect.Field field = box.getClass().getDeclaredField("lines");
        field.setAccessible(true);
        StringBuffer text = new StringBuffer();
        String[] lines = (String[]) field.get(box);
        for (int i = 0; i < lines.length; i++)
        {
            // Lines are joined with single spaces, so a phrase that wrapped at a space still
            // matches indexOf.
            text.append(lines[i]).append(' ');
        }
        return text.toString();
    }


    /**
     * A value as Settings wrote it to its record: a count, then key and value pairs.
     */
    private static String storedSetting(String key) throws Exception
    {
        // Opens the store without creating it, so this throws if Settings has never saved.
        RecordStore store = RecordStore.openRecordStore(Settings.STORE, false);
        try
        {
            // Record 1 holds all the settings: a count, then that many name and value pairs.
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
            int count = in.readInt();
            for (int i = 0; i < count; i++)
            {
                String name = in.readUTF();
                String value = in.readUTF();
                if (name.equals(key))
                {
                    return value;
                }
            }
            // null when the key was never stored.
            return null;
        }
        finally
        {
            // Closing in finally keeps every open of the store matched by a close, even when
            // reading fails.
            store.closeRecordStore();
        }
    }
}
