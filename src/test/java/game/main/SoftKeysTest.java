package game.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import game.Button;
import game.Device;
import game.LoginScreen;
import game.MessageDialog;
import game.ResultListener;
import game.SoftKeyScreen;

import java.util.Vector;

import org.junit.Before;
import org.junit.Test;

/**
 * The soft keys of a screen and the buttons of the message dialog, driven through the canvas's
 * own key and pointer events.
 */
public class SoftKeysTest
{
    private Game canvas;

    private final Vector results = new Vector();

    private final ResultListener listener = new ResultListener()
    {
        public void onResult(int result, Object data)
        {
            results.addElement(result + ":" + data);
        }
    };


    @Before
    public void setUp() throws Exception
    {
        Device.setUp();
        canvas = new Game();
        // The Game fields are static and outlive each test, so every test starts with no dialog,
        // no menu and no held key or pointer.
        Game.dialog = null;
        Game.mainMenu = null;
        Game.partnerMenu = null;
        Game.clearInput();
        Game.clearPointer();
    }


    /** A quick tap: pressed and released between two frames. */
    private void tap(int x, int y)
    {
        canvas.pointerPressed(x, y);
        canvas.pointerReleased(x, y);
        canvas.update();
        canvas.update();
    }


    @Test
    public void softKeysRunTheirCommandByKeyAndByTouch()
    {
        SoftKeyScreen screen = new SoftKeyScreen();
        screen.leftKey = new Button("Left", listener, 101, "a");
        screen.rightKey = new Button("Right", listener, 102, "b");
        screen.enter();

        canvas.keyPressed(-6);
        canvas.update();
        // A tap near the bottom-right corner belongs to the right key, so it gives the second
        // result.
        tap(Game.screenWidth - 10, Game.screenHeight - 10);
        // A tap in the middle of the screen is in no key's zone.
        tap(Game.centerX, Game.centerY);

        // Each command reports its number and data once, in the order it was triggered.
        assertEquals("[101:a, 102:b]", results.toString());
        assertEquals(screen, Game.currentScreen);
    }


    @Test
    public void messageDialogButtonReachesItsListenerAndCloses()
    {
        MessageDialog dialog = new MessageDialog();
        dialog.setMessageAndButtons("Item sold.", new Button("Yes", listener, 7, "ok"), null,
                new Button("No", listener, 8, "no"));
        Game.dialog = dialog;

        // This key reaches the last button, which comes after a null middle one.
        canvas.keyPressed(-7);
        canvas.update();

        assertEquals("[8:no]", results.toString());
        assertNull(Game.dialog);
    }


    /** The login form has no centre key: FIRE on its remember row is the row's own. */
    @Test
    public void fireOnTheLoginFormsRememberRowTogglesIt()
    {
        Game.login = new LoginScreen();
        Game.login.enter();
        // Starting from false, whatever enter() set, makes the toggle show as true.
        Game.login.remember = false;
        // Up from the user field: the remember row.
        canvas.keyPressed(-1);
        canvas.update();
        canvas.keyPressed(-5);
        canvas.update();

        assertTrue(Game.login.remember);
    }
}
