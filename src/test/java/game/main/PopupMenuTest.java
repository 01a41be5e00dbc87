/*
 * Tests the popup row of buttons on Game.popupMenu through the harness, with keys in two tests and
 * a touch release in the third. Every button reports to one shared listener that records
 * "result:data" strings. Each test can then assert exactly which button fired, or that none did,
 * after the slide-out frames.
 */
package game.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import game.Button;
import game.EntryList;
import game.ResultListener;

import java.util.Vector;

import org.junit.Test;

/**
 * The popup row of buttons: keys 4 and 6 move the choice, 5 picks it, and the chosen button's
 * listener runs once the row has slid out.
 */
public class PopupMenuTest
{
    /**
     * JUnit makes a new instance for each test method, so each test starts with an empty list.
     */
    private final Vector results = new Vector();

    private final ResultListener listener = new ResultListener()
    {
        public void onResult(int result, Object data)
        {
            // The Drop button, for example, records "2001:b".
            results.addElement(result + ":" + data);
        }
    };


    @Test
    public void keysMoveTheChoiceAndFireSelectsItAfterTheSlideOut() throws Exception
    {
        PanelHarness game = new PanelHarness(false);
        EntryList buttons = new EntryList("");
        buttons.addElement(new Button("Use", listener, 2000, "a"));
        buttons.addElement(new Button("Drop", listener, 2001, "b"));
        buttons.addElement(new Button("Sell", listener, 2003, "c"));
        // The row appears at x 10, 20 pixels above the screen's bottom; 20 frames let it slide in.
        Game.popupMenu.showAt(buttons, 10, Game.screenHeight - 20);
        game.frames(20);
        assertEquals(0, Game.popupMenu.selectedIndex);

        // From 0: right twice reaches 2, then left gives 1.
        game.press(PanelHarness.RIGHT, 2);
        game.press(PanelHarness.LEFT);
        assertEquals(1, Game.popupMenu.selectedIndex);
        // Left from the first button wraps to the last.
        game.press(PanelHarness.LEFT, 2);
        assertEquals(2, Game.popupMenu.selectedIndex);
        // From 2: right wraps to 0, then 1, so FIRE below picks Drop.
        game.press(PanelHarness.RIGHT, 2);
        assertTrue(results.isEmpty());

        game.press(PanelHarness.FIRE);
        // The listener runs only after these slide-out frames, which is why results stays empty
        // until then.
        game.frames(30);

        assertEquals("[2001:b]", results.toString());
        assertFalse(Game.popupMenu.active);
    }


    @Test
    public void rightSoftKeyClosesWithoutChoosing() throws Exception
    {
        PanelHarness game = new PanelHarness(false);
        EntryList buttons = new EntryList("");
        buttons.addElement(new Button("Use", listener, 2000, "a"));
        buttons.addElement(new Button("Drop", listener, 2001, "b"));
        Game.popupMenu.showAt(buttons, 10, Game.screenHeight - 20);
        game.frames(20);

        game.press(PanelHarness.RIGHT_SOFT);
        game.frames(30);

        assertTrue(results.isEmpty());
        assertFalse(Game.popupMenu.active);
    }


    @Test
    public void aTapReleasedJustPastTheLastButtonChoosesNothing() throws Exception
    {
        PanelHarness game = new PanelHarness(true);
        EntryList buttons = new EntryList("");
        buttons.addElement(new Button("Use", listener, 2000, "a"));
        buttons.addElement(new Button("Drop", listener, 2001, "b"));
        Game.popupMenu.showAt(buttons, 10, Game.screenHeight - 20);
        game.frames(20);

        // With buttons taken as 60 wide, the press lands 2 pixels inside the second button's right
        // edge and the release 13 pixels beyond it.
        int x = Game.popupMenu.originX + 2 * 60 - 2;
        game.canvas.pointerPressed(x, Game.popupMenu.originY + 20);
        game.frames(2);
        game.canvas.pointerReleased(x + 15, Game.popupMenu.originY + 20);
        game.frames(15);

        assertEquals(-1, Game.popupMenu.selectedIndex);
        assertTrue(results.isEmpty());
    }
}
