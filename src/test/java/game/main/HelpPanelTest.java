package game.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import game.MenuScreen;
import game.MessageHandler;
import game.Packet;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

import org.junit.Test;

/**
 * The help (list 25) as the server's help message opens it.
 */
public class HelpPanelTest
{
    /** A help message: tab "Keys" with two rows, tab "Touch" with one. */
    private static Packet help() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream p = new DataOutputStream(bytes);
        // Two tabs. Each has a title, a row count, then for each row a short and the text.
        p.writeByte(2);
        p.writeUTF("Keys");
        p.writeShort(2);
        p.writeShort(0);
        p.writeUTF("Keys 2 and 8 choose a row.");
        p.writeShort(0);
        p.writeUTF("5 opens it.");
        p.writeUTF("Touch");
        p.writeShort(1);
        p.writeShort(0);
        p.writeUTF("Tap a tab to open it.");
        return new Packet(MessageHandler.HELP, bytes.toByteArray());
    }


    @Test
    public void helpMessageOpensTheHelpWithItsTabs() throws Exception
    {
        PanelHarness game = new PanelHarness(false);
        MessageHandler.handle(help());
        game.frames(25);

        MenuScreen panel = Game.mainMenu;
        assertEquals(25, panel.listType);
        assertTrue(panel.enabled);
        assertEquals("Keys", panel.labelSets[25][0][0]);
        assertEquals("Touch", panel.labelSets[25][1][0]);
        // Opens on the first tab, so its two rows are shown, not the one row of the second tab.
        assertEquals(2, panel.rowCount2);
    }


    /** The help opens on its first tab, with that tab's rows, whatever tab it was left on. */
    @Test
    public void helpReopensOnTheFirstTabWithItsRows() throws Exception
    {
        PanelHarness game = new PanelHarness(false);
        MessageHandler.handle(help());
        game.frames(25);
        game.press(PanelHarness.RIGHT);
        MenuScreen panel = Game.mainMenu;
        // RIGHT moves to the second tab, whose one row replaces the first tab's two.
        assertEquals(1, panel.selectedIndex);
        assertEquals(1, panel.rowCount2);

        MessageHandler.handle(help());
        game.frames(5);
        // A new help message goes back to the first tab and its two rows, whatever tab was left
        // open.
        assertEquals(0, panel.selectedIndex);
        assertEquals(2, panel.rowCount2);
    }
}
