package game.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import game.InventoryItem;
import game.MenuScreen;
import game.Player;

import org.junit.After;
import org.junit.Test;

/**
 * The rules the panel's lists rest on: a list opener clamps the saved tab and the scroll, the
 * combine list has one row more than its entries and no scroll when they fit, and a drag or a tap
 * ends with its release.
 */
public class ListRulesTest
{
    private PanelHarness game;

    private int width;

    private int height;


    @After
    public void tearDown()
    {
        // width stays 0 in tests that never saved the size, and those leave the screen size alone.
        if (width > 0)
        {
            game.canvas.sizeChanged(width, height);
        }
        Game.partnerMenu = null;
    }


    private void fillBag()
    {
        Player.current().items = new InventoryItem[] { PanelHarness.item(1, "Sword", 0, (byte) 0) };
        Player.current().bag = new InventoryItem[] { PanelHarness.item(2, "Potion", -1, (byte) 1),
                PanelHarness.item(3, "Ring", 2, (byte) 2) };
    }


    @Test
    public void savedTabPastTheEndOfAShrunkTabSetFallsBackToTheLastTab() throws Exception
    {
        game = new PanelHarness(false);
        width = Game.screenWidth;
        height = Game.screenHeight;
        game.canvas.sizeChanged(320, 480);
        fillBag();
        MenuScreen panel = new MenuScreen();
        Game.mainMenu = panel;
        // One entry makes two combine rows: the entry plus the add row.
        panel.combineItems.addElement(PanelHarness.item(4, "Stone", -1, (byte) 3));

        // Narrow screen: combine and bag tabs; the bag tab is chosen and remembered.
        panel.openOptionsMenu();
        panel.start();
        game.frames(25);
        game.press(PanelHarness.RIGHT);
        assertEquals(1, panel.selectedIndex);
        // The worn sword plus the two bag items.
        assertEquals(3, panel.rowCount2);

        // Wide screen: the bag moves to its own panel and the combine list has one tab left.
        game.canvas.sizeChanged(640, 480);
        // Reopening rebuilds the tabs. The saved index 1 is past the single tab left, so it falls
        // back to 0.
        panel.openOptionsMenu();
        panel.start();
        game.frames(5);

        assertEquals(0, panel.selectedIndex);
        // The stone plus the add row.
        assertEquals(2, panel.rowCount2);
        assertTrue(Game.partnerMenu != null);
    }


    @Test
    public void shortListStaysAtTheTopWhenDraggedUp() throws Exception
    {
        game = new PanelHarness(true);
        MenuScreen panel = new MenuScreen();
        Game.mainMenu = panel;
        panel.flagList.addElement(PanelHarness.item(5, "Red flag", -1, (byte) 0));
        panel.flagList.addElement(PanelHarness.item(6, "Blue flag", -1, (byte) 1));
        panel.openFlagList();
        panel.start();
        game.frames(25);

        int x = panel.originX + panel.panelWidth / 2;
        // Pressing near the bottom keeps the 80 px upward drag inside the panel.
        int y = panel.originY + panel.panelHeight - 10;
        game.canvas.pointerPressed(x, y);
        game.frames(2);
        for (int step = 1; step <= 8; step++)
        {
            game.canvas.pointerDragged(x, y - step * 10);
            game.frames(1);
            // Rows that fit leave nothing to scroll to: the scroll goal stays at the top.
            assertEquals(0, panel.scrollTarget);
        }
        game.canvas.pointerReleased(x, y - 80);
        game.frames(40);

        assertEquals(0, panel.scrollOffset);
        assertEquals(0, panel.scrollTarget);
        // Still the flag list: the drag chose no row.
        assertEquals(18, panel.listType);
    }


    @Test
    public void combineListHasAnAddRowAndNoScrollOnceItsEntriesFit() throws Exception
    {
        game = new PanelHarness(false);
        MenuScreen panel = new MenuScreen();
        Game.mainMenu = panel;
        // Twelve entries, so thirteen rows with the add row.
        for (int i = 0; i < 12; i++)
        {
            panel.combineItems.addElement(PanelHarness.item(10 + i, "Stone " + i, -1, (byte) i));
        }
        panel.openOptionsMenu();
        panel.start();
        game.frames(25);
        assertEquals(13, panel.rowCount2);

        // Down to the add row at the end: the list scrolls until that row's bottom meets the
        // panel's bottom, and no further.
        game.press(PanelHarness.DOWN, 12);
        game.frames(40);
        assertEquals(12, panel.selectedRow);
        // Thirteen rows of 24 make 312 px, so the offset is 312 minus the panel's height.
        assertEquals(13 * 24 - panel.panelHeight, panel.scrollOffset);

        // The server's answer leaves one entry: two rows that fit, so the list is back at the top.
        while (panel.combineItems.size() > 1)
        {
            // Removing from index 1 keeps the first entry.
            panel.combineItems.removeElementAt(1);
        }
        panel.refreshItemCombine();
        game.frames(40);

        assertEquals(2, panel.rowCount2);
        assertEquals(0, panel.scrollOffset);
    }


    /** A tap (press, then release a frame later) at x, y, and the frames for its selection. */
    private void tap(int x, int y)
    {
        game.canvas.pointerPressed(x, y);
        game.frames(2);
        game.canvas.pointerReleased(x, y);
        game.frames(15);
    }


    @Test
    public void aMapDragEndsWithItsRelease() throws Exception
    {
        game = new PanelHarness(true);
        MenuScreen panel = game.openMainPanel();
        game.press(PanelHarness.FIRE);
        game.frames(3);
        // Fire on the quest tab's first row opens the map.
        assertEquals(4, panel.listType);

        int x = panel.originX + panel.panelWidth / 2;
        int y = panel.originY + panel.panelHeight / 2;
        game.canvas.pointerPressed(x, y);
        game.frames(2);
        game.canvas.pointerDragged(x - 30, y);
        game.frames(1);
        game.canvas.pointerReleased(x - 30, y);
        game.frames(3);
        assertFalse(Game.pointerDragged);

        // Back on the quest tab, the tabs change again.
        game.press(PanelHarness.RIGHT_SOFT);
        assertEquals(0, panel.listType);
        game.press(PanelHarness.RIGHT);
        assertEquals(1, panel.selectedIndex);
    }


    @Test
    public void aTapOnAPanelDialogIsTheDialogsAlone() throws Exception
    {
        game = new PanelHarness(true);
        width = Game.screenWidth;
        height = Game.screenHeight;
        game.canvas.sizeChanged(320, 480);
        // The channel message row needs level 5.
        Player.current().level = 5;
        MenuScreen panel = game.openMainPanel();
        // LEFT from tab 0 wraps to the menu tab.
        game.press(PanelHarness.LEFT);
        int x = panel.originX + panel.panelWidth / 2;
        // The channel message row (rows are 24 high) opens its dialog.
        tap(x, panel.originY + 5 * 24 + 12 - panel.scrollOffset);
        assertTrue(panel.dialog.visible);

        // Its field, then its Cancel: the list under them takes neither tap.
        tap(panel.dialog.panel.x + 10, panel.dialog.panel.y + panel.dialog.panel.height / 2);
        tap(panel.dialog.cancelButton.x + 10, panel.dialog.cancelButton.y + 10);
        assertFalse(panel.dialog.visible);
        // listType stays 0: neither tap reached the list.
        assertEquals(0, panel.listType);

        // The next tap on a row is the list's: News opens.
        tap(x, panel.originY + 2 * 24 + 12 - panel.scrollOffset);
        assertEquals(23, panel.listType);
    }
}
