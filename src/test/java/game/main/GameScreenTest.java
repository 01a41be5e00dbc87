/*
 * Shows the game screen for a fresh Player on a new canvas. It then presses key -6 and runs
 * handleSoftKeys directly, since no frame loop runs. The main panel must open on list 0, with the
 * main panel tabs as both its first label set and its labels, and enabled.
 */
package game.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import game.Device;
import game.GameScreen;
import game.LoginScreen;
import game.MenuScreen;
import game.Player;
import game.Strings;

import org.junit.Test;

/**
 * The game screen's left soft key opens the main panel on its tabs.
 */
public class GameScreenTest
{
    @Test
    public void menuKeyOpensTheMainPanel() throws Exception
    {
        Device.setUp();
        Game canvas = new Game();
        Game.dialog = null;
        Game.login = new LoginScreen();
        Player.setCurrent(new Player());
        GameScreen.show();

        canvas.keyPressed(-6);
        Game.currentScreen.handleSoftKeys();

        MenuScreen panel = Game.mainMenu;
        assertEquals(0, panel.listType);
        assertSame(Strings.mainPanelTabs, panel.labelSets[0]);
        assertSame(Strings.mainPanelTabs, panel.menuLabels);
        assertTrue(panel.enabled);
    }
}
